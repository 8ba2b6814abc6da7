/*
 * Represents one fill-in value of a command form as a text field, optionally preceded by a radio
 * button when it is one alternative in a button group. Typed text is checked character by
 * character as it is inserted and as a whole value when focus leaves. Accepted text feeds the
 * command preview through fetchCommandString, which appends the value and a separator (a space in
 * tigris mode, a comma otherwise) and then recurses into child nodes. During command analysis,
 * prepareForAnalyseCommand, fillValue and atEndOfAnalyseCommand run in that order, so a grouped
 * alternative is only selected once all siblings have counted their matches.
 */
package mit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** 
 *  This node represents a terminal.
 *
 */
public class ValueNode extends MitNode {
  
  /**
   * Values stored in inFocus by the focus listeners: inputFocus while the text field has focus and
   * buttonFocus while the radio button has it; 0 means neither.
   */
  static int inputFocus = 2;
  static int buttonFocus = 3;
  JTextField     node_text = null;
  JRadioButton   node_button = null;
  /**
   * Added after the text field only for repeatable values, as a visual hint that several values
   * joined by ampersands are allowed.
   */
  private JLabel   repeatLabel = new JLabel(" & ", SwingConstants.CENTER);

  /**
   * Column width of the text field: 20 by default and 8 for numeric types.
   */
  private int numchars = 20;
  /**
   * True only for the radio-button constructor, so selection checks apply only to grouped
   * alternatives.
   */
  private boolean clickable = false;
  /**
   * Length above which insertUpdate warns about a long value; after the first warning it is raised
   * to 998, so the next warning comes only past 998 characters.
   */
  private int maxLength = 300;
  private int rangeFrom;
  private int rangeTo;
  private boolean isRange;
  private boolean isRepeatable;
  private boolean isDefault;
  private int myDefault;
  private String type;
  private boolean isQuoted;
  private String lastTextValue = "";
  private boolean justDoneTextCorrection = false;
  /**
   * Set by fetchCommandString when the value fails okValue, and read by showSelectedPath to paint
   * the field red.
   */
  private boolean alert = false;
  /**
   * Records that a status message about bad input is showing, so the next valid check clears it
   * exactly once.
   */
  boolean invalidFlagged = false;
  Color alertColor = Color.red;
  
  private focus_listener textFocusListener = null;
  private NodeTextChanged textListener = null;
  TextField_key_listener textKeyListener = null;
  private key_listener btnKeyListener = null;
  private FocusListener btnFocusListener = null;
  private StateChanged btnItemListener = null;
  
  
  /**
   * Builds a plain text-field node that is always selected because it has no button to choose it.
   */
  public ValueNode(String name_value, MitNode father_value, String type, boolean isRepeatable, boolean isDefault, int myDefault, 
	     boolean isRange, int rangeFrom, int rangeTo, boolean isQuoted) 
  {
    // Constructor
    super(name_value,father_value);
    // Uses the constructor arguments rather than fields, because the fields are assigned only
    // after this call.
    father_value.addInfo(createInfo(type, isRepeatable, isDefault, myDefault,
				    isRange, rangeFrom, rangeTo, isQuoted));
    
    this.rangeFrom = rangeFrom; this.rangeTo = rangeTo; this.isRange = isRange;
    this.isRepeatable = isRepeatable; this.isDefault = isDefault; this.myDefault = myDefault;
    this.type = type; this.isQuoted = isQuoted;

    // Numeric values get a narrower field: 8 columns instead of 20.
    if (this.type.equals("numeric")) numchars = 8;
    
    node_text = new JTextField(numchars);
    node_text.setPreferredSize(new Dimension(80, 26));
    node_text.setFont(myFont);
    node_panel.add(node_text);
    
    if (isRepeatable) {
      repeatLabel.setFont(myFont);
      repeatLabel.setForeground(Color.black);
      node_panel.add(repeatLabel);
    }
    
    if (this.isDefault)
      node_text.setText(Integer.toString(this.myDefault));
    // Listeners are attached after any default text is set, so setting the default raises no
    // validation or status message.
    addTextCallback();
    addTextFocusListener();
    setSelected(true);
  }
  
  
  
