/*
 * Handles keys on the save-defaults dialog's buttons: Escape hides the dialog without saving, and
 * F1 opens help.
 */
package mellarex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SaveDefaultKeyListener extends KeyAdapter {

private final CmdTree owner;

	SaveDefaultKeyListener(CmdTree _owner){
	    super();
	    owner = _owner;
	}
	public void keyPressed(KeyEvent e){
	    if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
		owner.saveDefaultDia.setVisible(false);
	    }else if(e.getKeyCode() == KeyEvent.VK_F1){
		owner.showHelp();
	    }
	}
    }
