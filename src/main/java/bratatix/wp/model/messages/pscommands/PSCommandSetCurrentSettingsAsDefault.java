/*
 * Command with an empty payload that asks the base station to store its current settings as the
 * default.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandSetCurrentSettingsAsDefault extends PSCommand {

    public PSCommandSetCurrentSettingsAsDefault(PSCommandDelegate delegate) {
        super(new byte[0], COMMAND_TYPE_SAVE_CURRENT_STATE_AS_DEFAULT, delegate);
    }

    @Override
    public String getTypeString() {
        return "Save Current Settings as Default";
    }

    @Override
    public String getContentString() {
        return "";
    }
}
