/*
 * Hides the save-defaults dialog when its window is closed, so nothing is saved.
 */
package mellarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SaveDefaultWindowListener extends WindowAdapter {
	private final CmdTree owner;
	
	SaveDefaultWindowListener(CmdTree _owner){
	    super();
	    owner = _owner;
	}
	public void windowClosing(WindowEvent e){
	    owner.saveDefaultDia.setVisible(false);
	}
    }
