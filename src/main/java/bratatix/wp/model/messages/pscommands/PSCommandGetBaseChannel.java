/*
 * Command with an empty payload that asks for the base channel. Subclasses can reuse it with
 * another command type.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandGetBaseChannel extends PSCommand {

    public PSCommandGetBaseChannel(PSCommandDelegate delegate) {
        this(COMMAND_TYPE_GET_BASE_CHANNEL, delegate);
    }

    protected PSCommandGetBaseChannel(short commandType, PSCommandDelegate delegate) {
        // An empty payload makes the frame only the command's own header bytes.
        super(new byte[0], commandType, delegate);
    }

    @Override
    public String getTypeString() {
        return "Get DL EARFCN";
    }

    @Override
    public String getContentString() {
        return "";
    }
}
