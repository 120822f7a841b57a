package bratatix.wp.model.devices.mcs;

public class MCSSetting {

    private short uplinkMcsFlags;
    private short downlinkMcsFlags;
    private byte currentDownlinkMcsValue;
    private byte currentuplinkMcsValue;
    private byte currentuplinkMcsValueNB;

    synchronized public void setUplinkMcsFlags(short uplinkMcsFlags) {
        this.uplinkMcsFlags = uplinkMcsFlags;
    }

    synchronized public void setDownlinkMcsFlags(short downlinkMcsFlags) {
        this.downlinkMcsFlags = downlinkMcsFlags;
    }

    synchronized public void setCurrentDownlinkMcsValue(byte currentDownlinkMcsValue) {
        this.currentDownlinkMcsValue = currentDownlinkMcsValue;
    }

    synchronized public void setCurrentuplinkMcsValue(byte currentuplinkMcsValue) {
        this.currentuplinkMcsValue = currentuplinkMcsValue;
    }

    synchronized public void setCurrentuplinkMcsValueNB(byte currentuplinkMcsValueNB) {
        this.currentuplinkMcsValueNB = currentuplinkMcsValueNB;
    }
}
