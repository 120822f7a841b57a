/*
 * Sends the blacklist channel layout under the remove command type.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandRemoveBlacklistChannel extends PSCommandBlacklistChannels {

    public PSCommandRemoveBlacklistChannel(int[] channels, PSCommandDelegate delegate) {
        super(channels, COMMAND_TYPE_REMOVE_CHANNEL_BLACKLIST, delegate);
    }

    @Override
    public String getTypeString() {
        return "Remove Blacklisted Channel";
    }
}
