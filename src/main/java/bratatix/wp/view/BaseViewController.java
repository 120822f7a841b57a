/*
 * Shared base for view controllers. It holds the controllers and the status receiver, and it has
 * helpers to send commands, report their status, style input fields and show errors. UI changes
 * that may be requested from other threads are posted to the JavaFX thread. Subclasses supply
 * doReloadView, and reloadView always runs it on that thread.
 */
package bratatix.wp.view;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.model.messages.pscommands.PSCommand;

public abstract class BaseViewController {

    protected DevicesController devicesController;
    protected MessageController messageController;
    protected CommandStatusReceiver commandStatusReceiver;

    public BaseViewController(DevicesController devicesController, MessageController messageController,
                              CommandStatusReceiver commandStatusReceiver) {
        this.devicesController = devicesController;
        this.messageController = messageController;
        this.commandStatusReceiver = commandStatusReceiver;
    }

    protected void sendCommandAndUpdateStatusBar(PSCommand command) {
        // Reports "Sent" only on success. On failure, sendMessage has already put the reason on
        // the status bar.
        if (messageController.sendMessage(command)) {
            commandStatusReceiver.showCommandStatus(command.getTypeString() + ": Sent");
        }
    }

    protected void setStatusBarCommandSuccess(PSCommand command) {
        commandStatusReceiver.showCommandStatus(command.getTypeString() + ": " + command.getStatusStr());
    }

    protected void setStatusBarCommandFailed(PSCommand command) {
        commandStatusReceiver.showCommandStatus(command.getTypeString() + ": " + command.getStatusStr());
    }

    protected void displayErrorMessage(String title, String text) {
        // Posted to the JavaFX thread, so it is safe to call from the socket thread.
        Platform.runLater(() -> {
            Alert alert = new Alert(Alert.AlertType.ERROR, text);
            alert.setTitle(title);
            alert.show();
        });
    }

    protected void setTextFieldHasError(TextField textField, boolean hasError) {
        // Replaces the whole style, so it also clears a success border and any other inline style.
        textField.setStyle(hasError ? "-fx-border-color: red;" : "");
    }

    protected void setTextFieldIsSuccessful(TextField textField, boolean isSuccessful) {
        textField.setStyle(isSuccessful ? "-fx-border-color: green;" : "");
    }

    protected void cleanInput(TextField textField) {
        textField.setText("");
        textField.setStyle("");
    }

    protected void setLabelText(Label label, String text) {
        // Posted to the JavaFX thread, so labels can be updated from any thread.
        Platform.runLater(() -> label.setText(text));
    }

    public void reloadView() {
        // Callers such as frame handling on the socket thread can ask for a reload. The work
        // itself always runs later on the JavaFX thread.
        Platform.runLater(this::doReloadView);
    }

    public abstract void doReloadView();
}
