/*
 * Runs the base-station configuration screen: downlink and uplink base channel, blacklisted
 * channels, run mode, multicast groups, saving settings as default, and one child view per
 * base-station parameter. initialize removes the sections the user's PS authorisation does not
 * allow and builds the child parameter views. Button handlers create PSCommand objects with this
 * object as delegate and send them through the base class. The replies come back to
 * commandReceivedResponse, which writes them into devicesController and updates labels through
 * Platform.runLater. doReloadView copies the stored state back into the labels and child views.
 */
package bratatix.wp.view;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.controller.UserManager;
import bratatix.wp.model.bsparameters.BSParameter;
import bratatix.wp.model.devices.UUBaseStation;
import bratatix.wp.model.messages.PSMessage;
import bratatix.wp.model.messages.pscommands.PSCommand;
import bratatix.wp.model.messages.pscommands.PSCommandBlacklistChannels;
import bratatix.wp.model.messages.pscommands.PSCommandDelegate;
import bratatix.wp.model.messages.pscommands.PSCommandGetBaseChannel;
import bratatix.wp.model.messages.pscommands.PSCommandGetULBaseChannel;
import bratatix.wp.model.messages.pscommands.PSCommandParameter;
import bratatix.wp.model.messages.pscommands.PSCommandReadBlacklistedChannels;
import bratatix.wp.model.messages.pscommands.PSCommandReadMulticastGroups;
import bratatix.wp.model.messages.pscommands.PSCommandRemoveBlacklistChannel;
import bratatix.wp.model.messages.pscommands.PSCommandRunMode;
import bratatix.wp.model.messages.pscommands.PSCommandSetBaseChannel;
import bratatix.wp.model.messages.pscommands.PSCommandSetBlacklistedChannels;
import bratatix.wp.model.messages.pscommands.PSCommandSetCurrentSettingsAsDefault;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseGetBaseChannel;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseGetULBaseChannel;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseReadBlacklistedChannels;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseReadMulticastGroups;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseRunMode;

public class ConfigurationViewController extends BaseViewController implements PSCommandDelegate {

    @FXML
    private Label labelBSVersion;
    @FXML
    private VBox commandsContainer;

    //base frequency
    @FXML
    private VBox baseFrequencyContainer;
    @FXML
    private TextField inputNewFrequencyValue;
    @FXML
    private Button buttonSetBaseFrequency;
    /**
     * Changed only when a set-base-channel command succeeds, showing the channel that was sent.
     */
    @FXML
    private Label labelLastFreqValue;

    /**
     * Shows the channel from the last successful uplink read; DlLastFreqValue below does the same
     * for the downlink read.
     */
    @FXML
    private Label UlLastFreqValue;

    @FXML
    private Label DlLastFreqValue;

    @FXML
    private Label labelBaseFreqMaxVal;
    @FXML
    private Label labelBaseFreqMinVal;


//  blacklist channels
    @FXML
    private Pane blacklistChannelContainer;
    @FXML
    private TextField inputNewBlacklistedChannel;
    @FXML
    private Button buttonBlacklistChannel;

//    run mode
    @FXML
    private Label labelLastRunMode;
    /**
     * Indexed by run mode number: 0 shows DISCONNECTED and 1 shows CONNECTED. updateRunMode shows
     * "Connecting....." for null or any larger number.
     */
    public static final String[] RUN_MODE_STATUS = {"DISCONNECTED", "CONNECTED"};

    /**
     * One entry per non-"UT" parameter, in list order. Each entry keeps its index into the full
     * list, so indexes can skip: if parameter 1 is "UT", the entries hold indexes 0, 2, 3 and so
     * on.
     */
    private ArrayList<BSParameterViewController> bsParameterVCs = new ArrayList<>();
    @FXML
    private Pane bsParametersContainer;

    public ConfigurationViewController(DevicesController devicesController,
                                       MessageController messageController,
                                       CommandStatusReceiver commandStatusReceiver) {
        super(devicesController, messageController, commandStatusReceiver);
    }

