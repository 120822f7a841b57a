/*
 * Process-wide store of received uplink and downlink messages. The lists only grow, and callers
 * read just their sizes.
 */
package bratatix.wp.controller;

import java.util.ArrayList;
import java.util.List;

import bratatix.wp.model.messages.PSDownlink;
import bratatix.wp.model.messages.PSUplink;

public class PSMessageStorage {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PSMessageStorage instance = new PSMessageStorage();

    private final List<PSUplink> uplinks = new ArrayList<>();
    private final List<PSDownlink> downlinks = new ArrayList<>();

    public static PSMessageStorage getInstance() {
        return instance;
    }

    synchronized public void addUplink(PSUplink uplink) {
        uplinks.add(uplink);
    }

    synchronized public void addDownlink(PSDownlink downlink) {
        downlinks.add(downlink);
    }

    synchronized public long getUplinksCount() {
        return uplinks.size();
    }

    synchronized public long getDownlinksCount() {
        return downlinks.size();
    }
}
