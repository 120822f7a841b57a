/*
 * Gets or sets the run mode. The flag and the mode are sent as two raw bytes.
 */
package bratatix.wp.model.messages.pscommands;

public class PSCommandRunMode extends PSCommand {

    private final byte getOrSet;
    private final int mode;

    // Layout: get 0 / set 1 (1 byte), mode (1 byte)
    public PSCommandRunMode(PSCommandDelegate delegate, byte getOrSet, int mode) {
        // The mode keeps only its low 8 bits, so 300 is sent as 44.
        super(new byte[] { getOrSet, (byte) mode }, COMMAND_TYPE_RUN_MODE, delegate);
        this.getOrSet = getOrSet;
        this.mode = mode;
    }

    public boolean isSet() {
        return getOrSet == 1;
    }

    public boolean isGet() {
        return getOrSet == 0;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String getTypeString() {
        // Any flag other than 1 is labelled Get, even when isGet is false.
        return (isSet() ? "Set" : "Get") + " Run Mode";
    }

    @Override
    public String getContentString() {
        return Integer.toString(mode);
    }
}
