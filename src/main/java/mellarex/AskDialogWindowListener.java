/*
 * Treats closing the ask dialog's window as a "no": it clears askSendDifferentReturn and then
 * hides the dialog.
 */
package mellarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AskDialogWindowListener extends WindowAdapter{
	private final CmdTree owner;
	
	AskDialogWindowListener(CmdTree _owner){
	    super();
	    owner = _owner;
	}
	public void windowClosing(WindowEvent e){
	    owner.askSendDifferentReturn = false;
	    owner.askDia.setVisible(false);
	}
    }
