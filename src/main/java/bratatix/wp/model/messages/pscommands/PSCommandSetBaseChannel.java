/*
 * Command that sets the base channel, sent as a little-endian 16-bit value.
 */
package bratatix.wp.model.messages.pscommands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PSCommandSetBaseChannel extends PSCommand {

    private final short channel;

    public PSCommandSetBaseChannel(short channel, PSCommandDelegate delegate) {
        // Channel 1382 (0x0566) is sent as bytes 0x66 0x05.
        super(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(channel).array(), COMMAND_TYPE_SET_BASE_CHANNEL, delegate);
        this.channel = channel;
    }

    public short getChannel() {
        return channel;
    }

    @Override
    public String getTypeString() {
        return "Set Base Channel";
    }

    @Override
    public String getContentString() {
        return Short.toString(channel);
    }
}
