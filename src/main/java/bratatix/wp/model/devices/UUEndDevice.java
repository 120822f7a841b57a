/*
 * Holds the state of one end device, keyed by its uuid bytes: equals and hashCode both compare
 * array contents, so two instances built from equal arrays match in maps and sets. Uplink and
 * downlink messages are counted through incrementUplinks and incrementDownlinks, which bump
 * counters and stamp dates, while setStatus also refreshes the last activity time. Other fields
 * are filled by setters as data comes in, and MCS settings are created on first use. The accessors
 * and update methods are synchronized on the device, so a reader sees a field either before or
 * after a whole update.
 */
package bratatix.wp.model.devices;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import bratatix.utils.DatatypeConverter;
import bratatix.wp.model.devices.mcs.MCSSetting;
import bratatix.wp.model.messages.PSDownlink;
import bratatix.wp.model.messages.PSPong;
import bratatix.wp.model.messages.PSUplink;

public class UUEndDevice {

    public static final short DEVICE_NO_RSSI = Short.MAX_VALUE;
    public static final int MAX_MTU = 4096;
    public static final int MIN_MTU = 0;

    public static final byte STATUS_NONE = 0;
    public static final byte STATUS_REGISTERING = 1;
    public static final byte STATUS_CONNECTED = 2;
    public static final byte STATUS_DISCONNECTED = 3;
    public static final byte STATUS_NOT_PROVISIONED = 4;
    public static final byte STATUS_NOT_FOUND = 5;
    public static final byte STATUS_REGISTERED = 6;
    public static final byte STATUS_REJECTED = 7;
    public static final byte STATUS_INACTIVE = -2;
    public static final byte STATUS_UNDEFINED = -1;

    /**
     * Display names for the known status codes; STATUS_UNDEFINED has no entry, so
     * getStringForStatus renders it as a number.
     */
    private static final Map<Byte, String> STATUS_NAMES = new HashMap<Byte, String>();
    static {
        STATUS_NAMES.put(STATUS_NONE, "Unknown");
        STATUS_NAMES.put(STATUS_REGISTERING, "Registering");
        STATUS_NAMES.put(STATUS_CONNECTED, "Connected");
        STATUS_NAMES.put(STATUS_DISCONNECTED, "Disconnected");
        STATUS_NAMES.put(STATUS_NOT_PROVISIONED, "Not Provisioned");
        STATUS_NAMES.put(STATUS_NOT_FOUND, "Not Found");
        STATUS_NAMES.put(STATUS_REGISTERED, "Registered");
        STATUS_NAMES.put(STATUS_REJECTED, "Rejected");
        STATUS_NAMES.put(STATUS_INACTIVE, "Innactive");
    }

    /**
     * Identity of the device; the array is kept by reference, not copied, so callers must not
     * change it after construction or a stored device's hash code would shift.
     */
    private final byte[] uuid;
    private Date dateAdded;
    private Date dateConnected;
    private long uplinksCounter;
    private long downlinksCounter;
    private Date lastUplink;
    private Date lastDownlink;
    private Date lastActivity;
    /**
     * Normally one of the STATUS_ codes, but any byte is accepted and codes without a name are
     * shown numerically.
     */
    private byte status;

    private String name;

    private long totalUlsACK;
    private long totalUlsUNACK;

    private ScheduleTransferConfig scheduleTransferConfig;

    private int idx;

    /**
     * Boxed so that null can mean no reading has been stored yet.
     */
    private Short registrationRssi;
    private Short lastUplinkRssi;

    private boolean userCreated;

    private MCSSetting mcsSettings;

    private PSPong lastPong;

    private String endDeviceType;

    private String firmwareVersion;

    private Long joinFoi;