  /**
   * Builds a node that is one alternative in a ButtonGroup, with a radio button placed before the
   * text field.
   */
  public ValueNode(String name_value, MitNode father_value, ButtonGroup group, 
		   String type, boolean isRepeatable, boolean isDefault, int myDefault, 
		   boolean isRange, int rangeFrom, int rangeTo, boolean isQuoted) 
  {
    // Constructor
    super(name_value,father_value);
    father_value.addInfo(createInfo(type, isRepeatable, isDefault, myDefault,
				    isRange, rangeFrom, rangeTo, isQuoted));
    
    this.rangeFrom = rangeFrom; this.rangeTo = rangeTo; this.isRange = isRange;
    this.isRepeatable = isRepeatable; this.isDefault = isDefault; this.myDefault = myDefault;
    this.type = type; this.isQuoted = isQuoted;
    
    if (this.type.equals("numeric")) numchars = 8;
    
    node_button = new JRadioButton(" ");
    node_button.setForeground(Color.black);
    group.add(node_button);
    this.group = group;
    node_panel.add(node_button);
    clickable = true;
    // When the parent has fewer than two children at this point, this alternative is preselected.
    if (father_value.getNumberOfChildren() < 2) mark();
    
    btnFocusListener = new focus_listener() {
	public void focusGained(FocusEvent e) {
	  node_button.setFont(focusFont);
	  node_button.setText("   ");
	  // The rest of the node uses this to tell which of its components has focus; scroll then
	  // brings the node into view.
	  inFocus = buttonFocus;  
	  scroll();
	}
	
	public void focusLost(FocusEvent e) {
	  node_button.setText("   ");
	  inFocus = 0;
	}
      };
    node_button.addFocusListener(btnFocusListener);
    
    // StateChanged, key_listener and the focus listener are kept in fields so removeAllListeners
    // can detach them.
    btnItemListener = new StateChanged();
    node_button.addItemListener(btnItemListener);
    
    btnKeyListener = new key_listener(this); 
    node_button.addKeyListener(btnKeyListener);
    
    node_text = new JTextField(numchars);
    node_text.setPreferredSize(new Dimension(80, 26));
    node_text.setFont(myFont);
    node_panel.add(node_text);
    
    if (isRepeatable) {
      repeatLabel.setFont(myFont);
      repeatLabel.setForeground(Color.black);
      node_panel.add(repeatLabel);
    }
    
    if (this.isDefault)
      node_text.setText(Integer.toString(this.myDefault));
    addTextCallback();
    addTextFocusListener();
  }
  
  /**
   * Clears a red alert background when the user returns to the field and validates the complete
   * value when the user leaves it.
   */
  protected void addTextFocusListener() {
    textFocusListener = new focus_listener() {
	public void focusGained(FocusEvent e) {
	  if (node_text.getBackground() != Color.white) {
	    node_text.setBackground(Color.white);
	    node_panel.setBackground(selectedColor);
	  }
	  inFocus = inputFocus; 
	  scroll();
	}
	
	public void focusLost(FocusEvent e) {
	  inFocus = 0;
	  // An empty field is not reported here; hasToBeFilled flags empty values separately.
	  if (node_text.getText().length() > 0) {
	    if (!okValue()) {
	      node_text.setBackground(alertColor);
	      setStatus("Invalid value of "+((MitNode)father).getName()+".");
	      invalidFlagged = true;
	    } else if (invalidFlagged) {
	      clearStatus();
	      invalidFlagged = false;
	    }
	  }
	}
      };
    node_text.addFocusListener(textFocusListener);
  }
  
