/*
 * Checks PSCommand frames and PSCommandResponse decoding byte by byte, with all multi-byte values
 * in little-endian order.
 */
package bratatix.wp.model.messages.pscommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

import bratatix.wp.model.bsparameters.BSParameter;
import bratatix.wp.model.messages.MessageFormatException;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponse;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseGetULBaseChannel;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseReadBlacklistedChannels;

public class PSCommandTest {

    /**
     * Little endian, so payload(0x5A, 0x54) reads as the short 0x545A = 21594.
     */
    private static ByteBuffer payload(byte... bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void commandFrameIsTypeCommandIdCommandTypeAndPayload() throws Exception {
        PSCommandSetBaseChannel command = new PSCommandSetBaseChannel((short) 1500, null);
        int id = command.getApplicationId();
        // Frame layout: type byte 4, the application id in two little-endian bytes, command type 2
        // in two bytes, then channel 1500 = 0x05DC, low byte first (0xDC, 0x05).
        assertArrayEquals(new byte[] { 4, (byte) id, (byte) (id >> 8), 2, 0, (byte) 0xDC, 0x05 }, command.getFrameBytes());
    }

    @Test
    public void parameterValueIsSentOnlyWithSet() throws Exception {
        BSParameter parameter = new BSParameter((short) 1, "BS_TX_PWR", "RF", 0, 43, "");
        parameter.setValue(20L);
        byte[] set = new PSCommandParameter(null, parameter, (byte) 1).getFrameBytes();
        // The bytes from index 5 on, after the 5-byte header, are set flag 1, parameter id 1 in
        // two bytes, and value 20 as an eight-byte long.
        assertArrayEquals(new byte[] { 1, 1, 0, 20, 0, 0, 0, 0, 0, 0, 0 }, java.util.Arrays.copyOfRange(set, 5, set.length));
        // A get frame carries no value: 5 header bytes + 1 flag byte + 2 id bytes = 8 bytes.
        assertEquals(8, new PSCommandParameter(null, parameter, (byte) 0).getFrameBytes().length);
    }

    @Test
    public void responsesAreReadByCommandType() throws Exception {
        PSCommandResponse ulChannel = PSCommandResponse.create(PSCommand.COMMAND_TYPE_GET_UL_EARFCN, (byte) 0, payload((byte) 0x5A, (byte) 0x54));
        assertEquals(21594, ((PSCommandResponseGetULBaseChannel) ulChannel).getBaseChannel());

        PSCommandResponse channels = PSCommandResponse.create(PSCommand.COMMAND_TYPE_READ_BLACKLISTED_CHANNELS, (byte) 0,
                payload((byte) 2, (byte) 0, (byte) 0xDC, (byte) 0x05, (byte) 0x40, (byte) 0x06));
        // The payload is a count of 2, then 0x05DC = 1500 and 0x0640 = 1600, each in two
        // little-endian bytes.
        assertArrayEquals(new int[] { 1500, 1600 }, ((PSCommandResponseReadBlacklistedChannels) channels).getChannels());

        PSCommandResponse refused = PSCommandResponse.create(PSCommand.COMMAND_TYPE_GET_BASE_CHANNEL, (byte) 1, payload());
        assertFalse(refused.isSuccess());
    }

    @Test(expected = MessageFormatException.class)
    public void shortResponseIsMalformed() throws Exception {
        // A one-byte payload is too short for a base-channel response, so create must throw
        // MessageFormatException.
        PSCommandResponse.create(PSCommand.COMMAND_TYPE_GET_BASE_CHANNEL, (byte) 0, payload((byte) 1));
    }
}
