/*
 * JavaFX tests of the configuration screen, run against the BaseStationStub server started by
 * ViewTestBase. Each test calls controller handlers on the FX thread, then polls the scene or
 * DevicesController until the server's answer shows up. Dialogs are answered through answerDialog.
 * The server and the connection are made once per class, so a channel, blacklist or run mode left
 * by one test is the starting state of the next. The assertions are written to hold whatever that
 * state is.
 */
package bratatix.wp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationViewTest extends ViewTestBase {

    /**
     * The configuration screen's controller, taken from the main view once connected.
     */
    private static ConfigurationViewController configuration;

    /**
     * JUnit runs the superclass's startProgram first, so the window and the server already exist
     * when connect fills in the address.
     */
    @BeforeClass
    public static void connectToStandIn() throws Exception {
        connect();
        configuration = main.configurationViewController;
    }

    private static void waitForStatus(String status) throws Exception {
        // Matches the whole status label text exactly, not just a part of it.
        waitFor(() -> status.equals(text("#labelStatus")));
    }

    @Test
    public void getEarfcnShowsTheStandInsChannels() throws Exception {
        // Both labels are cleared first so that the wait below only sees text written by these two
        // requests.
        run(() -> {
            ((Label) node("#DlLastFreqValue")).setText("");
            ((Label) node("#UlLastFreqValue")).setText("");
            configuration.btnGetDLEARFCNPressed();
            configuration.btnGetULEARFCNPressed();
        });
        waitFor(() -> !text("#DlLastFreqValue").isEmpty() && !text("#UlLastFreqValue").isEmpty());
        // The test compares the offset rather than fixed values, so it holds for any channel an
        // earlier test has set; for example, DL 3450 gives UL 21450 through the server's
        // UL_OFFSET.
        assertEquals(Integer.parseInt(text("#DlLastFreqValue")) + 18000, Integer.parseInt(text("#UlLastFreqValue")));
    }

    @Test
    public void setBaseChannelRejectsBadInputThenAsksAndSets() throws Exception {
        TextField field = (TextField) node("#inputNewFrequencyValue");
        // Empty, non-numeric, and the two values just outside 1382 to 9297 must each mark the
        // field red.
        for (String wrong : new String[] { "", "abc", "1381", "9298" }) {
            run(() -> {
                field.setText(wrong);
                configuration.btnSetBaseFrequencyPressed();
            });
            // The failing input is the assertion message, so a failure names the case that broke.
            assertTrue(wrong, field.getStyle().contains("red"));
        }
        run(() -> field.setText("5000"));
        // Queued with runLater rather than run, which would hold the test thread until the handler
        // returns, so the thread stays free to answer the confirmation dialog.
        Platform.runLater(configuration::btnSetBaseFrequencyPressed);
        answerDialog(ButtonType.OK);
        // The label shows the channel just set; the DL read that follows confirms that the server
        // itself now reports 5000.
        waitFor(() -> "5000".equals(text("#labelLastFreqValue")));
        run(configuration::btnGetDLEARFCNPressed);
        waitFor(() -> "5000".equals(text("#DlLastFreqValue")));
    }

    @Test
    public void blacklistAddRemoveSetAndRead() throws Exception {
        Node container = node("#blacklistChannelContainer");
        TextField field = (TextField) node("#inputNewBlacklistedChannel");
        run(() -> {
            // 99 is outside the valid channel range, so the input is refused and the field turns
            // red.
            field.setText("1500, 99");
            configuration.btnAddBlacklistedChannelPressed();
        });
        assertTrue(field.getStyle().contains("red"));
        run(() -> {
            field.setText("1500, 1600");
            configuration.btnAddBlacklistedChannelPressed();
        });
        waitFor(() -> container.lookup("#channel_container_1600") != null);
        // Removes 1500 through its row's Remove button, which leaves only 1600 in the controller's
        // list.
        run(() -> button(container.lookup("#channel_container_1500"), "Remove").fire());
        waitFor(() -> container.lookup("#channel_container_1500") == null);
        assertEquals(Arrays.asList(1600), devicesController.getBlacklistedChannels());

        // Added straight to the controller rather than through the view, so the confirmation must
        // list both 1600 and 1700.
        devicesController.addBlacklistedChannel(1700);
        Platform.runLater(configuration::btnSetBlacklistedChannelsPressed);
        assertTrue(answerDialog(ButtonType.OK).contains("1600, 1700"));
        waitForStatus("Set Blacklisted Channels: Done");
        // The read from the server shows 1700 only if the set command reached it.
        run(configuration::btnReadBlacklistChannelsPressed);
        waitFor(() -> container.lookup("#channel_container_1700") != null);
    }

    @Test
    public void refusedCommandShowsErrorAndFailed() throws Exception {
        // 4000 is not in the server's blacklist, so the server refuses the remove with result 1;
        // the view then shows an error dialog and the status Failed.
        run(() -> configuration.btnRemoveBlacklistedChannelPressed((short) 4000));
        assertTrue(answerDialog(ButtonType.OK).contains("Error reading command response"));
        waitForStatus("Remove Blacklisted Channel: Failed");
    }

    @Test
    public void multicastGroupsReachDevicesController() throws Exception {
        // Stores group 7 on the server. A group line sends nothing by itself, so the read command
        // below is what fetches it.
        stub.handleLine("group 7 0102030405060708 1112131415161718");
        run(configuration::btnReadMulticastGroupsPressed);
        waitFor(() -> devicesController.getDevicesInMulticastGroups() != null);
        // Members come back as hex UUID strings, listed under their group id.
        assertEquals(Arrays.asList("0102030405060708", "1112131415161718"), devicesController.getDevicesInMulticastGroups().get(7));
    }

    @Test
    public void runModeStopGetAndStart() throws Exception {
        run(configuration::btnStopPressed);
        // Stop shows DISCONNECTED; the get that follows shows that the server holds run mode 0.
        waitFor(() -> "DISCONNECTED".equals(text("#labelLastRunMode")));
        // The local value is set to 1 first, so the wait can only pass once the server's 0 has
        // been read back.
        devicesController.setRunMode(1);
        run(configuration::getRunModePressed);
        waitFor(() -> devicesController.getRunMode() == 0);
        // Start asks for confirmation, so it is queued and its dialog answered; the server is left
        // showing CONNECTED for later tests.
        Platform.runLater(configuration::btnStartPressed);
        answerDialog(ButtonType.OK);
        waitFor(() -> "CONNECTED".equals(text("#labelLastRunMode")));
    }

    @Test
    public void saveCurrentSettingsAsDefault() throws Exception {
        run(configuration::btnSaveCurrentAsDefaultPressed);
        waitForStatus("Save Current Settings as Default: Done");
    }

    @Test
    public void setParameterChecksMinAndMax() throws Exception {
        List<Node> rows = ((Pane) node("#bsParametersContainer")).getChildren();
        // Row 0 is BS_TX_PWR: 44 must be refused and marked red, while 20 is sent and shown back.
        assertEquals(3, rows.size());
        Pane txPower = (Pane) rows.get(0);
        assertEquals("BS_TX_PWR", ((Label) txPower.getChildren().get(0)).getText());
        // The row's first text field is its value input.
        TextField input = (TextField) txPower.lookup(".text-field");
        run(() -> {
            input.setText("44");
            button(txPower, "Set").fire();
        });
        assertTrue(input.getStyle().contains("red"));
        run(() -> {
            input.setText("20");
            button(txPower, "Set").fire();
        });
        // The row's second child shows the value returned by the server.
        waitFor(() -> "Value: 20".equals(((Label) txPower.getChildren().get(1)).getText()));
    }

    @Test
    public void getOneParameterAndGetAll() throws Exception {
        Pane s1Status = (Pane) ((Pane) node("#bsParametersContainer")).getChildren().get(1);
        // Clearing the local value first means the wait only passes once a fresh Get response has
        // been stored.
        devicesController.setBSParameterValue(1, null);
        run(() -> button(s1Status, "Get").fire());
        waitFor(() -> devicesController.getBSParameterForIdx(1).getValue() != null);

        devicesController.setBSParameterValue(0, null);
        devicesController.setBSParameterValue(2, null);
        // Get all must also refresh rows 0 and 2, both of which were cleared beforehand.
        run(configuration::sendCommandGetAllParameters);
        waitFor(() -> devicesController.getBSParameterForIdx(0).getValue() != null
                && devicesController.getBSParameterForIdx(2).getValue() != null);
    }
}
