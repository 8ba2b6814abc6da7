/*
 * Loads examples/sample.pcm into a MitArea and checks the help dialog of its NAME node and the
 * modal warning for a long value. Dialogs are found among all visible windows as InfoDia with an
 * exact title. The help test runs each round as one event-thread task. The warning test must queue
 * the long value with invokeLater and poll from the test thread, because the modal warning would
 * block a waiting call.
 */
package mit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The help dialog of the nodes and the modal warning about long values. */
public class InfoDiaTest {

  /**
   * Only visible InfoDia windows count, so a help dialog closed by hiding no longer matches.
   */
  static InfoDia showing(String title) {
    for (Window w : Window.getWindows()) {
      if (w instanceof InfoDia && w.isVisible() && ((InfoDia) w).getTitle().equals(title)) return (InfoDia) w;
    }
    return null;
  }

  @Test
  public void helpClosesEveryWayAndReopensWhereItWas() throws Exception {
    MitArea area = new MitArea();
    SwingUtilities.invokeAndWait(() -> new NodeBuilder("").setPcmFileName("examples/sample.pcm", area));
    // The first button in the area's tree order opens the help of the NAME node.
    AbstractButton help = MitAreaTest.all(area, AbstractButton.class).get(0);
    // There are six ways to close. "X" falls to the default branch, which sends the window-closing
    // event a title-bar close would send.
    String[] ways = {"Esc", "Space", "Enter", "button Enter", "OK", "X"};
    for (int i = 0; i < ways.length; i++) {
      String way = ways[i];
      // Each round moves the dialog to a place of its own, for example (120, 70) in round 2, so a
      // reopen at an earlier place would fail.
      Point place = new Point(100 + 10 * i, 50 + 10 * i);
      // The whole round is one event-thread task, which works only because opening the help
      // returns without waiting for it to close.
      SwingUtilities.invokeAndWait(() -> {
        help.doClick();
        InfoDia dia = showing("NAME");
        assertNotNull(way, dia);
        JTextArea text = MitAreaTest.all(dia, JTextArea.class).get(0);
        JButton ok = MitAreaTest.all(dia, JButton.class).get(0);
        assertTrue(text.getText().contains("Name of the object to handle."));
        dia.setLocation(place);
        switch (way) {
          // press calls the key listeners directly, so keys handled only through key bindings
          // would not be seen.
          case "Esc": MitAreaTest.press(text, KeyEvent.VK_ESCAPE); break;
          case "Space": MitAreaTest.press(text, KeyEvent.VK_SPACE); break;
          case "Enter": MitAreaTest.press(text, KeyEvent.VK_ENTER); break;
          case "button Enter": MitAreaTest.press(ok, KeyEvent.VK_ENTER); break;
          case "OK": ok.doClick(); break;
          default: dia.dispatchEvent(new WindowEvent(dia, WindowEvent.WINDOW_CLOSING));
        }
        // Closing must hide the dialog, and the reopened help must stand where it was moved.
        assertFalse(way, dia.isVisible());
        help.doClick();
        assertEquals(way, place, showing("NAME").getLocation());
        // The dialog is hidden by hand so the next round starts with no help showing.
        showing("NAME").setVisible(false);
      });
    }
  }

  /**
   * The timeout ends the polling loop below if the warning never shows.
   */
  @Test(timeout = 20000)
  public void aLongValueWarnsAndHoldsTheFieldUntilOk() throws Exception {
    MitArea area = new MitArea();
    SwingUtilities.invokeAndWait(() -> new NodeBuilder("").setPcmFileName("examples/sample.pcm", area));
    List<JTextField> fields = MitAreaTest.all(area, JTextField.class);
    // The value is queued, not waited for, because the 301-character value opens a modal warning
    // inside setText, which would hold invokeAndWait until OK.
    SwingUtilities.invokeLater(() -> fields.get(0).setText("a".repeat(301)));
    InfoDia warning = null;
    // Polls every 50 ms until the warning is visible.
    while (warning == null) {
      Thread.sleep(50);
      warning = showing("CommandForm - Message");
    }
    assertTrue(warning.isModal());
    assertTrue(MitAreaTest.all(warning, JTextArea.class).get(0).getText().contains("very long"));
    // The field stays disabled while the warning is open.
    assertFalse(fields.get(0).isEnabled());
    JButton ok = MitAreaTest.all(warning, JButton.class).get(0);
    // Clicking OK ends the modal wait, which lets the queued setText finish.
    SwingUtilities.invokeAndWait(ok::doClick);
    // An empty task flushes whatever the click queued, so closing and re-enabling have happened
    // before the checks.
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(warning.isDisplayable());
    assertTrue(fields.get(0).isEnabled());
    StringBuffer command = new StringBuffer();
    area.fetchCommandString(command);
    // The long value goes into the command in full, not cut short.
    assertTrue(command.toString().startsWith("SMPCMD:NAME=" + "a".repeat(301) + ","));
  }
}
