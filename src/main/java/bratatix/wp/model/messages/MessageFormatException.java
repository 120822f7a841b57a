/*
 * Checked exception thrown when building a message's bytes fails.
 */
package bratatix.wp.model.messages;

public class MessageFormatException extends Exception {

    public MessageFormatException(String message) {
        super(message);
    }
}