    /**
     * Starts with zeroed counters, null dates and STATUS_NONE; the name defaults to the uuid
     * string, which toString then prints on its own.
     */
    public UUEndDevice(byte[] uuid, int idx) {
        this.uuid = uuid;
        dateAdded = null;
        uplinksCounter = 0;
        downlinksCounter = 0;
        totalUlsACK = 0;
        totalUlsUNACK = 0;
        lastUplink = null;
        lastDownlink = null;
        status = STATUS_NONE;
        this.idx = idx;
        registrationRssi = null;
        lastUplinkRssi = null;
        this.name = getUUIDString();
        this.setUserCreated(false);
        this.lastActivity = null;

        this.mcsSettings = null;

        this.endDeviceType = null;

        this.firmwareVersion = null;

        this.joinFoi = null;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(uuid);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Accepts UUEndDevice and any subclass; only the uuid bytes are compared, so name,
        // counters and status play no part in equality.
        if (!UUEndDevice.class.isAssignableFrom(obj.getClass()))
            return false;
        final UUEndDevice other = (UUEndDevice) obj;
        return Arrays.equals(uuid, other.getUuid());
    }

    synchronized public void incrementUplinks(PSUplink uplink) {
        this.uplinksCounter++;
        // The uplink date comes from the message's creation date, while last activity is the local
        // clock at counting time, so the two can differ.
        this.lastUplink = uplink.getCreationDate();
        this.lastActivity = Calendar.getInstance().getTime();
        // An uplink without RSSI leaves the previous reading in place instead of clearing it.
        if (uplink.getRssi() != null) {
            lastUplinkRssi = uplink.getRssi();
        }
    }

    synchronized public void incrementDownlinks(PSDownlink downlink) {
        downlinksCounter++;
        // Downlinks do not touch lastActivity; only uplinks, status changes and setLastActivity
        // do.
        this.lastDownlink = downlink.getTimestamp();
    }

    synchronized public byte[] getUuid() {
        return uuid;
    }

    synchronized public Date getDateAdded() {
        return dateAdded;
    }

    public synchronized void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    synchronized public Date getLastUplinkDate() {
        return lastUplink;
    }

    synchronized public Date getLastDownlinkDate() {
        return lastDownlink;
    }

    synchronized public long getUplinksCounter() {
        return uplinksCounter;
    }

    public synchronized void setUplinksCounter(long uplinksCounter) {
        this.uplinksCounter = uplinksCounter;
    }

    synchronized public long getDownlinksCounter() {
        return downlinksCounter;
    }

    synchronized public String getUUIDString() {
        return DatatypeConverter.printHexBinary(uuid);
    }

    /**
     * Static synchronized, so this locks the class object rather than any device; it gives the
     * same string as getUUIDString for that array.
     */
    synchronized public static final String getStringForUUIDString(byte[] uuid) {
        return DatatypeConverter.printHexBinary(uuid);
    }

    synchronized public String getStatusString() {
        return UUEndDevice.getStringForStatus(status);
    }

    public static final String getStringForStatus(Byte status) {
        // For example STATUS_UNDEFINED (-1) is not in the map, so 0xFF & -1 yields "255".
        String statusStr = STATUS_NAMES.get(status);
        if (statusStr == null) {
            // Unknown statuses are shown as their unsigned numeric value
            statusStr = Integer.toString(0xFF & status);
        }
        return statusStr;
    }

    synchronized public byte getStatus() {
        return status;
    }

    synchronized public void setStatus(byte status) {
        this.status = status;
        // Going inactive keeps the old time, so lastActivity records when the device was last
        // active; every other code, even a repeat of the current one, stamps the current time.
        if (status != STATUS_INACTIVE) {
            lastActivity = Calendar.getInstance().getTime();
        }
    }

    synchronized public ScheduleTransferConfig getScheduleTransferConfig() {
        return scheduleTransferConfig;
    }

    synchronized public boolean setScheduleTransferConfig(byte flag, int window, int interval) {
        // The new config is built aside and swapped in only when its setStatus accepts the values;
        // on rejection the previous config stays and false is returned.
        ScheduleTransferConfig sct = new ScheduleTransferConfig();
        boolean valid = sct.setStatus(flag, window, interval);
        if (valid) {
            this.scheduleTransferConfig = sct;
        }
        return valid;
    }

    synchronized public int getIdx() {
        return idx;
    }

    synchronized public Short getRegistrationRssi() {
        return registrationRssi;
    }

    synchronized public void setRegistrationRssi(Short registrationRssi) {
        this.registrationRssi = registrationRssi;
    }

