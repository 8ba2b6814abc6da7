/*
 * Keeps a column of mutually exclusive check boxes inside one part of a hyphen value: each box is
 * either a constant or a choice with a text field, and a HyphText checks what is typed in that
 * field. Each HyphCheckboxItem adds itself to choices and to super_panel when it is built, so the
 * add methods only construct one. Ticking a box runs choose, which unticks the rest and has the
 * group redraw its command text and path. getTheValue then reads the ticked choice if its value is
 * valid. Command analysis ticks a choice through fillConstValue or fillValue, and
 * removeAllListeners detaches the choices' listeners before the base detaches its own.
 */
package mit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A part of a hyphen value that holds the choices at its place, one below another: constants and
 * choices with a text field. The ticked choice, with its typed value, stands at that place; ticking
 * one unticks the others.
 */
public class HyphCheckGroup extends HyphItem {

  /** Value of a choice's inTheFocus while its text field has the focus. */
  static int inputFocus = 3;
  /**
   * Holds every choice in the order it was added; this order also decides which choice the fill
   * methods try first.
   */
  private Vector choices = new Vector();

  public HyphCheckGroup(String name, MitNode node) {
    super(name, node);
    super_panel.setLayout(new ColumnLayout());
  }

  /** Adds a constant choice. */
  public void add(String aName) {
    // The new item registers itself in choices and on super_panel, so the reference is not kept.
    new HyphCheckboxItem(aName, null);
    addInfo("constant= " + aName + "\n");
  }

  /** Adds a choice with a text field, checked as HyphText checks its value. */
  public void add(String aName, String type, boolean repeatable, boolean isDefault, int def,
                  boolean isRange, int from, int to, boolean quoted) {
    // A numeric field gets 8 columns and any other type 20; with a default, the field starts out
    // showing def, so 5 shows as "5".
    JTextField field = new JTextField(type.equals("numeric") ? 8 : 20);
    if (isDefault) field.setText(Integer.toString(def));
    HyphCheckboxItem item = new HyphCheckboxItem(aName, field);
    // The checker works on the same field, so it checks what the user types there.
    item.checker = new HyphText(aName, node, field, type, repeatable, isRange, from, to, quoted);
    addInfo(item.checker.createInfo(type, repeatable, isDefault, def, isRange, from, to, quoted));
  }

