/*
 * Covers the connection cycle: a command sent before connecting reports that no base station is
 * connected. Connecting fills in the run mode, version, channels and parameters from the server.
 * Stopping the server then shows Disconnected.
 */
package bratatix.wp.view;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import org.junit.Test;

public class ConnectionTest extends ViewTestBase {

    @Test
    public void connectShowsTheBaseStationStateAndDisconnectIsShown() throws Exception {
        run(() -> main.configurationViewController.btnGetDLEARFCNPressed());
        waitFor(() -> "Not connected to a Base Station".equals(text("#labelStatus")));

        connect();
        Pane txPower = (Pane) ((Pane) node("#bsParametersContainer")).getChildren().get(0);
        // This class starts its own server, so these are its initial values: version bytes 1.4.2,
        // channel 3450, UL 3450 + 18000 = 21450, and BS_TX_PWR 30.
        waitFor(() -> "CONNECTED".equals(text("#labelLastRunMode"))
                && "LTE Controller Version : 1.4.2".equals(text("#labelBSVersion"))
                && "3450".equals(text("#DlLastFreqValue"))
                && "21450".equals(text("#UlLastFreqValue"))
                && "Value: 30".equals(((Label) txPower.getChildren().get(1)).getText()));

        stub.stop();
        waitFor(() -> "Disconnected".equals(text("#labelStatus")));
    }
}