  /**
   * Attaches the document listener that validates each insertion and refreshes the command
   * preview, plus the key listener for keystrokes.
   */
  void addTextCallback() {
    textListener = new NodeTextChanged() {
	public void removeUpdate(DocumentEvent ev) {
	  mitArea.showCommand();
	}
	    
	// Insertions are checked only for allowed characters through okInput; the full value check
	// waits for focus loss.
	public void insertUpdate(DocumentEvent ev) {
	  String newValue = node_text.getText();
	  if(MitArea.debugmode) System.out.println(name+":"+newValue);
	  // On bad input the method returns early, so lastTextValue and the command preview are not
	  // updated for that insertion.
	  if(!okInput()) {
	    if (MitArea.debugmode) System.out.println("Not OK input");
	    setStatus("The input was not valid.");
	    invalidFlagged = true;
	    return;
	  } else if (invalidFlagged) {
	    clearStatus();
	    invalidFlagged = false;
	  }
	  // The field is disabled while the warning dialog is created and enabled again at the end of
	  // this method.
	  if (newValue.length() > maxLength) {
	    node_text.setEnabled(false);
	    new InfoDia(getFrame(), 
				       "CommandForm - Message", 
				       "Warning! The value given is very long.\n"+
				       "You can send at most 998 characters.\n");
	    maxLength = 998;
	  }
	  lastTextValue = newValue;
	  mitArea.showCommand();
	  node_text.setEnabled(true);
	}  // insertUpdate
      };
    node_text.getDocument().addDocumentListener(textListener);
    textKeyListener = new TextField_key_listener(this);
    node_text.addKeyListener(textKeyListener);
  }
  
  /**
   * Detaches every listener this class attached and nulls each field, so a repeated call does
   * nothing at this level. For text-only nodes the button listener fields are null, so the null
   * node_button is never touched.
   */
  protected boolean removeAllListeners() {
    if (textFocusListener != null) {
      node_text.removeFocusListener(textFocusListener);
      textFocusListener = null;
    }
    if (textListener != null) {
      node_text.getDocument().removeDocumentListener(textListener);
      textListener = null;
    }
    if (textKeyListener != null) {
      node_text.removeKeyListener(textKeyListener);
      textKeyListener = null;
    }
    if (btnKeyListener != null) {
      node_button.removeKeyListener(btnKeyListener);
      btnKeyListener = null;
    }
    if (btnFocusListener != null) {
      node_button.removeFocusListener(btnFocusListener);
      btnFocusListener = null;
    }
    if (btnItemListener != null) {
      node_button.removeItemListener(btnItemListener);
      btnItemListener = null;
    }
    return super.removeAllListeners();
  }  // removeAllListeners
  
  /**
   * Builds the help text for the parent. Example: type "numeric", repeatable, range 1 to 10,
   * default 5 gives "CommandForm validates <name> with regard to:\nnumeric, repeatable, range
   * 1-10, default = 5.\n".
   */
  String createInfo(String t_type, boolean t_isRepeatable, boolean t_isDefault, int t_myDefault, 
		    boolean t_isRange, int t_rangeFrom, int t_rangeTo, boolean t_isQuoted) 
  {
    String 
      repTxt = (t_isRepeatable ? ", repeatable" : ""), 
      rangeTxt = "", 
      defaultTxt = "", 
      quotedTxt = (t_isQuoted ? ", within double quotes" : "");
    String
      numtxt;
    Integer rangeFrom = null;
    try {
      rangeFrom = new Integer(t_rangeFrom);
    } catch (Exception e) {
      if (MitArea.debugmode) System.out.println("new Integer got wrong 1");
    }
    Integer rangeTo = null;
    try {
      rangeTo = new Integer(t_rangeTo);
    } catch (Exception e) {
      if (MitArea.debugmode) System.out.println("new Integer got wrong 2");
    }
    // The range part is added only when isRange is set.
    if (rangeFrom != null && rangeTo != null) {
      rangeTxt = (t_isRange ? ", range " + 
		  rangeFrom.toString() +
		  "-" + rangeTo.toString() 
		  : "");
    }
    defaultTxt = (t_isDefault ? ", default = " + 
		  t_myDefault 
		  : "");
    String info = "";
    // Quoted values get a fixed sentence that replaces the type, range and default details.
    if (t_isQuoted) 
      info = ("CommandForm validates "+name+
	      " as text within double quotes.\n");
    else if (t_type.equalsIgnoreCase("alpha-numeric")) 
      numtxt = "characters";
    else
      info = ("CommandForm validates "+name+
	      " with regard to:\n"+
	      t_type+repTxt+rangeTxt+defaultTxt+quotedTxt+".\n");
    return(info);
  }
  
  
  /**
   * The separator added here marks the end of this value in the command text. An empty field
   * therefore yields just " " or ",".
   */
  protected String getTheValue() {
    if (mitArea.tigris)
      return(node_text.getText()+" ");
    else
      return(node_text.getText()+",");
  }
  

