/*
 * On Escape, Space or Enter, stores the dialog's screen position in x and y, passes focus on and
 * hides the dialog without disposing it.
 */
package mit;

import java.awt.event.KeyEvent;

class InfoDiaKeyHideFocusListener extends InfoDia.Key_listener {
	private final InfoDia dia;
	
	InfoDiaKeyHideFocusListener(InfoDia dia) {
		dia.super();
		this.dia = dia;
	}

	public void keyPressed(KeyEvent e){
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE ||
		   e.getKeyCode()==KeyEvent.VK_SPACE ||
		   e.getKeyCode()==KeyEvent.VK_ENTER){
		  dia.x=dia.getLocationOnScreen().x;
		  dia.y=dia.getLocationOnScreen().y;
		  dia.transferFocus();
		  dia.setVisible(false);
		}
	}

}
