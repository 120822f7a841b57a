/*
 * Stores two 16-bit MCS flag fields and three one-byte current MCS values (downlink, uplink and
 * uplink NB). Each field has its own synchronized setter, so writers on different threads take the
 * same object lock. Each setter stores its argument as given.
 */
package bratatix.wp.model.devices.mcs;

public class MCSSetting {

    private short uplinkMcsFlags;
    private short downlinkMcsFlags;
    private byte currentDownlinkMcsValue;
    private byte currentUplinkMcsValue;
    private byte currentUplinkMcsValueNB;

    synchronized public void setUplinkMcsFlags(short uplinkMcsFlags) {
        this.uplinkMcsFlags = uplinkMcsFlags;
    }

    synchronized public void setDownlinkMcsFlags(short downlinkMcsFlags) {
        this.downlinkMcsFlags = downlinkMcsFlags;
    }

    synchronized public void setCurrentDownlinkMcsValue(byte currentDownlinkMcsValue) {
        this.currentDownlinkMcsValue = currentDownlinkMcsValue;
    }

    synchronized public void setCurrentUplinkMcsValue(byte currentUplinkMcsValue) {
        this.currentUplinkMcsValue = currentUplinkMcsValue;
    }

    synchronized public void setCurrentUplinkMcsValueNB(byte currentUplinkMcsValueNB) {
        this.currentUplinkMcsValueNB = currentUplinkMcsValueNB;
    }
}
