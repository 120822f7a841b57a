/*
 * Response listing the blacklisted channels as a count followed by that many 16-bit entries, read
 * in the buffer's byte order.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;

public class PSCommandResponseReadBlacklistedChannels extends PSCommandResponse {

    private final int[] channels;

    // Layout: channels count (2 bytes), channels (2 bytes each)
    public PSCommandResponseReadBlacklistedChannels(short commandType, ByteBuffer payload) {
        super(commandType, (byte) 0);
        // The count is read signed, so a count above 32767 becomes negative and the array
        // allocation throws.
        channels = new int[payload.getShort()];
        for (int i = 0; i < channels.length; i++) {
            // Read signed, without the masking used in the base-channel response, so 0xFFFF gives
            // -1.
            channels[i] = payload.getShort();
        }
    }

    public int[] getChannels() {
        return channels;
    }
}
