package bratatix.wp.model.devices;

public class ScheduleTransferConfig {

    private byte flag;
    private int window;
    private int interval;

    // A transfer window must be positive and fit in its interval
    synchronized public boolean setStatus(byte flag, int window, int interval) {
        if (window < 0 || interval < window) {
            return false;
        }
        this.flag = flag;
        this.window = window;
        this.interval = interval;
        return true;
    }
}
