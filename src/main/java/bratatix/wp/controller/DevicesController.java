/*
 * Keeps the base station state shared by the views and the message controller. This state is the
 * parameter catalogue read once from a CSV resource at construction, the channel blacklist,
 * multicast group membership, the run mode and the raw version bytes. Every method synchronizes on
 * the instance, so frame handling on the socket thread and view code can use it concurrently. Some
 * getters return live objects and others return copies, as noted on each.
 */
package bratatix.wp.controller;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;

import bratatix.wp.model.bsparameters.BSParameter;

public class DevicesController {

    /**
     * The path is absolute on the classpath and is looked up through this class.
     */
    public static final String BS_PARAMETERS_FILE = "/main/resources/bratatix/wp/admin/BSParameters.csv";

    private final ArrayList<BSParameter> bsParameters = new ArrayList<>();
    private final List<Integer> blacklistedChannels = new ArrayList<>();
    private int baseFrequency;
    private Map<Integer, List<String>> devicesInMulticastGroups;
    /**
     * Stays null until a run mode is set, so callers can tell a mode that was never read from a
     * real one.
     */
    private Integer runMode = null;
    private byte[] bsVersion = null;

    // BS parameters file columns: id, name, category, min, max, description
    public DevicesController() {
        // Skips one header line, and each row needs all six columns, with id as a short and min
        // and max as longs. If the resource is missing or a row fails to parse, the stack trace is
        // printed and the list keeps only the rows read before the failure.
        try (CSVReader reader = new CSVReaderBuilder(new InputStreamReader(
                getClass().getResourceAsStream(BS_PARAMETERS_FILE), StandardCharsets.UTF_8)).withSkipLines(1).build()) {
            for (String[] row : reader) {
                bsParameters.add(new BSParameter(Short.parseShort(row[0]), row[1], row[2],
                        Long.parseLong(row[3]), Long.parseLong(row[4]), row[5]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and share later value changes.
     */
    synchronized public ArrayList<BSParameter> getBSParameters() {
        return bsParameters;
    }

    /**
     * The index is a position in file row order, not the parameter id.
     */
    synchronized public BSParameter getBSParameterForIdx(int idx) {
        return bsParameters.get(idx);
    }

    synchronized public void setBSParameterValue(int idx, Long value) {
        bsParameters.get(idx).setValue(value);
    }

    // Returns true when the channel was not blacklisted yet
    synchronized public boolean addBlacklistedChannel(int channel) {
        // A linear scan keeps each channel at most once. Adding 5 twice returns true and then
        // false.
        if (blacklistedChannels.contains(channel)) {
            return false;
        }
        return blacklistedChannels.add(channel);
    }

    synchronized public void removeBlacklistedChannel(int channel) {
        // Boxing is needed so that List.remove(Object) runs and removes the channel value. A plain
        // int would call remove(int index) and remove by position instead.
        blacklistedChannels.remove(Integer.valueOf(channel));
    }

    synchronized public List<Integer> getBlacklistedChannels() {
        // Returns a copy, so callers can iterate without holding this object's lock.
        return new ArrayList<>(blacklistedChannels);
    }

    synchronized public void setBaseFrequency(int baseFrequency) {
        this.baseFrequency = baseFrequency;
    }

    synchronized public void setMulticastGroups(List<Integer> multicastGroups, Map<Integer, List<String>> devicesInMulticastGroups) {
        this.devicesInMulticastGroups = devicesInMulticastGroups;
    }

    synchronized public Map<Integer, List<String>> getDevicesInMulticastGroups() {
        // Returns the map stored by the last setMulticastGroups call, or null before the first
        // call.
        return devicesInMulticastGroups;
    }

    synchronized public Integer getRunMode() {
        return runMode;
    }

    synchronized public void setRunMode(Integer runMode) {
        this.runMode = runMode;
    }

    synchronized public byte[] getBsVersion() {
        // Holds the raw data bytes of the last version frame, or null if none has arrived yet.
        return bsVersion;
    }

    synchronized public void setBsVersion(byte[] bsVersion) {
        this.bsVersion = bsVersion;
    }
}
