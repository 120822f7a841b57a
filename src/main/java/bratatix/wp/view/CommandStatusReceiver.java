/*
 * Receives status text for the status bar from view controllers.
 */
package bratatix.wp.view;

public interface CommandStatusReceiver {

    void showCommandStatus(String status);
}
