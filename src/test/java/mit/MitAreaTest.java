/*
 * Builds a MitArea with no owner from examples/sample.pcm and records every event its action
 * listener gets. It checks them as names are set, values typed, keys pressed and a node focused.
 * Two static helpers are shared with the other tests: all collects components of a type in tree
 * order, and press feeds a key straight to a component's key listeners. The whole test runs in one
 * event-thread task, so each event has arrived before its check.
 */
package mit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 21: a MitArea used on its own, without an owner, tells its listeners what happens. */
public class MitAreaTest {
  /**
   * Every MitAreaEvent the listener got, in order. It is cleared before the parts that look at
   * events from the start.
   */
  private final List<MitAreaEvent> events = new ArrayList<>();

  /**
   * Walks depth-first with the parent before its children, in each container's component order, so
   * get(0) is the first match met going down. The component itself counts when it matches.
   */
  public static <T> List<T> all(Component c, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c)) found.add(type.cast(c));
    if (c instanceof Container) {
      for (Component k : ((Container) c).getComponents()) found.addAll(all(k, type));
    }
    return found;
  }

  public static void press(Component c, int key) {
    // A KEY_PRESSED event with time and modifiers 0 and no key character.
    KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED);
    // Bypasses the event queue and focus. Only listeners added to this very component hear the
    // key, and they hear it at once.
    for (KeyListener l : c.getKeyListeners()) l.keyPressed(e);
  }

  /**
   * The action commands of the recorded events, in the order they came.
   */
  private List<String> names() {
    List<String> names = new ArrayList<>();
    for (MitAreaEvent e : events) names.add(e.getActionCommand());
    return names;
  }

  @Test
  public void listenersHearCommandsStatusLongNameKeysAndScrolling() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      MitArea area = new MitArea();
      area.addActionListener(e -> events.add((MitAreaEvent) e));
      // The load must return 0, and its first event sets the long name read from the file.
      assertEquals(0, new NodeBuilder("").setPcmFileName("examples/sample.pcm", area));
      assertEquals("Sample command", events.get(0).getLongName(null));
      assertEquals(MitAreaEvent.SetLongName_EVENT, events.get(0).getID());

      JTextField name = all(area, JTextField.class).get(0);
      // Setting the text sends a NewCommand event at once. Its command lists every value so far,
      // empty ones included.
      name.setText("abc");
      MitAreaEvent last = events.get(events.size() - 1);
      assertEquals(MitAreaEvent.NewCommand_EVENT, last.getID());
      assertEquals("SMPCMD:NAME=abc,NUM=,MODE=FAST,PAR=EM-,", last.getConstructedCommand());

      all(area, JTextField.class).get(1).setText("x");
      // "x" in the second field, the number NUM, is rejected with this status message. The
      // getter's name is used as it stands.
      assertEquals("The input was not valid.", events.get(events.size() - 1).getStausMessage());

      events.clear();
      // The fifth button in tree order. Its key listeners and focus listener are used below.
      AbstractButton slow = all(area, AbstractButton.class).get(4);
      for (int key : new int[] {KeyEvent.VK_ENTER, KeyEvent.VK_ESCAPE, KeyEvent.VK_F1, KeyEvent.VK_PAGE_UP,
                                KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_HOME, KeyEvent.VK_END}) {
        press(slow, key);
      }
      // Each of the seven keys gives an action command of its own, in the order pressed.
      assertEquals(List.of("Enter", "Esc", "F1", "PageUp", "PageDown", "ScrollHome", "ScrollEnd"), names());
      // The Enter event carries the command as it stands, with the name typed earlier.
      assertTrue(events.get(0).getConstructedCommand().startsWith("SMPCMD:NAME=abc"));

      events.clear();
      area.getPreferredSize();
      // The last focus listener is taken to be the area's own, and it is called directly with a
      // gained event.
      slow.getFocusListeners()[slow.getFocusListeners().length - 1]
        .focusGained(new FocusEvent(slow, FocusEvent.FOCUS_GAINED));
      assertEquals(MitAreaEvent.ScrollTo_EVENT, events.get(0).getID());
      // The ScrollTo event gives the location of the node holding the button, which is its parent.
      assertEquals(slow.getParent().getLocation(), events.get(0).getNodePosition());

      area.changeFontName("Serif");
      // changeFontName reaches the text fields too.
      assertEquals("Serif", name.getFont().getName());
    });
  }
}
