/*
 * Key listener for an InfoDiaCF dialog that hides it, detaches its listeners and disposes it, in
 * that order.
 */
package mellarex;

import java.awt.event.KeyEvent;

/** Closes the Info dialog on Escape, Space or Enter */
class DismissTextKeyListener extends InfoDiaCF.Key_listener {
  private final InfoDiaCF idia;

  DismissTextKeyListener(InfoDiaCF dialog) {
    // Key_listener is an inner class of InfoDiaCF, so its constructor needs the dialog as
    // enclosing instance.
    dialog.super();
    idia = dialog;
  }

  public void keyPressed(KeyEvent k) {
    if (k.getKeyCode() == KeyEvent.VK_ESCAPE ||
        k.getKeyCode() == KeyEvent.VK_SPACE ||
        k.getKeyCode() == KeyEvent.VK_ENTER) {
      idia.setVisible(false);
      idia.removeAllListeners();
      idia.dispose();
    }
  }
}
