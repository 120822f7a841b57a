/*
 * Base of every command message: subclasses supply a payload and a command type, and
 * getMessageDataBytes wraps them in a little-endian header for PSMessage. Commands built with a
 * delegate draw their id from a class-wide counter, while the other constructors take ids given by
 * the caller. When a reply arrives, setResponse accepts it only if its command type matches,
 * stores it and calls back the delegate, after which getStatusStr reports Done or Failed.
 */
package bratatix.wp.model.messages.pscommands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import bratatix.wp.model.messages.MessageFormatException;
import bratatix.wp.model.messages.PSMessage;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponse;

public abstract class PSCommand extends PSMessage {

    /**
     * Starts as COMMAND_TYPE_UNDEFINED, but each constructor overwrites it.
     */
    protected short commandType = -1;

    private PSCommandResponse response;

    private PSCommandDelegate delegate;

    /**
     * Shared by all commands of every subclass and guarded by commandCounterLock in
     * getNextCommandId.
     */
    private static int commandIdCounter = 0;
    private static Object commandCounterLock = new Object();


    //Command and Message Types
    public static final short COMMAND_TYPE_GET_BASE_CHANNEL = 1;
    /**
     * Each value is written as the 2-byte type field in getMessageDataBytes and compared with the
     * response type in setResponse; the values are not contiguous or in order, so check for
     * clashes before adding one.
     */
    public static final short COMMAND_TYPE_SET_BASE_CHANNEL = 2;
    public static final short COMMAND_TYPE_READ_MULTICAST_GROUPS = 3;
    public static final short COMMAND_TYPE_ADD_DEVICES_MULTICAST_GROUPS = 4;
    public static final short COMMAND_TYPE_REMOVE_DEVICES_MULTICAST_GROUPS = 5;
    public static final short COMMAND_TYPE_SET_MULTICAST_GROUPS = 6;
    public static final short COMMAND_TYPE_BLACKLIST_CHANNEL = 7;
    public static final short COMMAND_TYPE_REMOVE_CHANNEL_BLACKLIST = 8;
    public static final short COMMAND_TYPE_READ_BLACKLISTED_CHANNELS = 9;
    public static final short COMMAND_TYPE_SET_BLACKLISTED_CHANNELS = 10;

    public static final short COMMAND_TYPE_FPGA_SET_REGISTER = 11;
    public static final short COMMAND_TYPE_FPGA_READ_REGISTER = 12;
    public static final short COMMAND_TYPE_SET_SIB = 13;
    public static final short COMMAND_TYPE_READ_SIB = 14;
    public static final short COMMAND_TYPE_SET_SDR_PARAMETER = 15;

    public static final short COMMAND_TYPE_PARAMETER = 16;
    public static final short COMMAND_TYPE_AT_COMMAND = 17;

    public static final short COMMAND_TYPE_SET_SCHEDULE_TRANSFER = 18;
    public static final short COMMAND_TYPE_GET_SCHEDULE_TRANSFER = 19;

    public static final short COMMAND_TYPE_RUN_MODE = 20;
    public static final short COMMAND_TYPE_STRING_PARAMETER = 21;
    public static final short COMMAND_TYPE_SAVE_CURRENT_STATE_AS_DEFAULT = 23;
    public static final short COMMAND_TYPE_SET_FREQ_SCAN = 24;

    public static final short COMMAND_TYPE_BS_FIRMWARE_UPGRADE = 25;
    public static final short COMMAND_TYPE_PING_REQUEST = 32;
    public static final short COMMAND_TYPE_ED_INPUT_QUEUE_SIZE = 33;
    public static final short COMMAND_TYPE_MCS_SETTINGS = 34;
    public static final short COMMAND_TYPE_MCS_VALUES = 35;
    public static final short COMMAND_TYPE_ED_RA_SLOTS = 36;

    public static final short COMMAND_TYPE_GET_LOGS = 46;

