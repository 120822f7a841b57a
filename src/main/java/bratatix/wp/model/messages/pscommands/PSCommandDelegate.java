/*
 * Single-method callback that receives a PSCommand; command constructors such as
 * PSCommandGetULBaseChannel accept one.
 */
package bratatix.wp.model.messages.pscommands;

public interface PSCommandDelegate {

    void commandReceivedResponse(PSCommand command);
}
