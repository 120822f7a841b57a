/*
 * Response carrying the run mode in one byte.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;

public class PSCommandResponseRunMode extends PSCommandResponse {

    private final Integer mode;

    public PSCommandResponseRunMode(short commandType, ByteBuffer payload) {
        super(commandType, (byte) 0);
        // Signed, so 0xFF gives -1.
        mode = (int) payload.get();
    }

    public Integer getMode() {
        return mode;
    }
}
