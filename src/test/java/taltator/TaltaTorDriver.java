package taltator;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mellarex.CommandFormPanel;
import mit.MitAreaTest;

/**
 * Test helper for TaltaTorTest: runs TaltaTor.main on a thread and, for each line on standard
 * input, "click TEXT" clicks the showing, enabled button with that text (in the newest window
 * first), "type TEXT" puts TEXT in the form's command field and "f1" presses F1 there.
 */
public class TaltaTorDriver {
  public static void main(String[] args) throws Exception {
    new Thread(() -> TaltaTor.main(args), "TaltaTor").start();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      String order = line;
      if (order.startsWith("click ")) click(order.substring(6));
      if (order.startsWith("type ")) SwingUtilities.invokeLater(() -> commandField().setText(order.substring(5)));
      if (order.equals("f1")) SwingUtilities.invokeLater(() -> MitAreaTest.press(commandField(), KeyEvent.VK_F1));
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
        Window[] windows = Window.getWindows();
        for (int w = windows.length - 1; w >= 0 && found[0] == null; w--) found[0] = find(windows[w], text);
      });
    }
    if (found[0] == null) {
      System.out.println("TaltaTorDriver: no button " + text);
      return;
    }
    System.out.println("TaltaTorDriver: click " + text);
    SwingUtilities.invokeLater(found[0]::doClick);
  }

  /** The editable field of the form's panel that is not part of the tree. */
  static JTextField commandField() {
    for (Window w : Window.getWindows()) {
      for (CommandFormPanel panel : MitAreaTest.all(w, CommandFormPanel.class)) {
        for (JTextField f : MitAreaTest.all(panel, JTextField.class)) {
          if (f.isEditable() && f.isShowing() && f.getParent().getParent() == panel) return f;
        }
      }
    }
    return null;
  }

  static AbstractButton find(Window w, String text) {
    for (AbstractButton b : MitAreaTest.all(w, AbstractButton.class)) {
      if (b.isShowing() && b.isEnabled() && text.equals(b.getText())) return b;
    }
    return null;
  }
}
