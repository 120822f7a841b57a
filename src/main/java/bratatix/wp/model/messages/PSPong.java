/*
 * An empty message class: a PSPong carries no fields or behaviour.
 */
package bratatix.wp.model.messages;

public class PSPong {
}
