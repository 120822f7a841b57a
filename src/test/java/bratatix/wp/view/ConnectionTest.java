package bratatix.wp.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectionTest extends ViewTestBase {

    @Test
    public void connectShowsTheBaseStationStateAndDisconnectIsShown() throws Exception {
        run(() -> main.configurationViewController.btnGetDLEARFCNPressed());
        waitFor(() -> "Not connected to a Base Station".equals(text("#labelStatus")));

        connect();
        waitFor(() -> "LTE Controller Version : 1.4.2".equals(text("#labelBSVersion")));
        assertEquals("CONNECTED", text("#labelLastRunMode"));
        assertEquals("3450", text("#DlLastFreqValue"));
        assertEquals("21450", text("#UlLastFreqValue"));
        assertEquals(Long.valueOf(30), devicesController.getBSParameterForIdx(0).getValue());

        stub.stop();
        waitFor(() -> "Disconnected".equals(text("#labelStatus")));
    }
}
