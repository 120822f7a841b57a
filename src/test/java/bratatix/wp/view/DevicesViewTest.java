/*
 * Feeds end device traffic lines into the server and checks that the device screen's totals, its
 * table rows and the detail dialog reflect them.
 */
package bratatix.wp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javafx.scene.control.ButtonType;
import javafx.scene.control.TableView;

import org.junit.Test;

import bratatix.wp.model.devices.UUEndDevice;

public class DevicesViewTest extends ViewTestBase {

    @Test
    public void deviceTrafficShowsInTotalsAndRows() throws Exception {
        connect();
        // Status 2 shows as Connected and status 6 as Registered, giving one device of each in the
        // totals below.
        stub.handleLine("status 0102030405060708 2 -71 1234 1.2.3 sensor");
        stub.handleLine("status 1112131415161718 6 -90 99 2.0.1 meter");
        // Two uplinks for the first device: its counter reaches 2 and the latest RSSI, -60, is
        // kept.
        stub.handleLine("uplink 0102030405060708 -65");
        stub.handleLine("uplink 0102030405060708 -60");
        stub.handleLine("downlink 1112131415161718");
        // The wait targets the effect of the last line sent and relies on frames being handled in
        // order, so the earlier counts are read afterwards.
        waitFor(() -> "1".equals(text("#labelDownlinksCount")));
        assertEquals("2", text("#labelEDCount"));
        assertEquals("1", text("#labelEDsRegistered"));
        assertEquals("1", text("#labelEDsConnected"));
        assertEquals("2", text("#labelUplinksCount"));

        @SuppressWarnings("unchecked")
        TableView<UUEndDevice> table = (TableView<UUEndDevice>) node("#tableView");
        // Row 0 is the device from the first status line.
        UUEndDevice first = table.getItems().get(0);
        assertEquals("0102030405060708", first.getUUIDString());
        assertEquals("sensor", first.getEndDeviceType());
        assertEquals("1.2.3", first.getFirmwareVersion());
        // joinFoi is the fourth status field, 1234, which the server sends as an eight-byte long.
        assertEquals(Long.valueOf(1234), first.getJoinFoi());
        assertEquals(Short.valueOf((short) -60), first.getLastUplinkRssi());
        assertEquals(2, first.getUplinksCounter());
        assertEquals(1, table.getItems().get(1).getDownlinksCounter());

        run(() -> main.devicesViewController.showUuedDetailView(first));
        assertTrue(answerDialog(ButtonType.OK).contains("Status: Connected"));
    }
}
