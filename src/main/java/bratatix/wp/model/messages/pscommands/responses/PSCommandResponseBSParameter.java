package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;

public class PSCommandResponseBSParameter extends PSCommandResponse {

    private final Long value;

    // Layout: parameter id (2 bytes), value (8 bytes)
    public PSCommandResponseBSParameter(short commandType, ByteBuffer payload) {
        super(commandType, (byte) 0);
        payload.getShort(); // the parameter id, known to the command
        value = payload.getLong();
    }

    public Long getValue() {
        return value;
    }
}
