/*
 * Writes small trees to temporary PCM files, loads each into one MitArea, and checks the command
 * fetchCommandString builds as fields are typed, buttons clicked and commands analysed. Tree lines
 * are listed children first, each pop:N gathering the N entries written before it. The command
 * names them in reverse, so T, H, R become R, H, T. Field and button indexes follow the tree order
 * of MitAreaTest.all.
 */
package mit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules that values, alternatives and at-least-one groups follow. */
public class NodeRulesTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  /**
   * There is one area per test, since JUnit makes a new instance of the class for each test.
   */
  private final MitArea area = new MitArea();

  private void load(String... treeLines) throws Exception {
    File file = folder.newFile();
    // Each file starts with the #@PCM header line, followed by one tree entry per line.
    Files.writeString(file.toPath(), "#@PCM\n" + String.join("\n", treeLines) + "\n");
    // setPcmFileName must return 0, and the check runs on the event thread.
    SwingUtilities.invokeAndWait(() -> assertEquals(0, new NodeBuilder("").setPcmFileName(file.getPath(), area)));
  }

  private String command() {
    StringBuffer command = new StringBuffer();
    area.fetchCommandString(command);
    return command.toString();
  }

  /**
   * The text is set on the event thread before the command is read.
   */
  private String commandWith(JTextField field, String value) throws Exception {
    SwingUtilities.invokeAndWait(() -> field.setText(value));
    return command();
  }

  @Test
  public void repeatableHexAndQuotedValues() throws Exception {
    load("alphanumeric Q_TXT_Q", "parameter_exp T pop:1", "numeral H 1 1 40 0", "parameter_exp H pop:1",
         "numeral R 0 0 &&", "parameter_exp R pop:1", "command_expression VAL 1 pop:3", "Value rules");
    List<JTextField> fields = MitAreaTest.all(area, JTextField.class);
    // R takes lists joined by & and ranges joined by &&, so 1&3&&7 is kept. fields.get(0) is R,
    // since R comes first in tree order.
    assertEquals("VAL:R=1&3&&7,H=,T=,", commandWith(fields.get(0), "1&3&&7"));
    // A range must rise, so 7&&3 and 3&&3 fail, and & may not start or end the value. Each bad
    // value empties R, leaving only its separator.
    for (String bad : new String[] {"7&&3", "3&&3", "3&", "&&5"}) {
      assertEquals(bad, "VAL:R=,H=,T=,", commandWith(fields.get(0), bad));
    }
    // H'1F is taken while H'FF is not.
    assertEquals("VAL:R=,H=H'1F,T=,", commandWith(fields.get(1), "H'1F"));
    assertEquals("VAL:R=,H=,T=,", commandWith(fields.get(1), "H'FF"));
    // Quoted text keeps its quotes and its space. A quote inside unquoted text empties the value.
    assertEquals("VAL:R=,H=,T=\"a b\",", commandWith(fields.get(2), "\"a b\""));
    assertEquals("VAL:R=,H=,T=,", commandWith(fields.get(2), "a\"b"));
  }

  @Test
  public void analysisChoosesTheAlternativeThatTakesTheValue() throws Exception {
    load("numeral BV 0 0", "parameter_exp B pop:1", "alphanumeric AV", "parameter_exp A pop:1",
         "alternation_exp pop:2", "command_expression ALT 1 pop:1", "Alternatives");
    // Before any analysis, the alternative named first in the command, A, stands.
    assertEquals("ALT:A=,", command());
    SwingUtilities.invokeAndWait(() -> area.analyseCommand("ALT:B=5;"));
    assertEquals("ALT:B=5,", command());
    // Names are matched in any case and written upper-case, while the value xy keeps its case.
    SwingUtilities.invokeAndWait(() -> area.analyseCommand("alt:a=xy;"));
    assertEquals("ALT:A=xy,", command());
    // A command naming neither alternative leaves the form as it was.
    SwingUtilities.invokeAndWait(() -> area.analyseCommand("ALT:C=1;"));
    assertEquals("ALT:A=xy,", command());
    assertFalse(area.hasToBeFilled());
  }

  @Test
  public void anOptionalParameterWithoutValueIsAnOptionOfTheAlternation() throws Exception {
    load("literal X", "parameter_exp P pop:1", "parameter_exp V optional", "alternation_exp pop:2",
         "command_expression OPTALT 1 pop:1", "Optional alternative");
    List<AbstractButton> buttons = MitAreaTest.all(area, AbstractButton.class);
    // The second button picks V alone, written without '='. The fourth picks P with its literal X.
    SwingUtilities.invokeAndWait(() -> buttons.get(1).doClick());
    assertEquals("OPTALT:V,", command());
    SwingUtilities.invokeAndWait(() -> buttons.get(3).doClick());
    assertEquals("OPTALT:P=X,", command());
  }

  @Test
  public void atLeastOneBoxStaysTicked() throws Exception {
    load("literal Z", "literal Y", "literal X", "paraAtLeast1 pop:3", "parameter_exp OPTS pop:1",
         "command_expression ALCMD 1 pop:1", "At least one");
    // Skips the first button. The three boxes are X, Y and Z, as the commands below show.
    List<AbstractButton> boxes = MitAreaTest.all(area, AbstractButton.class).subList(1, 4);
    // X starts ticked, so the group is never empty.
    assertEquals("ALCMD:OPTS=X,", command());
    // Clicking the only ticked box leaves it ticked.
    SwingUtilities.invokeAndWait(() -> boxes.get(0).doClick());
    assertTrue(boxes.get(0).isSelected());
    assertEquals("ALCMD:OPTS=X,", command());
    SwingUtilities.invokeAndWait(() -> boxes.get(2).doClick());
    // Values join with & in tree order.
    assertEquals("ALCMD:OPTS=X&Z,", command());
    SwingUtilities.invokeAndWait(() -> boxes.get(0).doClick());
    // With Z ticked, X may now be cleared.
    assertEquals("ALCMD:OPTS=Z,", command());
    // Analysis ticks exactly the named boxes and clears Z.
    SwingUtilities.invokeAndWait(() -> area.analyseCommand("ALCMD:OPTS=X&Y;"));
    assertEquals("ALCMD:OPTS=X&Y,", command());
    assertFalse(boxes.get(2).isSelected());
  }
}
