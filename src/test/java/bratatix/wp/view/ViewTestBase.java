/*
 * Shared setup for the JavaFX view tests. Once per test class it starts the FX toolkit, a
 * BaseStationStub on a port chosen by the system, and the admin main window. Helpers then drive
 * that window from the JUnit thread. Each scene access goes through fx, which queues a task on the
 * FX thread and waits up to 10 s for it. waitFor polls a condition this way every 50 ms for at
 * least 10 s. connect and the lookups need startProgram to have set stub, stage and main.
 */
package bratatix.wp.view;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import basestation.BaseStationStub;
import bratatix.wp.admin.view.AdminMainViewController;
import bratatix.wp.controller.DevicesController;
import bratatix.wp.controller.MessageController;
import bratatix.wp.controller.PSAuth;
import bratatix.wp.controller.UserManager;
import bratatix.wp.model.messages.pscommands.PSCommandParameter;
import bratatix.wp.model.messages.pscommands.PSCommandReadBlacklistedChannels;
import bratatix.wp.model.messages.pscommands.PSCommandSetBaseChannel;

// Starts the stand-in base station and the program's window as Main does, headless (Monocle)
public abstract class ViewTestBase {

    /**
     * Static fields, so all tests of one class share a single server, controller and window.
     */
    protected static BaseStationStub stub;
    protected static DevicesController devicesController;
    protected static MainViewController main;
    private static Stage stage;

    @BeforeClass
    public static void startProgram() throws Exception {
        try {
            // startup throws IllegalStateException once the toolkit is running, for example when
            // an earlier test class in the same JVM started it.
            Platform.startup(() -> { });
        } catch (IllegalStateException e) {
            // the toolkit runs already
        }
        // Keeps the toolkit alive after stopProgram closes the stage, so the next test class can
        // open its own window.
        Platform.setImplicitExit(false);
        stub = new BaseStationStub(0);
        stub.start();
        // Port 0 lets the system choose the port, and the server starts on its own thread, so this
        // waits until getPort reports the bound port.
        waitFor(() -> stub.getPort() != 0);
        UserManager.getInstance().setPsAuth(new PSAuth(PSCommandSetBaseChannel.class,
                PSCommandReadBlacklistedChannels.class, PSCommandParameter.class));
        devicesController = new DevicesController();
        MessageController messageController = new MessageController(devicesController);
        // The stage must be created and shown on the FX thread. The checked exception from show is
        // rethrown unchecked because a Runnable cannot throw it, and fx then reports it from
        // task.get.
        run(() -> {
            stage = new Stage();
            main = new AdminMainViewController(stage, messageController, devicesController);
            try {
                main.show();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @AfterClass
    public static void stopProgram() throws Exception {
        run(() -> stage.close());
        stub.stop();
    }

    protected static void connect() throws Exception {
        run(() -> {
            ((TextField) node("#inputIp")).setText("127.0.0.1");
            ((TextField) node("#inputPort")).setText(Integer.toString(stub.getPort()));
            main.btnConnectPressed();
        });
        // the status read on connect has ended with the last BS parameter
        waitFor(() -> devicesController.getBSParameterForIdx(2).getValue() != null);
    }

    protected static <T> T fx(Callable<T> call) throws Exception {
        // FutureTask lets the test thread wait for the result and receive any exception thrown on
        // the FX thread, wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // A call still running after 10 s makes get throw TimeoutException, which fails the test
        // instead of hanging it.
        return task.get(10, TimeUnit.SECONDS);
    }

    protected static void run(Runnable action) throws Exception {
        // Executors.callable turns the Runnable into a Callable that returns null.
        fx(Executors.callable(action));
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            // The condition runs on the FX thread, so it reads the scene and controller state as
            // the UI sees it.
            if (fx(condition)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting");
    }

    protected static Node node(String selector) {
        // lookup gives null when no node matches; text and the casts in the tests then throw.
        return stage.getScene().lookup(selector);
    }

    protected static String text(String selector) {
        // Covers any Labeled, such as a Label or Button; other nodes cause a ClassCastException.
        return ((Labeled) node(selector)).getText();
    }

    protected static Button button(Node parent, String text) {
        // Picks the first node styled as a button whose text equals the given text; get throws
        // NoSuchElementException when none matches.
        return (Button) parent.lookupAll(".button").stream()
                .filter(b -> text.equals(((Button) b).getText())).findFirst().get();
    }

    private static DialogPane dialog() {
        // A window whose scene root is a DialogPane counts as an open dialog; the result is null
        // when none is found.
        return Window.getWindows().stream().filter(w -> w.getScene() != null && w.getScene().getRoot() instanceof DialogPane)
                .map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null);
    }

    // Waits for the open dialog, answers it and returns its text
    protected static String answerDialog(ButtonType answer) throws Exception {
        // The dialog may only open after a server response arrives, so it is polled for rather
        // than expected at once.
        waitFor(() -> dialog() != null);
        return fx(() -> {
            DialogPane dialog = dialog();
            ((Button) dialog.lookupButton(answer)).fire();
            // Header and content are joined by a newline, so callers test with contains; a missing
            // header shows up as the text "null".
            return dialog.getHeaderText() + "\n" + dialog.getContentText();
        });
    }
}
