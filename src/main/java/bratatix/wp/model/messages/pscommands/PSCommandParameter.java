/*
 * Gets or sets one base station parameter by id. Byte 1 means set and byte 0 means get. The
 * payload is built from the parameter's id and current value when the command is constructed. The
 * display strings use the parameter's name and value.
 */
package bratatix.wp.model.messages.pscommands;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import bratatix.wp.model.bsparameters.BSParameter;

public class PSCommandParameter extends PSCommand {

    private final BSParameter parameter;
    private final byte getOrSet;

    public PSCommandParameter(PSCommandDelegate delegate, BSParameter parameter, byte getOrSet) {
        super(getParameterBytes(parameter, getOrSet), COMMAND_TYPE_PARAMETER, delegate);
        this.parameter = parameter;
        this.getOrSet = getOrSet;
    }

    // Layout: get 0 / set 1 (1 byte), parameter id (2 bytes), value (8 bytes, set only); little endian
    private static byte[] getParameterBytes(BSParameter parameter, byte getOrSet) {
        // 11 bytes for a set (1 + 2 + 8) and 3 for a get.
        ByteBuffer buffer = ByteBuffer.allocate(getOrSet == 1 ? 11 : 3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(getOrSet).putShort(parameter.getId());
        if (getOrSet == 1) {
            // A set needs a non-null value, because the Long is unboxed here.
            buffer.putLong(parameter.getValue());
        }
        return buffer.array();
    }

    public boolean isSet() {
        return getOrSet == 1;
    }

    public boolean isGet() {
        return getOrSet == 0;
    }

    public Long getLongValue() {
        // Reads the parameter's current value, not the value that was encoded.
        return parameter.getValue();
    }

    @Override
    public String getTypeString() {
        return (isSet() ? "Set " : "Get ") + parameter.getName();
    }

    @Override
    public String getContentString() {
        return parameter.getValueString();
    }
}
