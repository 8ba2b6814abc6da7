/*
 * On Escape, Space or Enter at the OK button, hides the dialog, detaches the listeners that
 * addListeners set, then disposes it.
 */
package mit;

import java.awt.event.KeyEvent;

/**
 * Same keys and full teardown as InfoDiaKeyDisposeListener.
 */
class InfoDiaButtonKeyDisposeListener extends InfoDia.Key_listener {
	private final InfoDia dia;
	
	InfoDiaButtonKeyDisposeListener(InfoDia dia) {
		dia.super();
		this.dia = dia;
	}

	public void keyPressed(KeyEvent e){
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE ||
		   e.getKeyCode()==KeyEvent.VK_SPACE ||
		   e.getKeyCode()==KeyEvent.VK_ENTER){
		  dia.setVisible(false);
		  dia.removeAllListeners();
		  dia.dispose();
		}
	}

}
