/*
 * Downlink message received from the base station. It keeps its raw data and the device uuid taken
 * from the first 8 bytes.
 */
package bratatix.wp.model.messages;

import java.nio.ByteBuffer;
import java.util.Date;

public class PSDownlink extends PSMessage {

    private final byte[] uuid = new byte[8];
    /**
     * Set when the object is built, so it records when this program received the frame.
     */
    private final Date timestamp = new Date();

    // Layout: uuid (8 bytes), payload
    public PSDownlink(byte[] data) {
        super(-1, data, (byte) 2);
        // Reads the first 8 bytes; shorter data throws BufferUnderflowException.
        ByteBuffer.wrap(data).get(uuid);
    }

    synchronized public byte[] getUuid() {
        return uuid;
    }

    synchronized public Date getTimestamp() {
        return timestamp;
    }
}