  /**
   * Returns true when this selected value is empty or invalid, or when any child still needs
   * filling. An unselected grouped alternative never needs filling.
   */
  public boolean hasToBeFilled() {
    if (clickable && !isSelected()) return(false);
    String theValue = getTheValue();
    // The value equals the bare separator only when the text field is empty.
    if (mitArea.tigris) {
      if (theValue.equals(" ")) return(true);
    } else {
      if (theValue.equals(",")) return(true);
    }
    if (!okValue()) return(true);
    else {
      Enumeration e = children.elements();
      while(e.hasMoreElements()) {
	if(((MitNode)e.nextElement()).hasToBeFilled()) return(true);
      }
    }
    return(false);
  }
  
  /**
   * For grouped nodes, copies the radio button's state into selected before returning it, so the
   * flag follows the user's clicks.
   */
  boolean isSelected() {
    if (group != null) {
      if (node_button.isSelected())
	setSelected(true);
      else
	setSelected(false);
    }
    return selected;
  }
  
  /**
   * Unselected alternatives add nothing, not even their children's text.
   */
  public void fetchCommandString(StringBuffer s) {
    if (clickable) {
      if (!isSelected()) return;
    }
    // An invalid value is replaced by its bare separator so the following values stay in position.
    // The alert is set for showSelectedPath to paint.
    if (!okValue()) {
      if (mitArea.tigris)
	s.append(" ");
      else
	s.append(",");
      alert = true;
    }
    else {
      String theValue = getTheValue();
      s.append(theValue);
      alert = false;
    }
    // Children are appended after this value, depth first.
    Enumeration e = children.elements();
    while(e.hasMoreElements()) {
      ((MitNode)e.nextElement()).fetchCommandString(s);
    }
  }  // fetchCommandString
  
  /**
   * Paints this node as active. An unselected grouped alternative is greyed and disabled instead,
   * and its subtree is shown deselected.
   */
  protected void showSelectedPath() {
    active = true;
    // Each background is set only when it differs from the current one.
    if (clickable) {
      if (!isSelected()) {
	if (node_button != null)
	      if (node_button.getBackground() == unselectedColor);
	  else node_button.setBackground(unselectedColor);
	if (node_text.getBackground() != unselectedColor)
	  {
	    node_text.setBackground(unselectedColor);
	    node_panel.setBackground(unselectedColor);
	    node_text.setEnabled(false);
	    if (isRepeatable)
	      repeatLabel.setBackground(unselectedColor);
	  }
	super.showDeselectedPath();
	return;
      }
    }
    if (node_button != null)
      if (node_button.getBackground() == selectedColor);
      else node_button.setBackground(selectedColor);
    // The red alert is suppressed while the user is typing in the field and is shown again once
    // focus moves away.
    if (alert && inFocus != inputFocus)
      {
	if (node_text.getBackground() != Color.red)
	  node_text.setBackground(Color.red);
      }
    else if (node_text.getBackground() != Color.white)  
      {
	node_text.setBackground(Color.white);
	node_panel.setBackground(selectedColor);
      }
    // Re-enables a field that showDeselectedPath or the unselected branch above disabled.
    if (!node_text.isEnabled()) node_text.setEnabled(true);
    
    if (isRepeatable)
      if (repeatLabel.getBackground() != selectedColor)
	repeatLabel.setBackground(selectedColor);
    super.showSelectedPath();
  }
  
  /**
   * Greys out this node, disables its field and passes the deselection down through super.
   */
  protected void showDeselectedPath() {
    active = false;
    if (node_button != null)
      if (node_button.getBackground() == unselectedColor);
      else node_button.setBackground(unselectedColor);
    if (node_text.getBackground() != unselectedColor)
      {
	node_text.setBackground(unselectedColor);
	node_panel.setBackground(unselectedColor);
	if (isRepeatable)
	  repeatLabel.setBackground(unselectedColor);
      }
    node_text.setEnabled(false);
    super.showDeselectedPath();
  }
  