  protected String getTheValue() {
    // Only a ticked choice whose value passes its checker counts; with none, the value stays
    // empty, and if several were ticked the last in order would win.
    String value = "";
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
      if (item.isSelected() && item.okValue()) value = item.getValue();
    }
    // After an earlier part is on, the value gets a separator, a space in tigris mode and
    // otherwise a hyphen, so a ticked constant ALL gives "-ALL". An empty value still gets the
    // separator, and hasToBeFilled strips it before testing for emptiness.
    if (!isHyphen()) return value;
    return (MitNode.mitArea.tigris ? " " : "-") + value;
  }

  protected void unMark() {
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      ((HyphCheckboxItem) e.nextElement()).setSelected(false);
    }
  }

  protected boolean fillConstValue(String value) {
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
      // Only constant choices match here, by name regardless of case; the first match is ticked,
      // and its item listener then unticks the others.
      if (item.item_text == null && item.myName.equalsIgnoreCase(value)) {
        item.setSelected(true);
        return true;
      }
    }
    return false;
  }

  protected boolean fillValue(String value) {
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
      // Only choices with a field are tried, in order, and the first whose checker accepts the
      // value is ticked.
      if (item.item_text != null && item.checker.fillValue(value)) {
        item.setSelected(true);
        return true;
      }
    }
    return false;
  }

  protected void showSelectedPath() {
    super.showSelectedPath();
    paintChoices(node.getSelectedColor());
  }

  protected void showDeselectedPath() {
    super.showDeselectedPath();
    paintChoices(node.getUnselectedColor());
  }

  private void paintChoices(Color colour) {
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
      item.setBackground(colour);
      // getParent is the row panel the choice was put on, so the field's row takes the colour too.
      item.getParent().setBackground(colour);
    }
  }

  protected void updateFont() {
    super.updateFont();
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
      item.setFont(node.myFont);
      if (item.item_text != null) item.item_text.setFont(node.myFont);
    }
  }

  protected boolean removeAllListeners() {
    Enumeration e = choices.elements();
    while (e.hasMoreElements()) {
      ((HyphCheckboxItem) e.nextElement()).removeListeners();
    }
    // The choices are detached first; the base then removes any button listeners and returns true.
    return super.removeAllListeners();
  }

  /** One choice: a check box, with a text field beside it for a choice that takes a value. */
  class HyphCheckboxItem extends JCheckBox {
    /**
     * The enclosing group, passed to the key listener as the HyphItem whose node receives the
     * keys.
     */
    HyphCheckGroup owner = HyphCheckGroup.this;
    String myName;
    JTextField item_text;
    HyphText checker = null;
    int inTheFocus = 0;
    boolean invalidFlagged = false;
    int maxLength = 300;
    String lastTextValue = "";
    /**
     * These are kept so that removeListeners can detach exactly the instances added here.
     */
    private FocusListener focusListener;
    private ItemListener itemListener;
    private KeyListener keyListener;
    private FocusListener textFocusListener = null;
    private DocumentListener textListener = null;

    HyphCheckboxItem(String aName, JTextField field) {
      // A constant shows its name padded with spaces as its label; a choice with a field gets a
      // blank label, because the field stands beside it.
      super(field == null ? " " + aName + " " : "   ");
      myName = aName;
      item_text = field;
      setFont(node.myFont);
      JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
      row.add(this);
      focusListener = field == null ? new HyphCheckGroupFocusPlain(this) : new HyphCheckGroupFocusText(this);
      addFocusListener(focusListener);
      itemListener = e -> choose(this);
      addItemListener(itemListener);
      // One key listener serves both the box and its field, and removeListeners removes it from
      // both.
      keyListener = new TextField_key_listener(owner);
      addKeyListener(keyListener);
      if (field != null) {
        field.setPreferredSize(new Dimension(80, 26));
        field.setFont(node.myFont);
        row.add(field);
        textFocusListener = new HyphCheckGroupFocusInput(this);
        field.addFocusListener(textFocusListener);
        textListener = new HyphCheckGroupTextChange(this);
        field.getDocument().addDocumentListener(textListener);
        field.addKeyListener(keyListener);
      }
      // Rows go onto super_panel in the order the choices are added.
      super_panel.add(row);
      choices.addElement(this);
    }

    boolean okInput() {
      // A constant choice has no checker, so it always passes.
      return checker == null || checker.okInput();
    }

    boolean okValue() {
      return checker == null || checker.okValue();
    }

    String getValue() {
      return item_text == null ? myName : item_text.getText();
    }

    void removeListeners() {
      removeFocusListener(focusListener);
      removeItemListener(itemListener);
      removeKeyListener(keyListener);
      if (item_text != null) {
        item_text.removeFocusListener(textFocusListener);
        item_text.getDocument().removeDocumentListener(textListener);
        item_text.removeKeyListener(keyListener);
      }
    }

    /** Base of the focus listeners of the choice's box and field. */
    class focus_listener extends FocusAdapter {
    }

    /** Base of the listeners to the choice's text. */
    class NodeTextChanged implements DocumentListener {
      /**
       * The bodies are empty, so a subclass overrides only the updates it needs.
       */
      public void insertUpdate(DocumentEvent e) {}
      public void removeUpdate(DocumentEvent e) {}
      public void changedUpdate(DocumentEvent e) {}
    }
  }

  /** A ticked choice unticks the others. */
  private void choose(HyphCheckboxItem chosen) {
    // Unticking a box also calls this; then nothing is unticked and only the view is redrawn. Each
    // untick below re-enters here with an unticked item.
    if (chosen.isSelected()) {
      Enumeration e = choices.elements();
      while (e.hasMoreElements()) {
        HyphCheckboxItem item = (HyphCheckboxItem) e.nextElement();
        if (item != chosen) item.setSelected(false);
      }
    }
    updateView();
  }
}
