/*
 * Starts the JavaFX admin application. It first installs the set of allowed commands on the shared
 * user manager. It then creates the devices controller and the message controller that shares it.
 * Last, it opens the main admin view on the primary stage. Closing the application ends the whole
 * JVM.
 */
package bratatix.wp.admin;

import javafx.application.Application;
import javafx.stage.Stage;

import bratatix.wp.admin.view.AdminMainViewController;
import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.controller.PSAuth;
import bratatix.wp.controller.UserManager;
import bratatix.wp.model.messages.pscommands.PSCommandParameter;
import bratatix.wp.model.messages.pscommands.PSCommandReadBlacklistedChannels;
import bratatix.wp.model.messages.pscommands.PSCommandSetBaseChannel;

public class Main extends Application {

    @Override
    public void start(Stage primaryStage) throws Exception {
        // Installed before any controller or view exists, so every check against the shared PSAuth
        // made later sees these three command classes.
        UserManager.getInstance().setPsAuth(new PSAuth(PSCommandSetBaseChannel.class,
                PSCommandReadBlacklistedChannels.class, PSCommandParameter.class));
        // Created first because the message controller takes it in its constructor and writes base
        // station state into it.
        DevicesController devicesController = new DevicesController();
        MessageController messageController = new MessageController(devicesController);
        new AdminMainViewController(primaryStage, messageController, devicesController).show();
    }

    @Override
    public void stop() {
        // Ends the JVM outright, which also stops any threads still running, such as the WebSocket
        // client's.
        System.exit(0);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
