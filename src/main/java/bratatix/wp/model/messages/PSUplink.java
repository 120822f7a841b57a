/*
 * Uplink message received from the base station. It parses the device uuid and the signed
 * little-endian RSSI from the head of the data and keeps the whole data.
 */
package bratatix.wp.model.messages;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

public class PSUplink extends PSMessage {

    private final byte[] uuid = new byte[8];
    private final Short rssi;
    /**
     * Set at construction, so it records when this program received the uplink.
     */
    private final Date creationDate = new Date();

    // Layout: uuid (8 bytes), rssi (2 bytes), payload; little endian
    public PSUplink(byte[] data) {
        super(-1, data, (byte) 1);
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        buffer.get(uuid);
        // Read as signed, so bytes 0xF6 0xFF give -10. Data shorter than 10 bytes throws
        // BufferUnderflowException.
        rssi = buffer.getShort();
    }

    synchronized public byte[] getUuid() {
        return uuid;
    }

    synchronized public Short getRssi() {
        return rssi;
    }

    synchronized public Date getCreationDate() {
        return creationDate;
    }
}
