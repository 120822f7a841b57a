/*
 * Builds the main window from an FXML view that uses this object as its controller, then fills the
 * devices and configuration tabs with their own views and controllers. FXMLLoader injects the
 * annotated fields and then calls initialize, so the child controllers exist only after show has
 * run. The connect button passes the typed address and port to the message controller. That
 * controller is handed this object in the constructor, and connectionChanged updates the status
 * label and reloads both tabs.
 */
package bratatix.wp.view;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.model.devices.UUEndDevice;

public class MainViewController implements CommandStatusReceiver {

    /**
     * Resource folder prefix; load appends a view file name such as "MainView.fxml".
     */
    public static final String VIEWS_PATH = "/main/resources/bratatix/wp/admin/";

    /**
     * Read once in initialize: false both hides the port box and drops it from layout.
     */
    protected boolean displayInputPort = false;

    private final Stage primaryStage;
    private final MessageController messageController;
    private final DevicesController devicesController;
    /**
     * Null until initialize runs; reloadView and connectionChanged rely on both being set.
     */
    DevicesViewController devicesViewController;
    ConfigurationViewController configurationViewController;

    @FXML
    private TextField inputIp;
    @FXML
    private TextField inputPort;
    @FXML
    private HBox inputPortContainer;
    @FXML
    private Tab tabDevices;
    @FXML
    private Tab tabConfiguration;
    @FXML
    private Label labelStatus;

    public MainViewController(Stage primaryStage, MessageController messageController, DevicesController devicesController) {
        this.primaryStage = primaryStage;
        this.messageController = messageController;
        this.devicesController = devicesController;
        messageController.setMainViewController(this);
    }

    public void show() throws IOException {
        // Loading with this as controller makes FXMLLoader inject the @FXML fields and then call
        // initialize before the scene is shown.
        primaryStage.setScene(new Scene(load("MainView.fxml", this)));
        primaryStage.show();
    }

    /**
     * The generic return type lets each caller take the loaded root as the node type it needs.
     */
    private static <T> T load(String view, Object controller) throws IOException {
        FXMLLoader loader = new FXMLLoader(MainViewController.class.getResource(VIEWS_PATH + view));
        loader.setController(controller);
        return loader.load();
    }

    public void initialize() throws IOException {
        inputPortContainer.setVisible(displayInputPort);
        // Unmanaged as well as invisible, so the hidden box leaves no empty gap in the row.
        inputPortContainer.setManaged(displayInputPort);
        devicesViewController = new DevicesViewController(devicesController, messageController, this, this);
        tabDevices.setContent(load("DevicesView.fxml", devicesViewController));
        configurationViewController = new ConfigurationViewController(devicesController, messageController, this);
        tabConfiguration.setContent(load("ConfigurationView.fxml", configurationViewController));
    }

    @FXML
    public void btnConnectPressed() {
        try {
            // An empty or non-numeric port makes parseInt throw, which lands in the catch below,
            // so "Connecting" appears only when connect returns normally.
            messageController.connect(inputIp.getText().trim(), Integer.parseInt(inputPort.getText().trim()));
            showCommandStatus("Connecting to " + inputIp.getText() + " ...");
        } catch (Exception e) {
            // If the exception has no message this shows "Cannot connect: null".
            showCommandStatus("Cannot connect: " + e.getMessage());
        }
    }

    public void connectionChanged(boolean connected) {
        showCommandStatus(connected ? "Connected" : "Disconnected");
        if (connected) {
            // The configuration status is read only on connect, then both tabs reload in either
            // case.
            configurationViewController.readStatus();
        }
        reloadView();
    }

    public void reloadView() {
        devicesViewController.reloadView();
        configurationViewController.reloadView();
    }

    @Override
    public void showCommandStatus(String status) {
        // Deferred to the JavaFX thread so callers on other threads can report status safely.
        Platform.runLater(() -> labelStatus.setText(status));
    }

    public void displayEndDeviceView(UUEndDevice device) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("End Device " + device.getUUIDString());
        alert.setHeaderText(device.toString());
        alert.setContentText("Status: " + device.getStatusString()
                + "\nDate added: " + device.getDateAdded()
                + "\nLast activity: " + device.getLastActivity()
                + "\nLast uplink: " + device.getLastUplinkDate()
                + "\nLast downlink: " + device.getLastDownlinkDate()
                + "\nUplinks: " + device.getUplinksCounter()
                + "\nDownlinks: " + device.getDownlinksCounter()
                + "\nRegistration RSSI: " + device.getRegistrationRssi()
                + "\nUL RSSI: " + device.getLastUplinkRssi()
                + "\nDevice type: " + device.getEndDeviceType()
                + "\nFirmware version: " + device.getFirmwareVersion()
                + "\njoinFoi: " + device.getJoinFoi());
        // show rather than showAndWait, so the dialog does not block the caller.
        alert.show();
    }
}
