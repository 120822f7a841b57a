package bratatix.wp.model.messages.pscommands;

public interface PSCommandDelegate {

    void commandandReceivedResponse(PSCommand command);
}
