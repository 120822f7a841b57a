/*
 * Command with an empty payload that asks for the multicast groups and their members.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandReadMulticastGroups extends PSCommand {

    public PSCommandReadMulticastGroups(PSCommandDelegate delegate) {
        super(new byte[0], COMMAND_TYPE_READ_MULTICAST_GROUPS, delegate);
    }

    @Override
    public String getTypeString() {
        return "Read Multicast Groups";
    }

    @Override
    public String getContentString() {
        return "";
    }
}
