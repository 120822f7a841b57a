/*
 * Command carrying a list of channels, used to blacklist them. The two subclasses reuse its
 * encoding under their own command types. The channel array is encoded once in the constructor, so
 * later edits to the array do not change what is sent.
 */
package bratatix.wp.model.messages.pscommands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class PSCommandBlacklistChannels extends PSCommand {

    private final int[] channels;

    public PSCommandBlacklistChannels(int[] channels, PSCommandDelegate delegate) {
        this(channels, COMMAND_TYPE_BLACKLIST_CHANNEL, delegate);
    }

    /**
     * Protected so that subclasses can send the same layout under another command type.
     */
    protected PSCommandBlacklistChannels(int[] channels, short commandType, PSCommandDelegate delegate) {
        super(getChannelsBytes(channels), commandType, delegate);
        this.channels = channels;
    }

    // Layout: channels count (2 bytes), channels (2 bytes each); little endian
    private static byte[] getChannelsBytes(int[] channels) {
        ByteBuffer buffer = ByteBuffer.allocate(BYTES_FOR_ELEMENTS_COUNT + 2 * channels.length).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort((short) channels.length);
        for (int channel : channels) {
            // Only the low 16 bits are kept, so 70000 is sent as 4464.
            buffer.putShort((short) channel);
        }
        return buffer.array();
    }

    /**
     * Returns the array itself, not a copy.
     */
    public int[] getChannel() {
        return channels;
    }

    @Override
    public String getTypeString() {
        return "Blacklist Channels";
    }

    @Override
    public String getContentString() {
        return Arrays.toString(channels);
    }
}