    /**
     * The base-channel section depends on the set command being allowed, and the blacklist section
     * on the read command. Without PSCommandParameter, bsParameterVCs stays empty, so readStatus
     * and sendCommandGetAllParameters send no parameter gets.
     */
    public void initialize() {
        if(!UserManager.getInstance().getPsAuth().isCommandAvailable(PSCommandSetBaseChannel.class)) {
            commandsContainer.getChildren().remove(baseFrequencyContainer);
        }

        if(!UserManager.getInstance().getPsAuth().isCommandAvailable(PSCommandReadBlacklistedChannels.class)) {
            commandsContainer.getChildren().remove(blacklistChannelContainer);
        }

        if(UserManager.getInstance().getPsAuth().isCommandAvailable(PSCommandParameter.class)) {
            loadBSParameters();
        }
    }
    private void loadBSParameters() {
        ArrayList<BSParameter> parameters = devicesController.getBSParameters();

        for(int i = 0; i < parameters.size(); i++) {
            if(parameters.get(i).getCategory().compareTo("UT") != 0) {
                BSParameterViewController vc = new BSParameterViewController(devicesController, messageController, commandStatusReceiver, i);
                bsParameterVCs.add(vc);

                String res;
                // Only BS_TX_PWR gets the layout with a set input; every other parameter uses the
                // get-only layout. Both layouts are driven by the same controller class.
                if(parameters.get(i).getName().compareTo("BS_TX_PWR") != 0) {
                    res = "/main/resources/bratatix/wp/admin/BSParameterGetView.fxml";
                } else {
                    res = "/main/resources/bratatix/wp/admin/BSParameterView.fxml";
                }

                FXMLLoader loader = new FXMLLoader(getClass().getResource(res));
                // The controller must be set before load, so the FXML fields are injected into vc
                // and its initialize runs during load.
                loader.setController(vc);

                try {
                    // If loading fails, the error is printed and the row is left out of the
                    // container, but vc has already been added to bsParameterVCs and still takes
                    // part in get commands.
                    bsParametersContainer.getChildren().add(loader.load());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendCommandGetAllParameters() {
        for(BSParameterViewController vc : bsParameterVCs) {
            // Sent without the status bar, one message per parameter.
            vc.sendCommandGetParameter(false);
        }
    }

    /**
     * Queues the run-mode get, the downlink get, the uplink get and then one get per parameter
     * view, in that order, and hands them all to a single sendMessages call. Each reply reaches
     * the delegate that built its command: this object or the child view.
     */
    public void readStatus() {
        List<PSMessage> messages = new LinkedList<>();
        // Flag 0 makes this a get, the same command that sendCommandGetRunMode sends.
        messages.add(new PSCommandRunMode(this, (byte) 0, 0));
        messages.add(new PSCommandGetBaseChannel(this));
        messages.add(new PSCommandGetULBaseChannel(this));
        for(BSParameterViewController vc : bsParameterVCs) {
            messages.add(vc.getCommandGetParameter());
        }

        messageController.sendMessages(messages);
    }
    @FXML
    public void btnGetULEARFCNPressed(){
        sendCommandGetULBaseChannel();
    }
    @FXML
    public void btnGetDLEARFCNPressed(){
        sendCommandGetBaseChannel();
    }

    public void sendCommandGetBaseChannel() {
        PSCommandGetBaseChannel cmd = new PSCommandGetBaseChannel(this);
        sendCommandAndUpdateStatusBar(cmd);
    }
    public void sendCommandGetULBaseChannel() {
        PSCommandGetULBaseChannel cmd = new PSCommandGetULBaseChannel(this);
        sendCommandAndUpdateStatusBar(cmd);
    }

    @FXML
    public void btnSetBaseFrequencyPressed() {
        boolean valid = true;
        short channel = -1;
        try {
            channel = Short.parseShort(inputNewFrequencyValue.getText());
        } catch (NumberFormatException e) {
            valid = false;
        }
        // The value of valid that counts is whatever validateBaseChannel returns for channel;
        // channel stays -1 when the text cannot be parsed.
        valid = UUBaseStation.validateBaseChannel(channel);

        setTextFieldHasError(inputNewFrequencyValue, !valid);

        // A confirmation dialog is needed because, as its text says, setting the channel restarts
        // the base station.
        if(valid){
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
            alert.setTitle("Set Base Channel");
            alert.setHeaderText("Setting the Base Channel will cause the Base Station to restart. All End Devices connected must also be restarted and set to the new channel.");
            alert.setContentText("Continue?");
            Optional<ButtonType> result = alert.showAndWait();
            // Cancel, or closing the dialog (empty Optional), sends nothing and leaves the input
            // text in place.
            if (result.isPresent() && result.get() == ButtonType.OK){
                cleanInput(inputNewFrequencyValue);
                PSCommandSetBaseChannel cmd = new PSCommandSetBaseChannel(channel, this);
                sendCommandAndUpdateStatusBar(cmd);
            }
        }
    }

    @FXML
    public void btnStartPressed() {
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        alert.setTitle("Restart and Update Status");
        alert.setHeaderText("Please click the Connect button after 10 seconds");
        alert.setContentText("");
        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent() && result.get() == ButtonType.OK) {
            // Flag 1 with mode 1 is the start request. btnStopPressed sends mode 0 without asking
            // for confirmation.
            sendCommandAndUpdateStatusBar(new PSCommandRunMode(this, (byte) 1, 1));
        }
    }

    @FXML
    public void btnStopPressed() {
        sendCommandAndUpdateStatusBar(new PSCommandRunMode(this, (byte) 1, 0));
    }

    @FXML
    public void getRunModePressed() {
        sendCommandGetRunMode();
    }

    public void sendCommandGetRunMode() {
        sendCommandAndUpdateStatusBar(new PSCommandRunMode(this, (byte) 0, 0));
    }

    /**
     * Command replies are handled off the JavaFX thread here, so label changes are posted with
     * runLater.
     */
    private void updateLabel(Label label, String text) {
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                label.setText(text);
            }
        });
    }

