/*
 * Holds the allowed base channel range and checks a channel against it.
 */
package bratatix.wp.model.devices;

public class UUBaseStation {

    public static final short MIN_BASE_CHANNEL = 1382;
    public static final short MAX_BASE_CHANNEL = 9297;

    public static boolean validateBaseChannel(short channel) {
        // Both ends are inclusive, so 1382 and 9297 pass and 1381 fails.
        return channel >= MIN_BASE_CHANNEL && channel <= MAX_BASE_CHANNEL;
    }
}
