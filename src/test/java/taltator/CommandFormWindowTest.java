/*
 * Starts the program through CommandFormTest.main once for the whole class and runs every test
 * against that one frame and its CommandFormPanel. System.out is captured so console lines can be
 * checked. Files are loaded by calling showPCMFile on the event thread, and fields are typed,
 * buttons clicked, keys pressed and focus left the same way. The command is read from the panel's
 * command field and the status from its StatusBar. Because tests share the frame, each loads its
 * own file, and the start state is read once before any test runs.
 */
package taltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import mellarex.CommandFormPanel;
import mellarex.InfoDiaCF;
import mellarex.StatusBar;
import mit.InfoDia;
import mit.MitArea;
import mit.MitAreaTest;

/**
 * Jobs 1 to 11: the test window as CommandFormTest.main builds it, with the PCM files loaded as its
 * "PCM file" button loads them once its file dialog is closed.
 */
public class CommandFormWindowTest {
  /**
   * The real output stream, put back after all tests.
   */
  private static final PrintStream stdout = System.out;
  /**
   * Everything the program prints. It is emptied before each test and before each load case.
   */
  private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
  private static JFrame frame;
  private static CommandFormPanel panel;
  private static String startCommand;

  @BeforeClass
  public static void startProgram() throws Exception {
    // Autoflush makes each println reach the buffer at once.
    System.setOut(new PrintStream(console, true));
    CommandFormTest.main(new String[0]);
    for (Frame f : Frame.getFrames()) {
      // If several visible frames hold a CommandFormPanel, the last one met is taken.
      if (f.isVisible() && !all(f, CommandFormPanel.class).isEmpty()) frame = (JFrame) f;
    }
    panel = all(frame, CommandFormPanel.class).get(0);
    // Read before any test loads a file, since the tests run in no fixed order on the shared
    // frame.
    startCommand = command();
  }

  @AfterClass
  public static void restore() {
    System.setOut(stdout);
    frame.dispose();
  }

