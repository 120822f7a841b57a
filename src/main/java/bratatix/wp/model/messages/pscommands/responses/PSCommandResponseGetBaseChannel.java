/*
 * Response carrying the base channel as an unsigned 16-bit value.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;

public class PSCommandResponseGetBaseChannel extends PSCommandResponse {

    private final int baseChannel;

    public PSCommandResponseGetBaseChannel(short commandType, ByteBuffer payload) {
        super(commandType, (byte) 0);
        // Masking gives the unsigned value, so bytes 0xFF 0xFF read as 65535, not -1.
        baseChannel = payload.getShort() & 0xFFFF;
    }

    public int getBaseChannel() {
        return baseChannel;
    }
}
