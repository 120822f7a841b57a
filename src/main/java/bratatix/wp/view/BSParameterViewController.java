/*
 * Backs the view for one base-station parameter, found by its index in the device controller's
 * parameter list. initialize fills the labels from the stored parameter. The Set and Get buttons
 * build a PSCommandParameter (flag 1 for set, 0 for get) with this object as delegate. The reply
 * comes back through commandReceivedResponse, which writes the value into devicesController. The
 * value label is only redrawn when updateInput is called, which the parent configuration view does
 * on reload.
 */
package bratatix.wp.view;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.model.bsparameters.BSParameter;
import bratatix.wp.model.messages.pscommands.PSCommand;
import bratatix.wp.model.messages.pscommands.PSCommandDelegate;
import bratatix.wp.model.messages.pscommands.PSCommandParameter;
import bratatix.wp.model.messages.pscommands.responses.PSCommandResponseBSParameter;

public class BSParameterViewController extends BaseViewController implements PSCommandDelegate {
    /**
     * Index into devicesController.getBSParameters(), fixed at construction; every read and write
     * of the parameter goes through it.
     */
    private int parameterIdx;

    @FXML
    private TextField input;
    @FXML
    private Label labelName;
    @FXML
    private Label labelValue;
    @FXML
    private Label labelMin;
    @FXML
    private Label labelMax;
    @FXML
    private Label labelDescription;

    public BSParameterViewController(DevicesController devicesController,
                                     MessageController messageController,
                                     CommandStatusReceiver commandStatusReceiver,
                                     int parameterIdx) {
        super(devicesController, messageController, commandStatusReceiver);
        this.parameterIdx = parameterIdx;
    }

    /**
     * JavaFX calls this after the FXML fields are injected. If no parameter exists at the index,
     * the labels keep their FXML defaults.
     */
    public void initialize() {
        BSParameter param = devicesController.getBSParameterForIdx(parameterIdx);
        if(param != null) {
            labelName.setText(param.getName());
            labelMin.setText("Min: " + param.getMinStr());
            labelMax.setText("Max: " + param.getMaxStr());
            labelValue.setText("Value: " + param.getValueString());
            labelDescription.setText(param.getDescription());
        }
    }

    @Override
    public void commandReceivedResponse(PSCommand command) {
        // Only the store is updated here, not labelValue; the new value appears once updateInput
        // runs.
        if(command.getResponse().isSuccess()) {
            setStatusBarCommandSuccess(command);

            if(command instanceof PSCommandParameter) {
                PSCommandParameter psCommandParameter = (PSCommandParameter)command;

                if(psCommandParameter.isSet()) {
                    // For a set, the value written to the store is the one carried by the sent
                    // command, not a value from the reply.
                    devicesController.setBSParameterValue(parameterIdx, psCommandParameter.getLongValue());
                } else if(psCommandParameter.isGet()) {
                    // A get reply of any other response type stores nothing.
                    if(command.getResponse() instanceof PSCommandResponseBSParameter) {
                        PSCommandResponseBSParameter resp = (PSCommandResponseBSParameter) command.getResponse();
                        devicesController.setBSParameterValue(parameterIdx, resp.getValue());
                    }
                }
            }
        } else {
            displayErrorMessage("Error", command.getTypeString() + " failed");
            setStatusBarCommandFailed(command);
        }
    }

    public void buttonSetParameterPressed() {
        PSCommandParameter cmd = null;
        boolean valid = false;
        // Locks on this while reading the stored parameter and the input field; the send itself
        // happens after the lock is released.
        synchronized (this) {
            // The value below is set on this new BSParameter; the store changes only when a
            // successful reply reaches commandReceivedResponse.
            BSParameter paramToSend = new BSParameter(devicesController.getBSParameterForIdx(parameterIdx));

            // These two parameters are never set from here: the method returns before the input is
            // read or any error styling changes.
            if(paramToSend.getName().equals("S1_STATUS") || paramToSend.getName().equals("ENB_MODE")) {
                return;
            }

            Long value = null;
            try {
                // Any exception counts as invalid, including empty or non-numeric text such as
                // "abc" and numbers outside the long range.
                value = Long.parseLong(input.getText());
                valid = paramToSend.validateValue(value);
            } catch (Exception e) {
                valid = false;
            }

            setTextFieldIsSuccessful(input, false);
            setTextFieldHasError(input, !valid);
            if(valid) {
                paramToSend.setValue(value);
                cmd = new PSCommandParameter(this, paramToSend, (byte) 1);
                // The input is cleared only after a valid value has been turned into a command;
                // invalid text stays, marked with the error style.
                input.setText("");
            }
        }

        if(cmd != null)
            sendCommandAndUpdateStatusBar(cmd);
    }

    public void buttonGetParameterPressed() {
        sendCommandGetParameter(true);
    }

    /**
     * With displayInUI false the command goes straight to messageController and the status bar is
     * not updated; this is how the parent fetches all parameters at once. Returns the command that
     * was sent.
     */
    public PSCommandParameter sendCommandGetParameter(boolean displayInUI) {
        PSCommandParameter cmd = null;
        synchronized (this) {
            BSParameter paramToSend = new BSParameter(devicesController.getBSParameterForIdx(parameterIdx));
            // A get request carries no value, so the copied value is cleared before the command is
            // built.
            paramToSend.setValue(null);
            cmd = new PSCommandParameter(this, paramToSend, (byte) 0);
        }

        if(cmd != null) {
            if (displayInUI) {
                sendCommandAndUpdateStatusBar(cmd);
            } else {
                messageController.sendMessage(cmd);
            }
        }
        return cmd;
    }

    /**
     * Builds the same get command as sendCommandGetParameter but does not send it, so the caller
     * can batch it with other messages.
     */
    public PSCommandParameter getCommandGetParameter() {
        BSParameter paramToSend = new BSParameter(devicesController.getBSParameterForIdx(parameterIdx));
        paramToSend.setValue(null);
        return new PSCommandParameter(this, paramToSend, (byte) 0);
    }

    public void updateInput() {
        BSParameter param = devicesController.getBSParameterForIdx(parameterIdx);
        if(param != null) {
            setLabelText(labelValue, "Value: " + param.getValueString());
        }
    }

    /**
     * Left empty; the parent view refreshes this view by calling updateInput.
     */
    @Override
    public void doReloadView() {

    }
}
