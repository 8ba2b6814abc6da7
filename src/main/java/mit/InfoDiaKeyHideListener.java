/*
 * On Escape, Space or Enter, stores the dialog's screen position in x and y and hides it, keeping
 * it for reuse.
 */
package mit;

import java.awt.event.KeyEvent;

class InfoDiaKeyHideListener extends InfoDia.Key_listener {
	private final InfoDia dia;
	
	InfoDiaKeyHideListener(InfoDia dia) {
		dia.super();
		this.dia = dia;
	}

	public void keyPressed(KeyEvent e){
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE ||
	   		e.getKeyCode()==KeyEvent.VK_SPACE ||
	   		e.getKeyCode()==KeyEvent.VK_ENTER){
				dia.x=dia.getLocationOnScreen().x;
				dia.y=dia.getLocationOnScreen().y;
				dia.setVisible(false);
		}
	}

}
