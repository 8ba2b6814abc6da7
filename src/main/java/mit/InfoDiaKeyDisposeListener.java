/*
 * On Escape, Space or Enter, this key listener hides its InfoDia, strips its listeners and
 * disposes it.
 */
package mit;

import java.awt.event.KeyEvent;

class InfoDiaKeyDisposeListener extends InfoDia.Key_listener {
	private final InfoDia dia;
	
	InfoDiaKeyDisposeListener(InfoDia dia) {
		// Key_listener is an inner class of InfoDia, so the qualified super call binds it to this
		// dialog.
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