  /**
   * Selects both the radio button, when there is one, and the node's own flag.
   */
  protected void mark() {
    if (node_button != null)
      node_button.setSelected(true);
    setSelected(true);
  }
  
  /**
   * Checks characters only, through inputNumeralCheck, so a partial entry such as "H'" passes.
   * Non-numeric types accept anything.
   */
  protected boolean okInput() {
    String value = node_text.getText();
    if (value.length() == 0) return(true);
    if (type.equals("numeric"))
      return(inputNumeralCheck(value));
    else
      return(true);
  }
  
  /**
   * Single-character variant of okInput, with the same type rule.
   */
  protected boolean okInput(char value) {
    if (type.equals("numeric"))
      return(inputNumeralCheck(value));
    else
      return(true);
  }
  
  
  /**
   * Validates the complete text: an empty field counts as valid, and repeatable values are split
   * before each part is tested.
   */
  protected boolean okValue() {
    String theValue = node_text.getText();
    if (theValue.length() == 0) return(true);
    if (isRepeatable)
      return(testRepeatable(theValue));
    else
      return(testValue(theValue));
  }
  
  /**
   * Accepts an empty string, text containing the variable sign when that mode is on, or text
   * wrapped in double quotes with no quote inside. Examples: "\"\"" passes, "\"ab\"" passes,
   * "\"a\"b\"" fails, and a lone quote fails because its first and last index are equal.
   */
  protected boolean testQuoted(String value) {
    try {
      int firstQuote, lastQuote;
      
      String valueStr = value.trim();
      if (valueStr.length() == 0) {
        return(true);
      }
      
      
      // In variable mode any text containing the variable sign skips quote checking.
      if (variableSignInTextFieldsMode
          && valueStr.indexOf(variableSign) != -1) {
        return(true);
      }

      if (valueStr.startsWith("\"") && valueStr.endsWith("\"")) {
	firstQuote = valueStr.indexOf("\"");
	lastQuote = valueStr.lastIndexOf("\"");
	if (firstQuote != -1 && lastQuote != -1) {
	  if (lastQuote - firstQuote < 1) {
	    return(false);
	  } else if (lastQuote - firstQuote == 1) {
	    return(true);
	  } else if (valueStr.substring(firstQuote +1, lastQuote).indexOf("\"") == -1) {
	    return(true);
	  } else {
	    return(false);
	  }
	}
      }
      return(false);
    } catch (Exception e) {
      if (MitArea.debugmode)
	System.out.println("Exception at testQuoted");
      return(false);
    }
  }
  
  /**
   * Parses decimal or, after an H' or h' prefix, hexadecimal. Example: "H'1F" gives 31. It returns
   * -1 on a parse error or when the number is outside an enabled range, and 1 for text with the
   * variable sign.
   */
  protected long testNumber(String value) {
    long realval = -1;
    
    if (variableSignInTextFieldsMode && value.indexOf(variableSign) != -1) {
      return 1;
    }

    if (value.startsWith("H'") || value.startsWith("h'")) {
      try {
        realval = Long.parseLong(value.substring(2), 16);
      } catch (NumberFormatException nfe) {
        return -1;
      }
    } else {
      try {
        realval = Long.parseLong(value);
      } catch (NumberFormatException nfe) {
        return -1;
      }

    }
    // Both range bounds are inclusive.
    if (isRange && (realval > rangeTo || realval < rangeFrom)) {
      return -1;
    }
    
    return realval;
  }

  /**
   * Trims the value before testing. Numeric types must parse within range; quoted text must pass
   * testQuoted; other types always pass.
   */
  protected boolean testValue(String value) {
    String valueString = value.trim(); 
    if (type.equals("numeric")) {
      long nbr = testNumber(valueString);
      if (nbr == -1) {
        return false;
      }
    } else {
      if (isQuoted) {
	return testQuoted(valueString);
      }
    }
    return true;
  }
  
