/*
 * Uplink variant of the base channel response. It parses the same 16-bit unsigned channel with no
 * fields of its own.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.ByteBuffer;

public class PSCommandResponseGetULBaseChannel extends PSCommandResponseGetBaseChannel {

    public PSCommandResponseGetULBaseChannel(short commandType, ByteBuffer payload) {
        super(commandType, payload);
    }
}
