package mellarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** WindowListener listens for clicks on the X */
/** (in title bar) in Info dialog */
class DismissWindowListener extends WindowAdapter {
  private final InfoDiaCF idia;

  DismissWindowListener(InfoDiaCF dialog) {
    idia = dialog;
  }

  /**
   * Clicking the X hides the dialog, detaches its listeners and disposes it, like pressing Escape,
   * Space or Enter.
   */
  public void windowClosing(WindowEvent e) {
    idia.setVisible(false);
    idia.removeAllListeners();
    idia.dispose();
  }
}
