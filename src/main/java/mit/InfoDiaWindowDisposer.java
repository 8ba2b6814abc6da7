/*
 * When the window is closed, hides the dialog, removes its listeners and disposes it.
 */
package mit;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDiaWindowDisposer extends WindowAdapter {
	private final InfoDia dia;
	
	InfoDiaWindowDisposer(InfoDia dia) {
		this.dia = dia;
	}

	public void windowClosing(WindowEvent e) {
		dia.setVisible(false);
		dia.removeAllListeners();
		dia.dispose();
	}

}
