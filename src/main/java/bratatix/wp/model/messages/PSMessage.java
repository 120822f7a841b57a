/*
 * Base class of every message sent or received, holding a type code and data bytes. getFrameBytes
 * puts the type code in front of the bytes from getMessageDataBytes, and subclasses may override
 * that method to build data on demand. MessageController uses getApplicationId as the key for
 * pending commands.
 */
package bratatix.wp.model.messages;

public class PSMessage {

    protected int messageId;
    protected int applicationId;
    protected byte[] data;
    protected byte typeCode;

    public PSMessage(int messageId, int commandId, byte[] data, byte typeCode) {
        this.messageId = messageId;
        // The constructor's commandId is stored as the application id, which pairs a sent command
        // with its response.
        this.applicationId = commandId;
        this.data = data;
        this.typeCode = typeCode;
    }

    public PSMessage(int commandId, byte[] data, byte typeCode) {
        this(-1, commandId, data, typeCode);
    }

    protected byte[] getMessageDataBytes() throws MessageFormatException {
        return data;
    }

    // Frame sent to the base station: type code (1 byte), then the message's data bytes
    public byte[] getFrameBytes() throws MessageFormatException {
        // Calls the overridable hook, so subclasses control the data part of the frame.
        byte[] messageData = getMessageDataBytes();
        byte[] frame = new byte[messageData.length + 1];
        frame[0] = typeCode;
        // Data {0x0A, 0x0B} with type code 2 gives the frame {2, 0x0A, 0x0B}.
        System.arraycopy(messageData, 0, frame, 1, messageData.length);
        return frame;
    }

    synchronized public int getApplicationId() {
        return applicationId;
    }
}
