/*
 * When the window is closed, records the dialog's screen position in x and y and hides it without
 * disposing.
 */
package mit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDiaWindowCloser extends WindowAdapter {
	private final InfoDia dia;
	
	InfoDiaWindowCloser(InfoDia dia) {
		this.dia = dia;
	}

	public void windowClosing(WindowEvent e) {
		dia.x = dia.getLocationOnScreen().x;
		dia.y = dia.getLocationOnScreen().y;
		dia.setVisible(false);
	}

}
