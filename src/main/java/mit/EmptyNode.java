/*
 * A node with no value of its own, shown either as an always-selected label or, under an
 * AtLeastOneGroup, as a checkbox that can be switched off. When in effect it writes getTheValue
 * and then its children into the command string. During analysis it passes constants and values
 * down to every child. A parameter whose name equals this node's name marks the node and offers
 * the value to its children.
 */
package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class EmptyNode extends MitNode {

  /**
   * Value written to inFocus while the checkbox has keyboard focus.
   */
  static int buttonFocus = 2;
  private JLabel node_label = null;
  JCheckBox node_button = null;
  private boolean clickable = false;
  /**
   * Stays true when the checkbox was built from an empty name; the focus listener then swaps the
   * padding text.
   */
  boolean noText = true;

  /**
   * Set only by createAtLeastOneNode; unMark uses it to consult the father first.
   */
  private boolean atLeastOneKind = false;
  private key_listener node_buttonKey_listener = null;
  private AtLeastOneStateChanged node_buttonAtLeastOneStateChanged = null;
  private focus_listener node_buttonFocusListener = null;

  /**
   * An AtLeastOneGroup father gives a checkbox; any other father gives a label that is selected at
   * once.
   */
  public EmptyNode(String aName, Object fth) {
    super(aName, fth);
    father = fth;
    if (fth instanceof AtLeastOneGroup) {
      createAtLeastOneNode(aName, (AtLeastOneGroup) fth);
    } else {
      // a label
      setSelected(true);
      if (MitArea.debugmode)System.out.println("EmptyNode w. Object father");
      if (aName.equals("")) {
        // if the input is ""
        node_label = new JLabel("");
      } else {
        // Only a named label is added to the panel and gets node help.
        node_label = new JLabel(aName, SwingConstants.CENTER);
        node_label.setFont(myFont);
        node_label.setForeground(Color.black);
        node_panel.add(node_label);
        if (!aName.equals("")) {
            createNodeHelp();
        }
      }
    }
  }

  /**
   * Same result as passing an AtLeastOneGroup to the Object constructor.
   */
  public EmptyNode(String aName, AtLeastOneGroup father) {
    super(aName, father);
    this.father = father;
    createAtLeastOneNode(aName, father);
  }

  /**
   * Unlike the label form, this marks the node clickable, so it is written and checked only while
   * selected.
   */
  void createAtLeastOneNode(String aName, AtLeastOneGroup aGroup) {
    atLeastOneKind = true;
    if (MitArea.debugmode)System.out.println("EmptyNode w. AtLeastOneGroup father");
    clickable = true;
    if (aName.equals("")) {
      node_button = new JCheckBox("   ");
    } else {
      node_button = new JCheckBox(aName);
      noText = false;
    }
    node_button.setFont(myFont);
    node_panel.add(node_button);
    // When the father has fewer than two children at this point, the checkbox starts checked.
    if (((MitNode) father).getNumberOfChildren() < 2) {
        mark();
    }
    node_buttonKey_listener = new key_listener(this);
    node_button.addKeyListener(node_buttonKey_listener);
    node_buttonAtLeastOneStateChanged = new AtLeastOneStateChanged();
    node_button.addItemListener(node_buttonAtLeastOneStateChanged);

    if (!aName.equals("")) {
        createNodeHelp();
    }

    // For an empty name the text alternates between two spaces when focused and three when not,
    // alongside the font swap.
    node_buttonFocusListener = new focus_listener() {
      public void focusGained(FocusEvent event) {
        if (noText) {
            node_button.setText("  ");
        }
        node_button.setFont(focusFont);
        inFocus = buttonFocus;
        scroll();
      }
      public void focusLost(FocusEvent event) {
        if (noText) {
            node_button.setText("   ");
        }
        node_button.setFont(myFont);
        inFocus = 0;
      }
    };
    node_button.addFocusListener(node_buttonFocusListener);

  }

  /**
   * Each listener is detached only if present and is then nulled, so repeated calls are harmless.
   */
  protected boolean removeAllListeners() {
    if (MitArea.debugmode)System.out.println("ConstValNode.removeAllListeners: " + this);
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
   * Sets the stored flag directly instead of calling setSelected.
   */
  protected void mark() {
    if (node_button != null) {
        node_button.setSelected(true);
    }
    selected = true;
  }

  /**
   * An unchecked checkbox needs nothing; otherwise the result is true only if some child still
   * needs filling.
   */
  public boolean hasToBeFilled() {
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
    // An unchecked checkbox writes nothing, not even its children.
    if (clickable && !isSelected()) {
      return;
    }
    optionString.append(getTheValue());
    Enumeration allChildren = children.elements();
    while (allChildren.hasMoreElements()) {
      ((MitNode) allChildren.nextElement()).fetchCommandString(optionString);
    }
  }

  protected void showSelectedPath() {
    // showDeselectedPath clears active, so active is set back to true afterwards.
    if (clickable && !isSelected()) {
      showDeselectedPath();
      active = true;
    } else {
      if (clickable) {
        if (node_button.getBackground() != selectedColor) {
          node_button.setBackground(selectedColor);
        }
      } else {
        if (node_label.getBackground() != selectedColor) {
          node_label.setBackground(selectedColor);
        }
      }
      active = true;
      super.showSelectedPath();
    }
  }

  protected void showDeselectedPath() {
    active = false;
    if (clickable) {
      if (node_button.getBackground() != unselectedColor) {
        node_button.setBackground(unselectedColor);
      }
    } else {
      if (node_label.getBackground() != unselectedColor) {
        node_label.setBackground(unselectedColor);
      }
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

  protected void unMark() {
    // The checkbox form unmarks only when the AtLeastOneGroup father allows it.
    if (atLeastOneKind) {
      // the father decides whether unmarking is allowed
      if (((AtLeastOneGroup)father).mayCallerUnmark()) {
        node_button.setSelected(false);
        setSelected(false);
      }
    } else if (node_button != null) {
      node_button.setSelected(false);
      setSelected(false);
    }
  }

  /**
   * The value belongs to the nodes below this one, as a parameter offers it: first as a constant,
   * then as a value.
   */
  protected boolean fillConstValue(String aValue) {
    return offerToChildren(aValue, true);
  }

  protected boolean fillValue(String aValue) {
    return offerToChildren(aValue, false);
  }

  /**
   * Every child is offered the value with no early stop, so several may take it; the result is
   * true if any did and false when there are no children.
   */
  private boolean offerToChildren(String aValue, boolean constant) {
    boolean taken = false;
    Enumeration allChildren = children.elements();
    while (allChildren.hasMoreElements()) {
      MitNode child = (MitNode) allChildren.nextElement();
      if (constant ? child.fillConstValue(aValue) : child.fillValue(aValue)) {
        taken = true;
      }
    }
    return taken;
  }

  protected boolean fillParamWithValue(String aName, String aValue) {
    boolean requestMark = false;
    // The name comparison ignores case; the children's fillValue results are ignored, and a match
    // marks this node either way.
    if (name.equalsIgnoreCase(aName)) {
      requestMark = true;
      // call fill value for all possible children
      // just to see if there is direct candidates
      Enumeration allChildren = children.elements();
      while (allChildren.hasMoreElements()) {
        ((MitNode) allChildren.nextElement()).fillValue(aValue);
      }
    } else {
      // On no name match the superclass decides, and a true result still marks this node.
      requestMark = super.fillParamWithValue(aName, aValue);
    }
    if (requestMark) {
        mark();
    }
    return requestMark;
  }
}
