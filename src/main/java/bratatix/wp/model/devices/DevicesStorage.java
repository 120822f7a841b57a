/*
 * Process-wide registry of end devices, looked up by 8-byte uuid. A device seen for the first time
 * is created with a sequence number and the date it was added.
 */
package bratatix.wp.model.devices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DevicesStorage {

    private static final DevicesStorage instance = new DevicesStorage();

    private final List<UUEndDevice> devices = new ArrayList<>();

    public static DevicesStorage getInstance() {
        return instance;
    }

    synchronized public List<UUEndDevice> getDevices() {
        // Returns a copy, so callers can iterate while frames keep adding devices.
        return new ArrayList<>(devices);
    }

    // The device with this uuid; a device seen for the first time is added
    synchronized public UUEndDevice getDevice(byte[] uuid) {
        for (UUEndDevice device : devices) {
            // Compares array contents, so a fresh byte array with the same uuid finds the existing
            // device.
            if (Arrays.equals(device.getUuid(), uuid)) {
                return device;
            }
        }
        // Numbers start at 1 and follow arrival order: the third new device gets 3.
        UUEndDevice device = new UUEndDevice(uuid, devices.size() + 1);
        device.setDateAdded(new Date());
        devices.add(device);
        return device;
    }
}
