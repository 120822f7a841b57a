/*
 * Sends the blacklist channel layout under the command type that sets the whole
 * blacklisted-channel list.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandSetBlacklistedChannels extends PSCommandBlacklistChannels {

    public PSCommandSetBlacklistedChannels(int[] channels, PSCommandDelegate delegate) {
        super(channels, COMMAND_TYPE_SET_BLACKLISTED_CHANNELS, delegate);
    }

    @Override
    public String getTypeString() {
        return "Set Blacklisted Channels";
    }
}
