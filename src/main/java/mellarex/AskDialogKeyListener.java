/*
 * Gives the ask dialog's read-only question text area the same Escape and F1 handling as the
 * dialog's buttons: Escape answers no and hides the dialog, F1 opens help.
 */
package mellarex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AskDialogKeyListener extends KeyAdapter {
	private final CmdTree owner;

	AskDialogKeyListener(CmdTree _owner){
	    super();
	    owner = _owner;
	}
	public void keyPressed(KeyEvent e){
	    if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
		owner.askSendDifferentReturn = false;
		owner.askDia.setVisible(false);
	    }else if(e.getKeyCode() == KeyEvent.VK_F1){
		owner.showHelp();
	    }
	}
    }
