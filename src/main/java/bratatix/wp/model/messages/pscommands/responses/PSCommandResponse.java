/*
 * Decodes a command response. The static create method picks a subclass by command type to read a
 * successful payload; otherwise it keeps only the type and the result byte. Result 0 means
 * success. A non-zero result, or a type without a subclass, gives a plain PSCommandResponse whose
 * payload is never read. A payload that is too short surfaces as MessageFormatException, so
 * callers handle one checked exception.
 */
package bratatix.wp.model.messages.pscommands.responses;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import bratatix.wp.model.messages.MessageFormatException;
import bratatix.wp.model.messages.pscommands.PSCommand;

public class PSCommandResponse {

    private final short commandType;
    private final byte result;

    public PSCommandResponse(short commandType, byte result) {
        this.commandType = commandType;
        this.result = result;
    }

    // The response for a command type; payload is read only on success (result 0)
    public static PSCommandResponse create(short commandType, byte result, ByteBuffer payload) throws MessageFormatException {
        try {
            // Runs before the switch so that a refused command's payload, which may be empty, is
            // never parsed.
            if (result != 0) {
                return new PSCommandResponse(commandType, result);
            }
            switch (commandType) {
                case PSCommand.COMMAND_TYPE_GET_BASE_CHANNEL:
                    return new PSCommandResponseGetBaseChannel(commandType, payload);
                case PSCommand.COMMAND_TYPE_GET_UL_EARFCN:
                    return new PSCommandResponseGetULBaseChannel(commandType, payload);
                case PSCommand.COMMAND_TYPE_READ_MULTICAST_GROUPS:
                    return new PSCommandResponseReadMulticastGroups(commandType, payload);
                case PSCommand.COMMAND_TYPE_READ_BLACKLISTED_CHANNELS:
                    return new PSCommandResponseReadBlacklistedChannels(commandType, payload);
                case PSCommand.COMMAND_TYPE_PARAMETER:
                    return new PSCommandResponseBSParameter(commandType, payload);
                case PSCommand.COMMAND_TYPE_RUN_MODE:
                    return new PSCommandResponseRunMode(commandType, payload);
                // Any other type, such as COMMAND_TYPE_SET_BASE_CHANNEL, keeps just its type and
                // result 0.
                default:
                    return new PSCommandResponse(commandType, result);
            }
        } catch (BufferUnderflowException | NegativeArraySizeException e) {
            throw new MessageFormatException("Response to command type " + commandType + " is too short");
        }
    }

    public boolean isSuccess() {
        return result == 0;
    }

    public short getCommandType() {
        return commandType;
    }
}
