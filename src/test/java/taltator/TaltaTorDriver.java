package taltator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Test helper for TaltaTorTest: runs TaltaTor.main on a thread and, for each line
 * "click TEXT" on standard input, clicks the showing, enabled button with that text.
 */
public class TaltaTorDriver {
  public static void main(String[] args) throws Exception {
    new Thread(() -> TaltaTor.main(args), "TaltaTor").start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      if (line.startsWith("click ")) click(line.substring(6));
    }
  }

  /**
   * Waits up to 10 s for the button. The click is queued with invokeLater, so a button that
   * opens a modal dialog does not block the next click (which then runs in the dialog's loop).
   */
  static void click(String text) throws Exception {
    AbstractButton[] found = new AbstractButton[1];
    for (int i = 0; i < 100 && found[0] == null; i++) {
      if (i > 0) Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (Window w : Window.getWindows()) {
          if (found[0] == null) found[0] = find(w, text);
        }
      });
    }
    if (found[0] == null) {
      System.out.println("TaltaTorDriver: no button " + text);
      return;
    }
    System.out.println("TaltaTorDriver: click " + text);
    SwingUtilities.invokeLater(found[0]::doClick);
  }

  static AbstractButton find(Component c, String text) {
    if (c instanceof AbstractButton && c.isShowing() && c.isEnabled()
        && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) {
        AbstractButton b = find(k, text);
        if (b != null) return b;
      }
    }
    return null;
  }
}