    /**
     * A row is created only when devicesController.addBlacklistedChannel returns true for the
     * channel. The Remove button's id holds the channel number, which the handler parses back to
     * send a remove command. The row id "channel_container_<n>" is what removeBlacklistedChannel
     * looks up.
     */
    private void addBlacklistedChannel(int[] channels) {
        for (int channel : channels) {
            if(devicesController.addBlacklistedChannel(channel)) {
                Button btnRemove = new Button();
                btnRemove.setId(Integer.toString(channel));
                btnRemove.setText("Remove");
                EventHandler<ActionEvent> btnHandler =  new EventHandler<ActionEvent>(){

                    @Override
                    public void handle(ActionEvent event) {
                        Object source = event.getSource();
                        if(source instanceof Button) {
                            Button clickedBtn = (Button) source;
                            btnRemoveBlacklistedChannelPressed(Short.parseShort(clickedBtn.getId()));
                        }
                        event.consume();
                    }
                };
                btnRemove.setOnAction(btnHandler);

                HBox channelContainer = new HBox();
                channelContainer.setAlignment(Pos.CENTER_LEFT);
                channelContainer.setSpacing(5.0);
                channelContainer.setId("channel_container_"+ Integer.toString(channel));
                channelContainer.getChildren().add(new Label("Channel " + Integer.toString(channel)));
                channelContainer.getChildren().add(btnRemove);

                // Only adding the row to the scene is posted to the JavaFX thread; the row is
                // built on the calling thread.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        blacklistChannelContainer.getChildren().add(channelContainer);
                    }
                });
            }
        }
    }

    private void removeBlacklistedChannel(int[] channels) {
        for (int channel : channels) {
            // The store is updated even if no matching row is found. The lookup runs on the
            // calling thread, and only the removal is posted to the JavaFX thread.
            devicesController.removeBlacklistedChannel(channel);
            HBox channelContainer = (HBox) blacklistChannelContainer.lookup("#channel_container_" + Integer.toString(channel));
            if(channelContainer != null) {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        blacklistChannelContainer.getChildren().remove(channelContainer);
                    }
                });
            }
        }
    }

    private void clearBlacklistedChannels() {
        // The stored list is copied into an array before removeBlacklistedChannel starts changing
        // the store.
        removeBlacklistedChannel(devicesController.getBlacklistedChannels().stream().mapToInt(i -> i).toArray());
    }

    @FXML
    public void btnReadBlacklistChannelsPressed() {
        sendCommandGetBlacklistedChannels();
    }

    public void sendCommandGetBlacklistedChannels() {
        sendCommandAndUpdateStatusBar(new PSCommandReadBlacklistedChannels(this));
    }

    @FXML
    public void btnReadMulticastGroupsPressed() {
        sendCommandReadMulticastGroups();
    }

    public void sendCommandReadMulticastGroups() {
        PSCommandReadMulticastGroups cmd = new PSCommandReadMulticastGroups(this);
        sendCommandAndUpdateStatusBar(cmd);
    }

    @FXML
    public void btnAddBlacklistedChannelPressed() {
        boolean valid = true;
        ArrayList<Integer> channels = new ArrayList<>();
        try {
            // Splits on commas with any surrounding whitespace, so "10, 20 ,30" gives "10", "20"
            // and "30". Empty text gives one empty item, which fails to parse.
            List<String> items = Arrays.asList(inputNewBlacklistedChannel.getText().split("\\s*,\\s*"));

            for(String item : items) {
                short channel = Short.parseShort(item);
                // An out-of-range item marks the input invalid but the loop keeps going; since
                // invalid input returns below, no channel is sent. A non-numeric item ends the
                // loop through the exception.
                if(channel > UUBaseStation.MAX_BASE_CHANNEL || channel < UUBaseStation.MIN_BASE_CHANNEL) {
                    valid = false;
                } else {
                    channels.add((int) channel);
                }
            }
        } catch (NumberFormatException e) {
            valid = false;
        }

        setTextFieldHasError(inputNewBlacklistedChannel, !valid);
        if(!valid)
            return;

        sendCommandAndUpdateStatusBar(new PSCommandBlacklistChannels(channels.stream().mapToInt(i->i).toArray(), this));
    }

    /**
     * Sends the locally stored blacklist as the complete replacement list; an empty store sends an
     * empty array, which the dialog text describes as clearing all blacklisted channels.
     */
    @FXML
    public void btnSetBlacklistedChannelsPressed() {
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.setTitle("Set Blacklisted Channels");
        alert.setHeaderText("You are about to override the Blacklisted Channels");

        List<Integer> blacklistedChannels = devicesController.getBlacklistedChannels();
        StringBuilder sb = new StringBuilder();

        if(blacklistedChannels.size() != 0) {
            sb.append("The following channels will be set as blacklisted:\n");
            sb.append(blacklistedChannels.stream().map(Object::toString).collect(Collectors.joining(", ")));
            sb.append("\nAll other channels will not be blacklisted any longer.");
        } else {
            sb.append("There will be no blacklisted channels after this action");
        }
        sb.append("\n\nContinue?");
        alert.setContentText(sb.toString());

        Optional<ButtonType> result = alert.showAndWait();
        if (result.get() == ButtonType.OK){
            // The list is read again after the dialog closes, and that copy is what gets sent.
            int[] channels = devicesController.getBlacklistedChannels().stream().mapToInt(i -> i).toArray();
            sendCommandAndUpdateStatusBar(new PSCommandSetBlacklistedChannels(channels, this));
        }
    }

    /**
     * Called from each row's Remove button; the single channel is wrapped in an array because the
     * remove command takes several.
     */
    public void btnRemoveBlacklistedChannelPressed(short channel) {
        int[] channels = { channel };
        sendCommandAndUpdateStatusBar(new PSCommandRemoveBlacklistChannel(channels, this));
    }

    @Override
    public void commandReceivedResponse(PSCommand command) {
        if(command.getResponse().isSuccess()) {
            setStatusBarCommandSuccess(command);

            // The first matching instanceof branch handles the reply; command types not listed
            // here only update the status bar.
            if(command instanceof PSCommandSetBaseChannel) {
                PSCommandSetBaseChannel bsfreqcommand = (PSCommandSetBaseChannel) command;
                updateLabel(labelLastFreqValue, Integer.toString(bsfreqcommand.getChannel()));
                // All three channel branches write to the same setBaseFrequency, so the stored
                // value comes from whichever set, uplink read or downlink read succeeded last.
                devicesController.setBaseFrequency(bsfreqcommand.getChannel());
            } else if(command instanceof PSCommandGetULBaseChannel) {
                if(command.getResponse() instanceof PSCommandResponseGetULBaseChannel) {
                    int baseFrequency = ((PSCommandResponseGetULBaseChannel) command.getResponse()).getBaseChannel();
                    updateLabel(UlLastFreqValue, Integer.toString(baseFrequency));
                    devicesController.setBaseFrequency(baseFrequency);
                }
            } else if(command instanceof PSCommandGetBaseChannel) {
                if(command.getResponse() instanceof PSCommandResponseGetBaseChannel) {
                    int baseFrequency = ((PSCommandResponseGetBaseChannel) command.getResponse()).getBaseChannel();
                    updateLabel(DlLastFreqValue, Integer.toString(baseFrequency));
                    devicesController.setBaseFrequency(baseFrequency);
                }
            } else if(command instanceof PSCommandRemoveBlacklistChannel) {
                // Remove and add use the channels carried by the sent command, not any list from
                // the reply.
                removeBlacklistedChannel(((PSCommandRemoveBlacklistChannel)command).getChannel());
            } else if(command instanceof PSCommandBlacklistChannels) {
                addBlacklistedChannel(((PSCommandBlacklistChannels)command).getChannel());
            } else if(command instanceof PSCommandReadBlacklistedChannels) {
                try{
                // Every existing row and stored entry is cleared first, so the screen ends up
                // showing exactly the channels in the reply. A reply of the wrong type is caught
                // below and shown as an error.
                clearBlacklistedChannels();
                    PSCommandResponseReadBlacklistedChannels response = (PSCommandResponseReadBlacklistedChannels) command.getResponse();
                    addBlacklistedChannel(response.getChannels());
                } catch (Exception e) {
                    e.printStackTrace();
                    displayErrorMessage("Command Failed", "Read Blacklisted Channels failed");
                }
            } else if(command instanceof PSCommandReadMulticastGroups) {
                try {
                    PSCommandResponseReadMulticastGroups resp = (PSCommandResponseReadMulticastGroups) command.getResponse();
                    devicesController.setMulticastGroups(resp.getMulticastGroups(), resp.getDevicesStatusInMulticastGroups());
                } catch (Exception e) {
                    e.printStackTrace();
                    displayErrorMessage("Error", "Error reading command response for Read Multicast Groups");
                }
            } else if(command instanceof PSCommandRunMode) {
                PSCommandRunMode runModeCmd = (PSCommandRunMode) command;

                // A set stores the mode that was sent; a get stores the mode from the reply.
                if(runModeCmd.isSet()) {
                    devicesController.setRunMode(runModeCmd.getMode());
                } else if(runModeCmd.isGet()) {
                    PSCommandResponseRunMode resp = (PSCommandResponseRunMode) command.getResponse();
                    devicesController.setRunMode(resp.getMode());
                }
            }

        } else {
            // Any failed reply gets the same dialog and a failed status, whatever the command
            // type.
            displayErrorMessage("Error", "Error reading command response");
            setStatusBarCommandFailed(command);
        }
    }

    @FXML
    public void btnSaveCurrentAsDefaultPressed() {
        sendCommandSaveCurrentAsDefault();
    }

    public void sendCommandSaveCurrentAsDefault() {
        PSCommandSetCurrentSettingsAsDefault cmd = new PSCommandSetCurrentSettingsAsDefault(this);
        sendCommandAndUpdateStatusBar(cmd);
    }

    private void updateBsParameters() {
        for(BSParameterViewController bsParameterViewController : bsParameterVCs) {
            bsParameterViewController.updateInput();
        }
    }

    /**
     * Mode 1 gives "CONNECTED"; null or 2 gives "Connecting.....".
     */
    private void updateRunMode() {
        Integer mode = devicesController.getRunMode();

        String modeStr = "Connecting.....";
        if(mode != null) {
            if(mode < RUN_MODE_STATUS.length) {
                modeStr = RUN_MODE_STATUS[mode];
            }
        }
        setLabelText(labelLastRunMode, modeStr);
    }

    /**
     * Joins the version bytes with dots, so {1, 2, 3} becomes "LTE Controller Version : 1.2.3";
     * with no version stored, the label reads "No LTE Controller Version".
     */
    private void updateBSVersion() {
        String str = "";
        String sBsVersion = "";

        byte[] bsVersion = devicesController.getBsVersion();

        if (bsVersion != null) {
            str += "LTE Controller Version ";
            for (int i = 0; i < bsVersion.length; i++) {
                sBsVersion += bsVersion[i];
                if ((bsVersion.length - 1) != i) {
                    sBsVersion += ".";
                }
            }
            str += ": ";
            str += sBsVersion;
        } else {
            str = "No LTE Controller Version";
        }

        labelBSVersion.setText(str);
    }

    /**
     * Only parameter values, run mode and version are redrawn from the store here; the channel
     * labels and blacklist rows change only when command replies arrive.
     */
    @Override
    public void doReloadView() {
        updateBsParameters();
        updateRunMode();
        updateBSVersion();
    }
}
