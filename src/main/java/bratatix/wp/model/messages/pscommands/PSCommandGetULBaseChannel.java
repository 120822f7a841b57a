/*
 * A base-channel get command sent with type COMMAND_TYPE_GET_UL_EARFCN and labelled "Get UL
 * EARFCN".
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandGetULBaseChannel extends PSCommandGetBaseChannel {

    public PSCommandGetULBaseChannel(PSCommandDelegate delegate) {
        super(COMMAND_TYPE_GET_UL_EARFCN, delegate);
    }

    @Override
    public String getTypeString() {
        return "Get UL EARFCN";
    }
}