  /**
   * Validates several values in one field. In tigris mode they are separated by spaces, otherwise
   * by ampersands.
   */
  protected boolean testRepeatable(String value) {
    if (mitArea.tigris)
      return(testRepeatableForTigris(value));
    // The tokenizer returns the ampersands too. A single "&" separates values, and "&&" joins an
    // ascending pair. Example: "1&3&&7" passes, "5&&3" and "3&&3" fail, and a leading "&&" or
    // trailing "&" fails.
    if (type.equals("numeric")) {
      StringTokenizer sttest = new StringTokenizer(value,"&",true);
      boolean first = true;
      long current = 0;
      long next = 0;
      while (sttest.hasMoreTokens()) {
	String helpValue = sttest.nextToken();
	if (!helpValue.equals("&"))
	  {
	    current = testNumber(helpValue);
	    first = false;
	    if (current == -1) return(false);
	  }
	else if (helpValue.equals("&")) {
	      // An ampersand with nothing after it makes the value invalid.
	      if (sttest.countTokens() >= 1) {
		String op = sttest.nextToken();
		// Second ampersand of "&&": it needs a preceding number and a following number strictly
		// greater than current.
		if (op.equals("&")) {
		  if (first) return(false);
		  if (sttest.countTokens() >= 1) {
		    next = testNumber(sttest.nextToken());
		    if (next == -1) return(false);
		    // current is not advanced to next, so a following "&" starts a new comparison from its
		    // own number.
		    if (next >= current && next != current) continue;
		    else return(false);
		  }
		  else return(false);
		}
		else {
		          // After a single ampersand, the next token becomes the new current value.
		          current = testNumber(op);
		          if (current == -1) return(false);
		      }
	      }
	      else return(false);
	    }
	  }
 
      return(true);      
    } else {
      // Each ampersand-separated part must itself be a quoted string. Unquoted text types accept
      // anything.
      if (isQuoted) {
	// We have to qualify the textstring between each &.
	try {
	  StringTokenizer st = new StringTokenizer(value,"&");
	  while (st.hasMoreTokens()) {
	    String helpValue = st.nextToken();
	    if (!(testQuoted(helpValue))) return(false);
	  }
	} catch (Exception e) {
	  if (MitArea.debugmode)
	    System.out.println("Exception in ValueNode testRepeatable");
	  return(false);
	}
      } 
      return(true);
    }
  }
  
  /**
   * Same checks as testRepeatable but with space-separated parts and no "&&" pairs. Each numeric
   * part only has to parse and fall within range.
   */
  private boolean testRepeatableForTigris(String value) {
    if (type.equals("numeric")) {
      try {
	// Repeated spaces give no empty tokens, so extra spaces between values are accepted.
	StringTokenizer sttest = new StringTokenizer(value," ");
	while (sttest.hasMoreTokens()) {
	  String helpValue = sttest. nextToken();
	  long returnValue = testNumber(helpValue);
	  if (returnValue == -1) return(false);
	}    
      } catch (Exception e) {
	if (MitArea.debugmode) 
	  System.out.println("Exception in ValueNode testRepeatableForTigris"); 
	return(false); 
      }
    } else {
      if (isQuoted) {
	// We have to qualify the textstring between each space.
	try {
	  StringTokenizer st = new StringTokenizer(value," ");
	  while (st.hasMoreTokens()) {
	    String helpValue = st.nextToken();
	    if (!(testQuoted(helpValue))) return(false);
	  }
	} catch (Exception e) {
	  if (MitArea.debugmode)
	    System.out.println("Exception 2 in ValueNode testRepeatableForTigris");
	  return(false);
	}
      } 
    }
    return(true);
  }
  
  
  /**
   * Allows digits, the hexadecimal letters A to F, H and the apostrophe in either case, plus
   * spaces and ampersands when the value is repeatable. It checks characters only, not their
   * order.
   */
  boolean inputNumeralCheck(String value) {
    if (variableSignInTextFieldsMode
        && value.indexOf(variableSign) != -1) {
      return(true);
    }

    // An empty string passes because the loop never runs.
    for (int i = 0; i < value.length(); i++) {
      char oneChar = value.charAt(i);
      if (!(Character.isDigit(oneChar)) &&
	  oneChar != 'A' && oneChar != 'a' &&
	  oneChar != 'B' && oneChar != 'b' &&
	  oneChar != 'C' && oneChar != 'c' &&
	  oneChar != 'D' && oneChar != 'd' &&
	  oneChar != 'E' && oneChar != 'e' &&
	  oneChar != 'F' && oneChar != 'f' &&
	  oneChar != 'H' && oneChar != 'h' &&
	  oneChar != '\'' &&
	  !(isRepeatable && oneChar == ' ') &&
	  !(isRepeatable && oneChar == '&'))
	return(false);
    }
    return(true);
  }
  
