package mit;

import java.awt.event.FocusAdapter;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A part of a hyphen value: it registers with its HyphenGroup and shows itself on super_panel, on
 * the group's panel. A clickable part has a check box that switches it on and off; the others are
 * always on.
 */
public abstract class HyphItem {

  static int buttonFocus = 2;
  String name;
  MitNode node;
  boolean clickable = false;
  JPanel super_panel = new JPanel();
  JCheckBox item_button = null;
  boolean noButtonText = true;
  int inFocus = 0;
  /** The place of this part in its group. */
  private int index;
  private ItemListener buttonItemListener = null;
  private focus_listener buttonFocusListener = null;
  private TextField_key_listener buttonKeyListener = null;

  public HyphItem(String name, MitNode node) {
    this(name, node, false);
  }

  public HyphItem(String name, MitNode node, boolean clickable) {
    this.name = name;
    this.node = node;
    this.clickable = clickable;
    index = ((HyphenGroup) node).addItem(this);
    node.node_panel.add(super_panel);
    if (clickable) {
      item_button = new JCheckBox("   ");
      item_button.setFont(node.myFont);
      super_panel.add(item_button);
      buttonItemListener = e -> updateView();
      item_button.addItemListener(buttonItemListener);
      buttonFocusListener = new ItemFocusListener(this);
      item_button.addFocusListener(buttonFocusListener);
      buttonKeyListener = new TextField_key_listener(this);
      item_button.addKeyListener(buttonKeyListener);
    }
  }

  /** A part that only checks values for another and is not shown. */
  HyphItem(MitNode node) {
    this.node = node;
  }

  protected abstract String getTheValue();

  boolean isSelected() {
    return !clickable || item_button.isSelected();
  }

  protected void mark() {
    if (clickable) item_button.setSelected(true);
  }

  protected void unMark() {
    if (clickable) item_button.setSelected(false);
  }

  /** An earlier part of the group is on, so this one is written after a hyphen. */
  protected boolean isHyphen() {
    return ((HyphenGroup) node).isCallerHyphen(index);
  }

  /** The parts of a hyphen value are joined by '-'; no PCM line makes an '&' list of them. */
  protected boolean getAmpersandList() {
    return false;
  }

  protected void showCommandString() {
    ((HyphenGroup) node).showCommandString();
  }

  /** Shows the command text and the path anew after this part has changed. */
  void updateView() {
    showCommandString();
    ((HyphenGroup) node).showPath();
  }

  protected void addInfo(String info) {
    node.addInfo(info);
  }

  /**
   * A part that is on has to be filled while its value, without the separator before it, is
   * empty; an invalid value gives only the separator.
   */
  protected boolean hasToBeFilled() {
    if (!isSelected()) return false;
    String value = getTheValue().trim();
    if (value.startsWith("-") || value.startsWith("&")) value = value.substring(1);
    return value.length() == 0;
  }

  protected boolean fillValue(String value) {
    return false;
  }

  protected boolean fillConstValue(String value) {
    return false;
  }

  protected void showSelectedPath() {
    super_panel.setBackground(node.getSelectedColor());
    if (item_button != null) item_button.setBackground(node.getSelectedColor());
  }

  protected void showDeselectedPath() {
    super_panel.setBackground(node.getUnselectedColor());
    if (item_button != null) item_button.setBackground(node.getUnselectedColor());
  }

  protected void updateFont() {
    if (item_button != null) item_button.setFont(node.myFont);
  }

  protected boolean removeAllListeners() {
    if (item_button != null) {
      item_button.removeItemListener(buttonItemListener);
      item_button.removeFocusListener(buttonFocusListener);
      item_button.removeKeyListener(buttonKeyListener);
    }
    return true;
  }

  /** Base of the focus listeners of the parts' buttons and fields. */
  class focus_listener extends FocusAdapter {
  }

  /**
   * Keys as on the nodes: Enter, Esc and F1 go to the area's send, cancel and help; Page Up, Page
   * Down, Home and End scroll it.
   */
  class TextField_key_listener extends KeyAdapter {
    private final MitNode.key_listener keys;

    TextField_key_listener(HyphItem item) {
      keys = item.node.new key_listener(item.node);
    }

    public void keyPressed(KeyEvent k) {
      keys.keyPressed(k);
    }
  }
}