    public static final short COMMAND_TYPE_GET_DL_EARFCN = 57;
    public static final short COMMAND_TYPE_GET_UL_EARFCN = 58;    

    public static final short COMMAND_TYPE_PUT_FILE_EX = 47;

    public static final short COMMAND_TYPE_UNDEFINED = -1;

    //Intial commands format constants
    public static final int BYTES_FOR_ELEMENTS_COUNT = 2;

    //JSON Keys
    public static final String JSON_KEY_CHANNEL = "channel";

    /**
     * Uses the given ids and type code with no delegate, so setResponse stores a reply without any
     * callback until setDelegate is called.
     */
    public PSCommand(int messageId, int commandId, byte[] messageData, short commandType, byte typeCode) {
        super(messageId, commandId, messageData, typeCode);
        this.commandType = commandType;
        this.response = null;
        this.delegate = null;
    }

    public PSCommand(int messageId, int commandId, byte[] messageData, short commandType) {
        // Type code 4 is the same default the delegate constructor passes.
        this(messageId, commandId, messageData, commandType, (byte) 4);
        this.delegate = null;
    }

    public PSCommand(byte[] messageData, short commandType, PSCommandDelegate delegate) {
        // A fresh id is drawn from the shared counter on every construction, so commands built
        // this way get distinct ids until the int counter wraps past Integer.MAX_VALUE.
        super(getNextCommandId(), messageData, (byte) 4);
        this.commandType = commandType;
        this.response = null;
        this.delegate = delegate;
    }

    private static int getNextCommandId() {
        // Returns the value before incrementing, so the first command gets 0, the next 1, and so
        // on; the lock keeps two threads from taking the same value.
        int nextMid = -1;
        synchronized (commandCounterLock) {
            nextMid = commandIdCounter;
            commandIdCounter++;
        }
        return nextMid;
    }

    @Override
    protected byte[] getMessageDataBytes() throws MessageFormatException {

        // Layout: command id (2 bytes), command type (2 bytes), payload; little endian
        short commandId = (short)(this.applicationId & 0xFFFF);
        // Sized as 4 header bytes plus the payload: for applicationId 70000 and a 3-byte payload,
        // 70000 & 0xFFFF is 4464 (0x1170), so the buffer holds 70 11, the two type bytes, then the
        // payload, 7 bytes in all; ids above 65535 therefore repeat in the header.
        ByteBuffer buffer = ByteBuffer.allocate(2 + 2 + data.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putShort(commandId);
        buffer.putShort(this.commandType);
        buffer.put(this.data);

        return buffer.array();
    }

    public void cleanData() {
        // After this the serialized form is just the 4-byte header.
        this.data = new byte[0];
    }

    public abstract String getTypeString();

    public abstract String getContentString();

    public String getStatusStr() {
        // No stored response gives "No Response"; a stored response gives "Done" or "Failed" from
        // its success flag.
        String st = "No Response";
        if (this.response != null) {
            st = "Failed";
            if (this.response.isSuccess()) st = "Done";
        }
        return st;
    }

    public synchronized PSCommandResponse getResponse() {
        return response;
    }

    public synchronized void setResponse(PSCommandResponse response) {
        // A reply whose type differs is only printed to standard output and dropped; the stored
        // response stays as it was and the delegate is not called.
        if (response.getCommandType() == this.getCommandType()) {
            this.response = response;
            if (this.delegate != null) {
                // The delegate runs while this command's lock is held, so its calls back into
                // getResponse or setResponse on the same thread proceed, while other threads'
                // calls wait.
                this.delegate.commandReceivedResponse(this);
            }

        } else {

            System.out.println("Missmatch in command types. This command is type " + this.getCommandType() + " and response is " + response.getCommandType());
        }
    }

    public short getCommandType() {
        return commandType;
    }

    public PSCommandDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(PSCommandDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public String toString() {
        return this.getTypeString() + " " + this.getTypeString();

    }
}
