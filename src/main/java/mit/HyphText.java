/*
 * Backs one text-field item of a command form, whose text is checked as the user types, when focus
 * leaves, and when the value is built or filled from outside. A document listener runs okInput on
 * each insert and then calls showCommandString. okValue decides, per type, whether the whole text
 * is valid. getTheValue uses that result both to build the item's part of the command and to set
 * the alert flag that showSelectedPath later reads to paint the field red. Repeatable numeric
 * values are lists split by '&' (or by spaces in tigris mode), with '&&' joining a range.
 */
package mit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.TextEvent;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class HyphText extends HyphItem {
  /**
   * The field whose text is validated and sent; the second constructor reuses a field owned by a
   * check group instead of creating one.
   */
  JTextField node_text = null;
  private JLabel repeatLabel = new JLabel("&");
  /**
   * Column count for the field, cut to 8 for numeric items before the field is built.
   */
  private int numchars = 20;
  /**
   * Length past which insertUpdate warns; after a warning it becomes 998, so later warnings come
   * only once the text passes 998 characters.
   */
  private int maxLength = 300;
  private String lastTextValue = "";
  private boolean justDoneTextCorrection = false;
  /**
   * Inclusive bounds, checked by testNumber only when isRange is set.
   */
  private int rangeFrom, rangeTo;
  private boolean isRange, isRepeatable, isDefault;
  private int myDefault;
  private String type;
  private boolean isQuoted;
  /**
   * Set by getTheValue when the text fails okValue and read by showSelectedPath, so it reflects
   * the last value build, not necessarily the current text.
   */
  private boolean alert = false;
  /**
   * Marker stored in inFocus by TextFocusListener while this field has focus; showSelectedPath
   * does not paint red while it is set.
   */
  static int inputFocus = 33;
  /**
   * True while an invalid-input status is shown, so the status is cleared only once, when input
   * becomes valid again; shared with TextFocusListener.
   */
  boolean invalidFlagged = false;
  private boolean hyphensDebugmode = false;
  private HyphItem.TextField_key_listener myKeyListener = null;
  private HyphItem.focus_listener myFocusListener = null;
  private NodeTextChanged myNodeTextChanged = null;

  /**
   * Builds the field and, for repeatable items, the '&' label, then wires the document, focus and
   * key listeners and adds the help text. A quoted item's type becomes "quoted" whatever type is
   * passed, so the numeric checks never apply to it.
   */
  public HyphText(String name, 
                  MitNode node,
                  boolean clickable,
                  String type, 
                  boolean repeatable,
                  boolean isDefault,
                  int def,
                  boolean isRange, 
                  int from, 
                  int to,
                  boolean quoted) {
    super(name, node, clickable);
    rangeFrom = from;
    rangeTo = to;
    this.isRange = isRange;
    isRepeatable = repeatable;
    this.isDefault = isDefault;
    myDefault = def;
    this.type = type;
    isQuoted = quoted;
    if (isQuoted)
      this.type = "quoted";
    // Runs after the quoted override, so a quoted item declared numeric keeps 20 columns.
    if (this.type.equals("numeric"))
      numchars = 8;
    if (hyphensDebugmode) {
      System.out.println("HyphText constructor, type: " + this.type);
      System.out.println("HyphText constructor, isQuoted: " + this.isQuoted);
    }
    node_text = new JTextField(numchars);
    node_text.setPreferredSize(new Dimension(80,26));
    node_text.setFont(this.node.myFont);
    super_panel.add(node_text);
    if (isRepeatable) {
      repeatLabel.setFont(this.node.myFont);
      repeatLabel.setForeground(Color.black);
      super_panel.add(repeatLabel);
    }
    addTextCallback();
    addTextFocusListener();
    myKeyListener = new HyphItem.TextField_key_listener(this);
    node_text.addKeyListener(myKeyListener);
    // createInfo gets the raw type parameter, but it tests isQuoted first, so a quoted item still
    // gets the quoted help text.
    addInfo(createInfo(type, repeatable, isDefault, def, isRange, from, to, isQuoted));
  }

  /**
   * Checks the text field of a choice in a HyphCheckGroup as the fields above are checked; it is
   * not a part of the hyphen value.
   */
  HyphText(String name, MitNode node, JTextField field, String type, boolean repeatable,
           boolean isRange, int from, int to, boolean quoted) {
    // Uses the node-only super constructor and adds no listeners, widgets or help text; it sets
    // only the fields that okValue and its helpers read.
    super(node);
    this.name = name;
    node_text = field;
    rangeFrom = from;
    rangeTo = to;
    this.isRange = isRange;
    isRepeatable = repeatable;
    isQuoted = quoted;
    this.type = quoted ? "quoted" : type;
  }

  protected void addTextFocusListener() {
    myFocusListener = new TextFocusListener(this);
    node_text.addFocusListener(myFocusListener);
  }

  /**
   * Deletions only refresh the command string; insertions are validated first and return before
   * the refresh when invalid, and changedUpdate stays a no-op.
   */
  void addTextCallback() {
    myNodeTextChanged = new NodeTextChanged() {
        public void removeUpdate(DocumentEvent e) {
	  HyphText.this.showCommandString();
        }
        public void insertUpdate(DocumentEvent e) {
	  String s = HyphText.this.node_text.getText();
	  if (MitArea.debugmode) System.out.println(HyphText.this.name + ":" + s);
          // An invalid insert leaves lastTextValue and the command string unchanged until the next
          // valid insert or any deletion.
          if (!HyphText.this.okInput()) { // If input was not valid, flag it and stop here
	    HyphText.this.node.setStatus("The input was not valid.");
	    HyphText.this.invalidFlagged = true;
	    return;
          } else if (HyphText.this.invalidFlagged) {
	    HyphText.this.node.clearStatus();
	    HyphText.this.invalidFlagged = false;
	  }
	  // Warn about very long input and raise the limit
	  if (s.length() > HyphText.this.maxLength) {
	    // The field stays disabled while the dialog is built and is enabled again at the end of
	    // this method.
	    HyphText.this.node_text.setEnabled(false);
	    new InfoDia(HyphText.this.node.getFrame(),
			"CommandForm - Message",
			"Warning! The value given is very long.\n"
			+ "You can send at most " + 998 + " characters.\n");
	    HyphText.this.maxLength = 998;
	  }
	  HyphText.this.lastTextValue = s;
	  HyphText.this.showCommandString();
  	  HyphText.this.node_text.setEnabled(true);
        }
      };
    node_text.getDocument().addDocumentListener(myNodeTextChanged);
  }

  /**
   * Detaches the three listeners added here and nulls each reference, so a repeated call skips
   * them, then returns the superclass result.
   */
  protected boolean removeAllListeners() {
    if (myFocusListener != null) {
      node_text.removeFocusListener(myFocusListener);
      myFocusListener = null;
    }
    if (myKeyListener != null) {
      node_text.removeKeyListener(myKeyListener);
      myKeyListener = null;
    }
    if (myNodeTextChanged != null) {
      node_text.getDocument().removeDocumentListener(myNodeTextChanged);
      myNodeTextChanged = null;
    }
    return super.removeAllListeners();
  }

  /**
   * Builds this item's part of the command. Example: a hyphen item holding 5 gives " 5" in tigris
   * mode, "&5" when getAmpersandList is true, and "-5" otherwise, while a non-hyphen item gives
   * "5". Invalid text yields only the prefix and sets alert; an unselected clickable item gives
   * the empty string and leaves alert unchanged.
   */
  protected String getTheValue() {
    String s;
    if (clickable && !isSelected())
      return "";
    if (okValue()) {
      alert = false;
      if (isHyphen()) {
        if (MitNode.mitArea.tigris)
          s = " " + node_text.getText();
        else if (getAmpersandList())
          s = "&" + node_text.getText();
        else
          s = "-" + node_text.getText();
      } else
        s = node_text.getText();
    } else {
      alert = true;
      if (MitNode.mitArea.tigris)
        s = " ";
      else if (getAmpersandList())
        s = "&";
      else
        s = "-";
    }
    return s;
  }

  /**
   * Paints red only when the last build set alert and the field lacks focus, otherwise white; the
   * repeat label is recoloured only when the background actually changes to white.
   */
  protected void showSelectedPath() {
    if (clickable && !isSelected()) {
      showDeselectedPath();
    } else {
      super.showSelectedPath();
      // Mark an invalid value red unless the text field has focus
      if (alert && inFocus != inputFocus) {
        if (node_text.getBackground() != Color.red)
          node_text.setBackground(Color.red);
      } else {
        if (node_text.getBackground() != Color.white) {
          node_text.setBackground(Color.white);
          if (isRepeatable) {
            repeatLabel.setBackground(node.getSelectedColor());
            repeatLabel.setForeground(Color.black);
          }
        }
      }
      node_text.setEnabled(true);
    }
  }

  /**
   * Sets field and label to the unselected colour and disables the field, so a deselected
   * clickable item cannot be edited.
   */
  protected void showDeselectedPath() {
    super.showDeselectedPath();
    if (node_text.getBackground() != node.getUnselectedColor()) {
      node_text.setBackground(node.getUnselectedColor());
      if (isRepeatable) {
        repeatLabel.setBackground(node.getUnselectedColor());
        repeatLabel.setForeground(Color.black);
      }
    }
    node_text.setEnabled(false);
  }

  String createInfo(String type, 
                    boolean repeatable,
                    boolean isDefault,
                    int def,
                    boolean isRange, 
                    int rangeFrom, 
                    int rangeTo,
                    boolean isQuoted) {
    String rep = repeatable ? ", repeatable" : "";
    // For example, range 1 to 10 adds ", range 1-10".
    String rRange = isRange ? ", range " + rangeFrom + "-" + rangeTo : "";
    String dDef = isDefault ? ", default = " + def : "";
    String qQuoted = isQuoted ? ", within double quotes" : "";
    String s = "";
    String rules = "";
    if (isQuoted) {
      s += "CommandForm validates " + name + " as text within double quotes.\n";
    } else if (type.equalsIgnoreCase("alpha-numeric")) {
      rules = "characters";
    } else {
      rules = type + rep + rRange + dDef + qQuoted + ".";
      s += "CommandForm validates " + name + " with regard to:\n" + rules + "\n";
    }
    return s;
  }

  /**
   * Per-keystroke check, looser than okValue: for numeric items only the allowed characters are
   * tested, not syntax or range, so "12H" passes here but fails testNumber.
   */
  protected boolean okInput() {
    String s = node_text.getText();
    if (s.length() == 0) return true;
    if (type.equals("numeric"))
      return inputNumeralCheck(s);
    else
      return true;
  }

  /**
   * Allows the characters of decimal and H'..' hex numbers, plus the list separators of repeatable
   * items. Text holding the variable sign is accepted unchecked.
   */
  boolean inputNumeralCheck(String s){
    char next;
    if (node.variableSignInTextFieldsMode && s.indexOf(node.variableSign) != -1)
      return true;
    // Java groups each && term before the || chain, so a space is allowed only when tigris mode
    // and repeatable both hold, and '&' only for repeatable items.
    for (int i = 0; i < s.length(); i++) {
      next = s.charAt(i);
      if ( Character.isDigit(next)
	|| next == '\''
        || next == 'H' || next == 'h'
	|| next == 'A' || next == 'a'
	|| next == 'B' || next == 'b'
	|| next == 'C' || next == 'c'
	|| next == 'D' || next == 'd'
	|| next == 'E' || next == 'e'
	|| next == 'F' || next == 'f'
	|| MitNode.mitArea.tigris && isRepeatable && next == ' '
	|| isRepeatable && next == '&')
	continue;
      else
        return false;
    }
    return true;
  }
  
  /**
   * Full check used when the value is built, filled or left by focus: empty text is valid,
   * repeatable items use the list check, and others use testValue.
   */
  protected boolean okValue() {
    String s = node_text.getText();
    if (s.length() == 0) return true;
    if (isRepeatable)
      return testRepeatable(s);
    else
      return testValue(s);
  }

  /**
   * Numeric text must parse as decimal or H' hex and fit any range; quoted text must pass
   * testQuoted; any other type accepts all text.
   */
  protected boolean testValue(String s) {
    if (type.equals("numeric")) {
      long value = testNumber(s);
      if (value == -1)
        return false;
    } else {
      if (isQuoted)
        return testQuoted(s);
    }
    return true;
  }

  /**
   * After trimming, accepts text that starts and ends with a double quote and has no quote inside:
   * "\"ab\"" and "\"\"" pass, while "\"a\"b\"" and a lone quote fail, the latter because its first
   * and last quote share one index. Empty text and variable-sign text pass, and any exception
   * gives false.
   */
  protected boolean testQuoted(String s) {
  try {
    String inS = "";
    int opening = -1;
    int closing = -1;
    s = s.trim();
    if (s.length() == 0) return true;
    if (node.variableSignInTextFieldsMode && s.indexOf(node.variableSign) != -1) {
      return true;
    }
    if (s.startsWith("\"") && s.endsWith("\"")) {
      opening = s.indexOf("\"");
      closing = s.lastIndexOf("\"");
      if (opening == -1 || closing == -1)
        return false;
      // A distance of 1 between the quotes is an empty quoted string.
      if (closing - opening < 1)
        return false;
      else if (closing - opening == 1)
        return true;
      else { // check if the in part is a string w/o quotes
        inS = s.substring(opening + 1, closing);
        if ((inS.indexOf("\"") == -1))
          return true;
        else
          return false;
      }
    } else
      return false;
  } catch (Exception e) {
    if (MitArea.debugmode)
      System.out.println("Exception in HyphText testQuoted");
    return false;
  }
  }

  /**
   * Returns the parsed value, or -1 for bad syntax or an out-of-range value; variable-sign text
   * returns 1, so callers treat it as valid. With range 0-255, "H'ff" gives 255, "H'100" gives 256
   * and so -1, and "12" gives 12.
   */
  protected long testNumber(String s) {
    if (node.variableSignInTextFieldsMode && s.indexOf(node.variableSign) != -1)
      return 1;
    if (s.startsWith("H'") || s.startsWith("h'")) {
      String hex = s.substring(2);
      try {
         long value = Long.parseLong(hex,16);
         if (isRange && (value > rangeTo || value < rangeFrom))
           return -1;
         return value;
       } catch (NumberFormatException e) {
         return -1;
       }
     }
     try {
       long value = Long.parseLong(s);
       if (isRange && (value > rangeTo || value < rangeFrom))
         return -1;
         return value;
       } catch (NumberFormatException e) {
         return -1;
       }
  }

  /**
   * Checks a list value. For numeric items '&' separates values and '&&' joins a range whose end
   * must exceed the value before it: "1&3&&7" passes, while "5&&5", "&&5", "1&" and "1&&" fail.
   * Each number also passes testNumber, so range limits apply to every entry.
   */
  protected boolean testRepeatable(String s) {
    if (MitNode.mitArea.tigris)
      return testRepeatableForTigris(s);
    if (type.equals("numeric")) {
      // Delimiters come back as tokens so that a single '&' and '&&' can be told apart.
      StringTokenizer st = new StringTokenizer(s, "&", true);
      long previous = 0, curr;
      // Cleared only when a number is read at the start of a loop pass, not after an '&'.
      boolean justStarting = true;
      while ( st.hasMoreTokens() ) {
        String temp = st.nextToken();
        if (!temp.equals("&")) { // not just skipped an &
          previous = testNumber(temp);
          if ( previous == -1)
            return false;
          justStarting = false;
        } else {
          if (temp.equals("&")) { // Yes, just skipped an &
            if (st.countTokens() < 1) { // & at end - error
              return false;
            }
            temp = st.nextToken();
            if (temp.equals("&")) { // range given by &&
              if (justStarting) { // && at beginning - error
                return false;
              }
              if (st.countTokens() < 1) { // && at end - error
                return false;
              }
              temp = st.nextToken();
              curr = testNumber(temp);
              if (curr == -1) {
                return false;
              }
              // range end must be bigger than the previous value
              if ((curr < previous) || (curr == previous)) {
                return false;
              }
            } else { // a single value after &
              previous = testNumber(temp);
              if ( previous == -1)
                return false;
            }
          }
        }
      }
      return true;
    } else if (isQuoted) {
      try {
        StringTokenizer st = new StringTokenizer(s, "&");
        while (st.hasMoreTokens()) {
          if (!testQuoted(st.nextToken()))
            return false;
        }
        return true;
      } catch (Exception e) {
        if (MitArea.debugmode)
          System.out.println("Exception in HyphText testRepeatable");
        return false;
      }
    } else
      return true;
  }

  /**
   * Tigris lists are split on spaces, with runs of spaces treated as one separator; '&&' ranges
   * are not recognised, so each token must stand alone as a number or a quoted string.
   */
  private boolean testRepeatableForTigris(String s) {
    if (type.equals("numeric")) {
      try {
        StringTokenizer st = new StringTokenizer(s, " ");
        while (st.hasMoreTokens()) {
          if (testNumber(st.nextToken()) == -1)
	    return false;
        }
        return true;
      } catch (Exception e) {
        if (MitArea.debugmode)
          System.out.println("Exception in HyphText testRepeatableForTigris");
        return false;
      }
    } else if (isQuoted) {
      try {
        StringTokenizer st = new StringTokenizer(s, " ");
        while (st.hasMoreTokens()) {
          if (!testQuoted(st.nextToken()))
            return false;
        }
        return true;
      } catch (Exception e) {
        if (MitArea.debugmode)
          System.out.println("Exception 2 in HyphText testRepeatableForTigris");
        return false;
      }
    } else
      return true;
  }

  /**
   * Sets the field only if the text passes the same checks as okValue, then marks the item; empty
   * text is refused here although okValue accepts it. setText fires the document listener, which
   * refreshes the command string.
   */
  protected boolean fillValue(String s) {
    if (hyphensDebugmode) System.out.println(name + " Inside HyphText fillValue: " + s);
    if (s.length() == 0) return false;
    boolean checked = false;
    if (isRepeatable)
      checked = testRepeatable(s);
    else
      checked = testValue(s);
    if (checked) {
      node_text.setText(s);
      mark();
    }
    return checked;
  }

  protected void updateFont() {
    super.updateFont();
    node_text.setFont(node.myFont);
    if (repeatLabel != null)
      repeatLabel.setFont(node.myFont);
  }

  /**
   * No-op base listener; addTextCallback overrides only removeUpdate and insertUpdate.
   * textValueChanged is not a DocumentListener method, so the document never calls it.
   */
  class NodeTextChanged implements DocumentListener {
    public void removeUpdate(DocumentEvent e) {}
    public void insertUpdate(DocumentEvent e) {}
    public void changedUpdate(DocumentEvent e) {}
    public void textValueChanged(TextEvent e) {}
  }
}
