/*
 * A command of type COMMAND_TYPE_READ_BLACKLISTED_CHANNELS whose payload is a zero-length array,
 * so its content string is empty as well.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandReadBlacklistedChannels extends PSCommand {

    public PSCommandReadBlacklistedChannels(PSCommandDelegate delegate) {
        super(new byte[0], COMMAND_TYPE_READ_BLACKLISTED_CHANNELS, delegate);
    }

    @Override
    public String getTypeString() {
        return "Read Blacklisted Channels";
    }

    @Override
    public String getContentString() {
        return "";
    }
}