    synchronized public Short getLastUplinkRssi() {
        return lastUplinkRssi;
    }

    synchronized public void setLastUplinkRssi(Short lastUplinkRssi) {
        this.lastUplinkRssi = lastUplinkRssi;
    }

    synchronized public String getName() {
        return name;
    }

    synchronized public void setName(String name) {
        this.name = name;
    }

    @Override
    synchronized public String toString() {
        // While the name still equals the uuid string only it is printed; after setName("Pump")
        // the result is "Pump (" plus the uuid string plus ")".
        if (this.getName().compareTo(this.getUUIDString()) == 0) {
            return getName();
        }
        return getName() + " (" + getUUIDString() + ")";
    }

    synchronized public boolean isUserCreated() {
        return userCreated;
    }

    synchronized public void setUserCreated(boolean userCreated) {
        this.userCreated = userCreated;
    }

    synchronized public Date getLastActivity() {
        return this.lastActivity;
    }

    synchronized public void setLastActivity(Date lastAct) {
        this.lastActivity = lastAct;
    }

    synchronized public Date getDateConnected() {
        return this.dateConnected;
    }

    synchronized public void setDateConnected(Date dateConnected) {
        this.dateConnected = dateConnected;
    }

    synchronized public long getTotalUlsACK() {
        return this.totalUlsACK;
    }

    synchronized public void setTotalUlsACK(long totalUlsACK) {
        this.totalUlsACK = totalUlsACK;
    }

    synchronized public long getTotalUlsUNACK() {
        return this.totalUlsUNACK;
    }

    synchronized public void setTotalUlsUNACK(long totalUlsUNACK) {
        this.totalUlsUNACK = totalUlsUNACK;
    }

    /**
     * Null until setMCSFlags or setMCSValues has been called.
     */
    synchronized public MCSSetting getMCSSetting() {
        return this.mcsSettings;
    }

    /**
     * Parameter order here is uplink then downlink, while setMCSValues takes the downlink value
     * first.
     */
    synchronized public void setMCSFlags(short uplinkMCSFlags, short downlinkMCSFlags) {
        // Created lazily and shared with setMCSValues, so flags and current values end up on one
        // MCSSetting object.
        if (this.mcsSettings == null) {
            this.mcsSettings = new MCSSetting();

        }
        this.mcsSettings.setDownlinkMcsFlags(downlinkMCSFlags);
        this.mcsSettings.setUplinkMcsFlags(uplinkMCSFlags);
    }

    synchronized public void setMCSValues(byte downlinkMCSValue, byte uplinkMCSValue, byte uplinkMCSValueNB) {
        if (this.mcsSettings == null) {
            this.mcsSettings = new MCSSetting();
        }
        this.mcsSettings.setCurrentDownlinkMcsValue(downlinkMCSValue);
        this.mcsSettings.setCurrentUplinkMcsValue(uplinkMCSValue);
        this.mcsSettings.setCurrentUplinkMcsValueNB(uplinkMCSValueNB);
    }


    public synchronized PSPong getLastPong() {
        return lastPong;
    }

    public synchronized void setLastPong(PSPong lastPong) {
        this.lastPong = lastPong;
    }

    public synchronized void setEndDeviceType(String edType) {
        this.endDeviceType = edType;
    }

    public synchronized String getEndDeviceType() {
        return this.endDeviceType;
    }

    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    public synchronized void setFirmwareVersion(byte[] firmwareVersion) {
        // Joins the bytes with dots as signed decimals: {1, 0, 14} gives "1.0.14", a byte 0xC8
        // prints as -56, and an empty array gives an empty string.
        String version = "";
        for (int i = 0; i < firmwareVersion.length; i++) {
            if (version.length() != 0) {
                version += ".";
            }
            version += firmwareVersion[i];
        }
        this.firmwareVersion = version;
    }

    public synchronized void setJoinFoi(long joinFoi) {
        // Boxed into the Long field; getJoinFoi returns null until this is called.
        this.joinFoi = joinFoi;
    }

    public synchronized Long getJoinFoi() {
        return this.joinFoi;
    }

}