  @Before
  public void clearConsole() {
    console.reset();
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static <T> List<T> all(Component c, Class<T> type) {
    return MitAreaTest.all(c, type);
  }

  static void load(String file) throws Exception {
    // Runs on the event thread and returns after the load, so the form and console are ready for
    // the checks.
    onEdt(() -> new CommandFormTest().showPCMFile(file));
  }

  static MitArea area() {
    return all(panel, MitArea.class).get(0);
  }

  /** The text fields of the form's nodes, in the order of the PCM tree. */
  static JTextField field(int i) {
    // Indexes count only the text fields inside the MitArea, so the command field is never among
    // them.
    return all(area(), JTextField.class).get(i);
  }

  static JTextField commandField() {
    for (JTextField f : all(panel, JTextField.class)) {
      // The command field is the editable text field outside the area. Fields inside the area are
      // excluded even when editable.
      if (f.isEditable() && !SwingUtilities.isDescendingFrom(f, area())) return f;
    }
    return null;
  }

  static String command() {
    return commandField().getText();
  }

  static String status() {
    // Padding is trimmed off the status text.
    return all(all(panel, StatusBar.class).get(0), JTextField.class).get(0).getText().trim();
  }

  static AbstractButton button(String text) {
    for (AbstractButton b : all(area(), AbstractButton.class)) {
      // Button texts are compared trimmed, so "LOG=" and "SLOW" match however they are padded.
      if (b.getText().trim().equals(text)) return b;
    }
    return null;
  }

  static void type(JTextField f, String text) throws Exception {
    onEdt(() -> f.setText(text));
  }

  static void press(Component c, int key) throws Exception {
    onEdt(() -> MitAreaTest.press(c, key));
  }

  static void leave(Component c) throws Exception {
    onEdt(() -> {
      for (FocusListener l : c.getFocusListeners()) {
        // Only listeners from the mit package get the synthetic focus-lost event. Swing's own
        // listeners are left alone.
        if (l.getClass().getName().startsWith("mit.")) l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
      }
    });
  }

  static <T extends Window> T showing(Class<T> type) {
    for (Window w : Window.getWindows()) {
      // The first visible window of the type, in the order getWindows returns them.
      if (type.isInstance(w) && w.isVisible()) return type.cast(w);
    }
    return null;
  }

  @Test
  public void startShowsAnEmptyFormAndThePcmFileButton() {
    assertTrue(frame.isVisible());
    assertEquals("", startCommand);
    // Exactly one button reads "PCM file".
    assertEquals(1, all(frame, AbstractButton.class).stream()
                 .filter(b -> b.getText().equals("PCM file")).count());
  }

  @Test
  public void loadShowsTheTreeTheLongNameAndTheCommand() throws Exception {
    load("examples/sample.pcm");
    onEdt(() -> frame.validate());
    // While a needed value is missing, the command has no closing ';'.
    assertEquals("SMPCMD:NAME=,NUM=,MODE=FAST,PAR=EM-", command());
    // The long name from the file is shown in one of the panel's text fields.
    assertTrue(all(panel, JTextField.class).stream().anyMatch(f -> f.getText().equals("Sample command")));
    // the children stand right of their father, one below another
    Component top = button("?").getParent().getParent().getComponent(0);
    Component name = button("?").getParent();
    Component num = all(area(), AbstractButton.class).get(1).getParent();
    assertTrue(name.getX() > top.getX() + top.getWidth());
    assertEquals(name.getX(), num.getX());
    assertTrue(num.getY() >= name.getY() + name.getHeight());
  }

  @Test
  public void loadErrorsAreReportedOnTheConsoleAndInADialog() throws Exception {
    // Each case pairs a file with the reason the console must name: missing, not PCM data, or a
    // PCM file with an error.
    String[][] cases = {{"no/such/file.pcm", "File not found"},
                        {"src/test/resources/pcm/notpcm.txt", "the content of the file is not pcm data"},
                        {"src/test/resources/pcm/broken.pcm", "there is an error in the PCM file"}};
    for (String[] c : cases) {
      console.reset();
      load(c[0]);
      // The console text serves as the failure message.
      assertTrue(console.toString(), console.toString().contains("Could not build a tree with the file " + c[0]));
      assertTrue(console.toString().contains(c[1]));
      InfoDiaCF dialog = showing(InfoDiaCF.class);
      assertNotNull(c[0], dialog);
      assertTrue(all(dialog, JTextArea.class).get(0).getText().startsWith("No CommandForm tree could be built"));
      // Disposed so the next case finds its own new dialog.
      onEdt(dialog::dispose);
    }
  }

  @Test
  public void fillingInUpdatesTheCommand() throws Exception {
    load("examples/sample.pcm");
    type(field(0), "abc");
    type(field(1), "5");
    assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=FAST,PAR=EM-", command());
    type(field(3), "7");
    // Filling the last needed value, PAR's 7, adds the closing ';'.
    assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=FAST,PAR=EM-7;", command());
    onEdt(() -> button("SLOW").doClick());
    onEdt(() -> button("LOG=").doClick());
    // Choosing LOG= adds an empty LOG value, which drops the ';' again until it is filled.
    assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=SLOW,LOG=,PAR=EM-7", command());
    type(field(2), "3");
    assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=SLOW,LOG=3,PAR=EM-7;", command());
    // Each new command is also printed with this prefix.
    assertTrue(console.toString().contains("New command: SMPCMD:NAME=abc,NUM=5,MODE=SLOW,LOG=3,PAR=EM-7;"));
    onEdt(() -> button("LOG=").doClick());
    // Unticking LOG= removes it together with its value.
    assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=SLOW,PAR=EM-7;", command());
  }

  @Test
  public void f5FillsTheFormFromTheCommandField() throws Exception {
    load("examples/sample.pcm");
    // SLOW is chosen first, so the F5 check can show the command switching it back to FAST.
    onEdt(() -> button("SLOW").doClick());
    type(commandField(), "SMPCMD:NAME=xyz,NUM=3,MODE=FAST,LOG=2,PAR=EM-9;");
    // F5 in the command field parses its text into the form.
    press(commandField(), KeyEvent.VK_F5);
    assertEquals("xyz", field(0).getText());
    assertEquals("3", field(1).getText());
    assertTrue(button("FAST").isSelected());
    assertTrue(button("LOG=").isSelected());
    assertEquals("9", field(3).getText());
    // The command is rebuilt from the form and matches what was typed.
    assertEquals("SMPCMD:NAME=xyz,NUM=3,MODE=FAST,LOG=2,PAR=EM-9;", command());
    // the last value keeps its last character, and a command without MODE leaves the choice
    type(commandField(), "SMPCMD:NAME=x.");
    press(commandField(), KeyEvent.VK_F5);
    assertEquals("x.", field(0).getText());
    assertTrue(button("FAST").isSelected());
  }

  @Test
  public void enterEscAndF1ReachTheListeners() throws Exception {
    load("examples/sample.pcm");
    // The same three keys must reach the listeners from the command field, a button and a tree
    // field.
    for (Component c : new Component[] {commandField(), button("SLOW"), field(0)}) {
      console.reset();
      press(c, KeyEvent.VK_ENTER);
      press(c, KeyEvent.VK_ESCAPE);
      press(c, KeyEvent.VK_F1);
      String out = console.toString();
      assertTrue(out, out.contains("received Enter message"));
      assertTrue(out.contains("received Escape message"));
      assertTrue(out.contains("received F1 message"));
    }
  }

  @Test
  public void helpButtonShowsTheNodesHelpAndValueRules() throws Exception {
    load("examples/sample.pcm");
    // The second button is the help of the NUM node.
    onEdt(() -> all(area(), AbstractButton.class).get(1).doClick());
    InfoDia help = showing(InfoDia.class);
    assertEquals("NUM", help.getTitle());
    String text = all(help, JTextArea.class).get(0).getText();
    assertTrue(text, text.contains("Number of copies."));
    // Besides the help text, the dialog shows the node's value rules.
    assertTrue(text.contains("numeric, range 1-10."));
    onEdt(() -> help.setVisible(false));
  }

  @Test
  public void badValuesAreFlaggedAndLeaveOnlyTheSeparator() throws Exception {
    load("examples/sample.pcm");
    type(field(1), "x");
    // A non-number is flagged at once.
    assertEquals("The input was not valid.", status());
    type(field(1), "55");
    // 55 lies outside 1 to 10, so NUM keeps only its separator in the command.
    assertEquals("SMPCMD:NAME=,NUM=,MODE=FAST,PAR=EM-", command());
    leave(field(1));
    // Leaving the field names the node in the status and marks the field red.
    assertEquals("Invalid value of NUM.", status());
    assertEquals(Color.red, field(1).getBackground());
    type(field(1), "10");
    // 10, the top of the range, is taken.
    assertEquals("SMPCMD:NAME=,NUM=10,MODE=FAST,PAR=EM-", command());
  }

  @Test
  public void variableSignIsAcceptedInANumberField() throws Exception {
    load("examples/sample.pcm");
    type(field(1), "$X");
    // A value starting with $ is accepted in a number field.
    assertEquals("SMPCMD:NAME=,NUM=$X,MODE=FAST,PAR=EM-", command());
  }

  @Test
  public void hyphenValuesAreBuiltFromTheirParts() throws Exception {
    load("src/test/resources/pcm/hyphen.pcm");
    // No part is chosen yet, so the value is the prefix EM- with no ';'.
    assertEquals("HYCMD:PAR=EM-", command());
    onEdt(() -> button("AB").doClick());
    assertEquals("HYCMD:PAR=EM-AB;", command());
    // the first text choice takes numbers from 1 to 9
    AbstractButton numberChoice = all(area(), AbstractButton.class).get(3);
    onEdt(numberChoice::doClick);
    type(field(0), "5");
    // A number in the text choice replaces the AB choice.
    assertFalse(button("AB").isSelected());
    assertEquals("HYCMD:PAR=EM-5;", command());
    type(field(0), "x");
    assertEquals("The input was not valid.", status());
    type(commandField(), "HYCMD:PAR=EM-CD");
    press(commandField(), KeyEvent.VK_F5);
    // F5 with EM-CD selects CD and clears the number choice.
    assertTrue(button("CD").isSelected());
    assertFalse(numberChoice.isSelected());
    assertEquals("HYCMD:PAR=EM-CD;", command());
  }

  @Test
  public void tigrisCommandsAreSeparatedBySpaces() throws Exception {
    load("src/test/resources/pcm/tigris.pcm");
    type(field(0), "abc");
    type(field(1), "5");
    // This tree builds its command with spaces, putting names and values after the command word
    // instead of using ':', '=' and ','.
    assertEquals("tcmd NAME abc N 5", command());
  }
}
