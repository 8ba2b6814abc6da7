/*
 * Handles keys on the ask dialog's Send and Cancel buttons: Escape hides the dialog as a "no" by
 * clearing askSendDifferentReturn, and F1 opens help.
 */
package mellarex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class AskButtonKeyListener extends KeyAdapter {
	private final CmdTree owner;
	
	AskButtonKeyListener(CmdTree _owner){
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