  /**
   * Keystroke version of the string check. variableSign is searched for this one character, so any
   * character of the sign is accepted in variable mode.
   */
  boolean inputNumeralCheck(char value) {
    if (variableSignInTextFieldsMode
        && variableSign.indexOf(value) != -1) {
      return(true);
    }
    
    char oneChar = value;
    // Backspace and delete are always accepted.
    if (oneChar == ((char) 8) || oneChar == ((char) 127)) return(true);
    if (!(Character.isDigit(oneChar)) &&
	oneChar != 'A' && oneChar != 'a' &&
	oneChar != 'B' && oneChar != 'b' &&
	oneChar != 'C' && oneChar != 'c' &&
	oneChar != 'D' && oneChar != 'd' &&
	oneChar != 'E' && oneChar != 'e' &&
	oneChar != 'F' && oneChar != 'f' &&
	oneChar != 'H' && oneChar != 'h' &&
	oneChar != '\'')
      if (isRepeatable && oneChar == ' ')
	return(true);
      else
	if (isRepeatable && oneChar == '&')
	  return(true);
	else
	  return(false);
    return(true);
  }
  
  /**
   * Applies the current font to every component this class adds, after super updates the shared
   * ones.
   */
  protected void updateFont() {
    super.updateFont();
    if (node_button != null)
      {
	node_button.setFont(myFont);
      }
    node_text.setFont(myFont);
    if (repeatLabel != null)
      repeatLabel.setFont(myFont); 
  }
  
  /**
   * Fills the field from analysed command text. An empty string is rejected, and otherwise the
   * same tests as okValue decide. setText raises the document events, so the insert listener and
   * command preview run as for typed text.
   */
  protected boolean fillValue(String s) {
    if (s.length() == 0) return(false);
    boolean res = false;
    if (isRepeatable)
       res = testRepeatable(s);
    else
      res = testValue(s);
    // Only a matching value is written and requests selection; a rejected string leaves the field
    // unchanged.
    if (res) {
      node_text.setText(s);
      requestMark();
    }
    return(res);
  }
  
  /**
   * Inside a group, a match is only counted. checkRequestedMark later selects this alternative
   * only if it matched and its count reaches the highest count among its siblings.
   */
  protected void requestMark() {
    if (group != null)
      markCount++;
    else mark();
  } // requestMark
  
  /**
   * Ties count as matches, so several siblings with the same highest count each call mark. Being
   * in the same ButtonGroup, the one marked last ends up selected.
   */
  protected void checkRequestedMark() {
    if (group != null && markCount > 0 && markCount >= ((MitNode)father).getChildHighestMarkCount())
      mark();
  } // checkRequestedMark


  
  /**
   * Clears last analysis's match count before any fillValue call increments it.
   */
  protected void prepareForAnalyseCommand() {
    markCount = 0;
    super.prepareForAnalyseCommand();
  } // prepareForAnalyseCommand
  
  
  
  /**
   * The check must run after all siblings have been filled, since it compares against their
   * highest count.
   */
  protected void atEndOfAnalyseCommand() {
    checkRequestedMark();
    super.atEndOfAnalyseCommand();
  } // atEndOfAnalyseCommand
  
  /**
   * No-op DocumentListener base; addTextCallback overrides insertUpdate and removeUpdate, and
   * changedUpdate stays empty.
   */
  class NodeTextChanged implements DocumentListener {
    public void changedUpdate(DocumentEvent ev) {
    }  // changedUpdate
    
    /**
     * Not part of DocumentListener, so the document never calls it.
     */
    public void textValueChanged(TextEvent ev) {
    }  // textValueChanged
    
    public void insertUpdate(DocumentEvent ev) {
    }  // insertUpdate
    public void removeUpdate(DocumentEvent ev) {
    }  // removeUpdate		  
  } // NodeTextChanged
  
}
