package mellarex;

import java.awt.event.ActionEvent;

/**
 * F1_EVENT and Esc_EVENT have the values of CommandFormPanel's F1 and ESC.
 */
public class CommandFormEvent extends ActionEvent{
    public static int STATE_CHANGED_EVENT = 1111;
    public static int F1_EVENT = 2222;
    public static int Esc_EVENT = 3333;
    
    private boolean commandOK = false;
    
    /**
     * newCommandOK is kept for commandApproved.
     */
    public CommandFormEvent(Object source, final int id, String actionCommand, boolean newCommandOK) {
	super(source,id,actionCommand);
	commandOK = newCommandOK;
    }
    public boolean commandApproved(){
	return commandOK;
    }
}
