/*
 * Represents one constant value in the option tree as a plain label, a radio button in a
 * ButtonGroup, or a checkbox under an AtLeastOneGroup. Which form it takes depends on the
 * constructor and on the father. The form decides selection: labels are always selected, radio
 * buttons follow their button, and checkboxes ask the AtLeastOneGroup father before unmarking.
 * When in effect, fetchCommandString writes the constant and then its children. During command
 * analysis, prepareForAnalyseCommand resets markCount, the fill methods request marks, and
 * atEndOfAnalyseCommand settles which radio button gets marked.
 */
package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ConstValNode extends MitNode {
  
  /**
   * Radio button or checkbox; stays null for the label form, so the null checks below choose the
   * label path.
   */
  AbstractButton node_button = null;
  private JLabel node_label = null;
  String theValue = null;
  /**
   * Value written to inFocus while the button has keyboard focus; focusLost puts 0 back.
   */
  protected static int buttonFocus = 2;
  /**
   * True for the radio button and checkbox forms, which are written and checked only while
   * selected.
   */
  private boolean clickable = false;
  /**
   * Listener references are kept so removeAllListeners can detach exactly what was attached.
   */
  private StateChanged node_buttonStateChanged = null;
  private key_listener node_buttonKey_listener = null;
  private AtLeastOneStateChanged node_buttonAtLeastOneStateChanged = null;
  private focus_listener node_buttonFocusListener = null;
  
  public ConstValNode(String aName, MitNode fth) {
    // a label
    super(aName, fth);
    father = fth;
    fth.addInfo("constant= " + name + "\n");
    node_label = new JLabel(name, SwingConstants.CENTER);
    theValue = name;
    node_label.setFont(myFont);
    node_label.setForeground(Color.black);
    node_label.setBorder(new EmptyBorder(5, 4, 5, 4));
    node_panel.add(node_label);
    // constant nodes are always selected
    setSelected(true);
  }
  
  /**
   * With no father the node is a selected label, with an AtLeastOneGroup father a checkbox, and
   * otherwise a radio button added to aBg, which is also stored as group.
   */
  public ConstValNode(String aName, MitNode fth, ButtonGroup aBg) {
    super(aName, fth);
    father = fth;
    if (father == null) {
      // node without a father: a plain label
      node_label = new JLabel(name, SwingConstants.CENTER);
      theValue = name;
      node_label.setFont(myFont);
      node_label.setForeground(Color.black);
      node_panel.add(node_label);
      // constant nodes are always selected
      setSelected(true);
    } else if (father instanceof AtLeastOneGroup) {
      createAtLeastOneNode(aName, (AtLeastOneGroup) father);
      fth.addInfo("constant= " + name + "\n");
      clickable = true;
    } else {
      // a radio button in the given button group
      fth.addInfo("constant= " + name + "\n");
      node_button = new JRadioButton(" " + name + " ");
      theValue = name;
      aBg.add(node_button);
      group = aBg;
      node_button.setFont(myFont);
      node_panel.add(node_button);
      clickable = true;
      // When the father has fewer than two children at this point, the single choice is
      // preselected.
      if (((MitNode) father).getNumberOfChildren() < 2) {
          mark();
      }
      node_buttonStateChanged = new StateChanged();
      node_button.addItemListener(node_buttonStateChanged);
      addFocusEar();
      node_buttonKey_listener = new key_listener(this);
      node_button.addKeyListener(node_buttonKey_listener);
    }
  }
  
  /**
   * group stays null here, which is how unMark tells the checkbox form apart; an empty name gets
   * blank padding text, while theValue keeps the raw name.
   */
  void createAtLeastOneNode(String aName, AtLeastOneGroup aGroup) {
    if (MitArea.debugmode)System.out.println("EmptyNode w. AtLeastOneGroup father");
    if (aName.equals("")) {
      node_button = new JCheckBox("   ");
    } else {
      node_button = new JCheckBox(" " + aName + " ");
    }
    theValue = aName;
    node_button.setFont(myFont);
    node_button.setForeground(Color.black);
    node_panel.add(node_button);
    if (((MitNode) father).getNumberOfChildren() < 2) {
        mark();
    }
    addFocusEar();
    node_buttonKey_listener = new key_listener(this);
    node_button.addKeyListener(node_buttonKey_listener);
    node_buttonAtLeastOneStateChanged = new AtLeastOneStateChanged();
    node_button.addItemListener(node_buttonAtLeastOneStateChanged);
  }
  
  /**
   * A focused button switches to focusFont, records buttonFocus and scrolls into view; losing
   * focus restores myFont and clears inFocus.
   */
  void addFocusEar() {
    node_buttonFocusListener = new focus_listener() {
      public void focusGained(FocusEvent event) {
        node_button.setFont(focusFont);
        inFocus = buttonFocus;
        scroll();
      }
      
      public void focusLost(FocusEvent event) {
        node_button.setFont(myFont);
        inFocus = 0;
      }
    };
    node_button.addFocusListener(node_buttonFocusListener);
  }
  
  /**
   * Each listener is removed only if it was attached and is then nulled, so a second call detaches
   * nothing more.
   */
  protected boolean removeAllListeners() {
    if (MitArea.debugmode)System.out.println("ConstValNode.removeAllListeners: " + this);
    if (node_buttonStateChanged != null) {
      node_button.removeItemListener(node_buttonStateChanged);
      node_buttonStateChanged = null;
    }
    if (node_buttonKey_listener != null) {
      node_button.removeKeyListener(node_buttonKey_listener);
      node_buttonKey_listener = null;
    }
    if (node_buttonFocusListener != null) {
      node_button.removeFocusListener(node_buttonFocusListener);
      node_buttonFocusListener = null;
    }
    if (node_buttonAtLeastOneStateChanged != null) {
      node_button.removeItemListener(node_buttonAtLeastOneStateChanged);
      node_buttonAtLeastOneStateChanged = null;
    }
    return super.removeAllListeners();
  }
  
  /**
   * The separator follows theValue: a space in tigris mode, otherwise a comma, so theValue "fast"
   * gives "fast,".
   */
  protected String getTheValue() {
    if(MitNode.mitArea.tigris)return theValue + " ";
    return theValue + ",";
  }
  
  // in a ButtonGroup the selection state follows the button
  boolean isSelected() {
    // Copies the radio button's state into the stored flag before returning it; labels and
    // checkboxes return the stored flag unchanged.
    if (group != null) {
      if (node_button.isSelected()) {
          setSelected(true);
      } else {
          setSelected(false);
      }
    }
    return selected;
  }
  
  /**
   * Selecting the button of a radio button also deselects its siblings through the ButtonGroup.
   */
  protected void mark() {
    if (node_button != null) node_button.setSelected(true);
    setSelected(true);
    if (MitArea.debugmode)System.out.println("In ConstValNode.mark. " + "name=" + name + " have done setSelected(true)");
  }
  
  /**
   * Labels and radio buttons ignore this call; only the checkbox form can be unmarked.
   */
  protected void unMark() {
    if (node_button != null) {
      // without a ButtonGroup this is a clickable node of an AtLeastOneGroup
      if (group == null) {
        // the father decides whether unmarking is allowed
        if (((AtLeastOneGroup)father).mayCallerUnmark()) {
          node_button.setSelected(false);
          setSelected(false);
        }
      }
    }
  }
  
  /**
   * Returns true only when this node is in effect and some child still needs filling; a node with
   * no children returns false.
   */
  public boolean hasToBeFilled() {
    if (group != null) {
      if (!node_button.isSelected()) {
          return false;
      }
    }
    if (clickable) {
      if (!this.isSelected()) {
          return false;
      }
    }
    Enumeration allChildren = children.elements();
    while (allChildren.hasMoreElements()) {
      MitNode item = (MitNode) allChildren.nextElement();
      if (item.hasToBeFilled()) {
          return true;
      }
    }
    return false;
  }
  
  public void fetchCommandString(StringBuffer optionString) {
    // Radio button form: its value and children are written only while its button is selected.
    if (group != null) {
      if (node_button.isSelected()) {
        optionString.append(getTheValue());
        Enumeration allChildren = children.elements();
        while (allChildren.hasMoreElements()) {
          ((MitNode) allChildren.nextElement()).fetchCommandString(optionString);
        }
      }
    } else if (clickable) {
      if (this.isSelected()) {
        if(!MitNode.mitArea.tigris) {
          // Counts the selected siblings that come before this node in the father's child order.
          int count = 0;
          // join with '&' when an earlier selected sibling has already been written
          if (((MitNode) father).getNumberOfChildren()>1) {
            Enumeration otherChildren = ((MitNode) father).getChildren().elements();
            while (otherChildren.hasMoreElements()) {
              MitNode testNode = (MitNode) otherChildren.nextElement();
              if (testNode == this) {
                break;
              } else if (testNode.isSelected()) {
                count++;
              }
            }
            if (count > 0) {
              // Replaces the last character with '&'. For example, if siblings a and b are both
              // selected, "a," becomes "a&" and then "a&b,".
              optionString.setLength(optionString.length()-1);
              optionString.append("&");
            }
          }
        }
        optionString.append(getTheValue());
        Enumeration allChildren = children.elements();
        while (allChildren.hasMoreElements()) {
          ((MitNode) allChildren.nextElement()).fetchCommandString(optionString);
        }
      }
    }
    // clickables are done above
    if(!clickable) {
        // Labels are always selected, so their value and children are written without any check.
        optionString.append(getTheValue());
        Enumeration allChildren = children.elements();
        while (allChildren.hasMoreElements()) {
          ((MitNode) allChildren.nextElement()).fetchCommandString(optionString);
        }
      return;
    }
  }
  
  /**
   * An unselected radio button or checkbox paints itself unselected and shows its subtree
   * deselected; otherwise it paints selected and continues down through the superclass.
   */
  protected void showSelectedPath() {
    active = true;
    if (clickable && ! isSelected()) {
      if (node_button.getBackground() != unselectedColor) {
        node_button.setBackground(unselectedColor);
      }
      super.showDeselectedPath();
    } else {
      if (node_button != null) {
        if (node_button.getBackground() != selectedColor) {
          node_button.setBackground(selectedColor);
        }
      } else if (node_label != null) {
        // A JLabel paints its background only when opaque.
        node_label.setOpaque(true);
        node_label.setBackground(selectedColor);
      } else {
        node_panel.setBackground(selectedColor);
      }
      super.showSelectedPath();
    }
  }
  
  protected void showDeselectedPath() {
    // Clears active and paints whichever widget exists, falling back to the panel, before the
    // superclass continues down.
    active = false;
    if (node_button != null) {
      node_button.setBackground(unselectedColor);
    } else if (node_label != null) {
      node_label.setOpaque(true);
      node_label.setBackground(unselectedColor);
    } else {
      node_panel.setBackground(unselectedColor);
    }
    super.showDeselectedPath();
  }
  
  protected void updateFont() {
    super.updateFont();
    if (node_button != null) {
        node_button.setFont(myFont);
    }
    if (node_label != null) {
        node_label.setFont(myFont);
    }
  }

  /**
   * Matching ignores case, so "FAST" matches the name "fast"; a match only requests a mark, which
   * for radio buttons is decided at the end of analysis.
   */
  protected boolean fillValue(String aValue) {
    if (MitArea.debugmode)System.out.println("In ConstValNode.fillValue. " + "aValue=" + aValue + " " + "name=" + name + " " + "TheValue=" + theValue);
    
    if (name.equalsIgnoreCase(aValue)) {
      if (MitArea.debugmode)System.out.println("In ConstValNode.fillValue. " + "name=" + name + " " + "will request mark and return true.");
      requestMark();
      return true; // aValue matched constant
    }
    return false;
  }
  
  protected boolean fillConstValue(String aValue) {
    return fillValue(aValue);
  }
  
  /**
   * When the superclass reports a match, this node requests a mark as well.
   */
  protected boolean fillParamWithValue(String aName, String aValue) {
    boolean requestMark = super.fillParamWithValue(aName, aValue);
    if (requestMark) {
        requestMark();
    }
    return requestMark;
  }
  
  
  
  // for the group considerations (atleast one..)
  
  protected void requestMark () {
    // Radio buttons only count the request so checkRequestedMark can choose among siblings; the
    // other forms mark at once.
    if (group != null) {
      markCount += 1;
    } else {
      mark();
    }
  }
  protected void checkRequestedMark() {
    if (group != null) {
      // Every matched sibling whose count reaches the highest count calls mark; on a tie the
      // ButtonGroup leaves only one of them selected.
      if (markCount > 0 && markCount >= ((MitNode) father).getChildHighestMarkCount()) {
        mark();
      }
    }
  }
  protected void prepareForAnalyseCommand() {
    // Reset before the superclass pass so counts from an earlier analysis do not carry over.
    markCount = 0;
    super.prepareForAnalyseCommand();
  }
  protected void atEndOfAnalyseCommand() {
    // This node settles its own mark before the superclass finishes.
    checkRequestedMark();
    super.atEndOfAnalyseCommand();
  }
}
