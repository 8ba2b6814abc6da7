package mit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A node of the command tree. Each node shows itself on its own node_panel in the MitArea, keeps
 * its children in the order of the command text and lays out and paints its subtree.
 */
public abstract class MitNode {

  /** The area that shows the tree; set by the top node. */
  static MitArea mitArea = null;
  /** Value of inFocus while the help button has the focus. */
  static int questionFocus = 1;
  /** Room between a node and its children, where the lines are drawn. */
  static final int X_GAP = 30;
  static final int Y_GAP = 8;

  protected String name;
  protected Object father;
  protected Vector children = new Vector();
  protected JPanel node_panel = new JPanel();
  JButton node_help = null;
  protected Font myFont;
  protected Font focusFont;
  protected Color selectedColor;
  protected Color unselectedColor;
  protected boolean selected = false;
  protected boolean active = false;
  protected ButtonGroup group = null;
  protected int markCount = 0;
  protected int inFocus = 0;
  protected int version = 0;
  protected boolean topOfMIT = false;
  protected boolean variableSignInTextFieldsMode;
  protected String variableSign;
  int x, y, width, height;

  private String info = "";
  private help_listener helpActionListener = null;
  private HelpFocusListener helpFocusListener = null;
  private key_listener helpKeyListener = null;

  public MitNode(String name, Object father) {
    this.name = name;
    this.father = father;
    if (father instanceof MitArea) {
      mitArea = (MitArea) father;
      // the nodes place their panels themselves
      mitArea.setLayout(null);
    } else if (father instanceof MitNode) {
      ((MitNode) father).children.addElement(this);
    }
    if (MitArea.debugmode) System.out.println("MitNode: " + name);
    setFonts();
    selectedColor = mitArea.getPreferredColor();
    unselectedColor = mitArea.getDefaultBackgroundColor();
    variableSignInTextFieldsMode = mitArea.variableSignInTextFieldsMode;
    variableSign = mitArea.variableSign;
    mitArea.add(node_panel);
  }

  private void setFonts() {
    myFont = new Font(mitArea.getPreferredFontName(), Font.PLAIN, mitArea.getPreferredFontSize());
    focusFont = new Font(mitArea.getPreferredFontName(), Font.BOLD, mitArea.getPreferredFontSize());
  }

  public abstract boolean hasToBeFilled();

  public abstract void fetchCommandString(StringBuffer commandString);

  protected String getTheValue() {
    return "";
  }

  public String getName() {
    return name;
  }

  public int getNumberOfChildren() {
    return children.size();
  }

  public Vector getChildren() {
    return children;
  }

  // ////////////////////////// layout and painting ////////////////////////// //

  /**
   * Places this node at x, y and its subtree beside it: in the horizontal layout the children
   * stand to the right, one below another; in the vertical one below, side by side. Returns the
   * size of the subtree.
   */
  public Dimension prepareToPaint(int x, int y, boolean vertical) {
    this.x = x;
    this.y = y;
    Dimension d = node_panel.getPreferredSize();
    width = d.width;
    height = d.height;
    // placed here too, so that the panel is laid out in the same pass as the area
    node_panel.setBounds(x, y, width, height);
    int along = 0;
    int across = 0;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      MitNode child = (MitNode) e.nextElement();
      if (vertical) {
        Dimension cd = child.prepareToPaint(x + along, y + height + Y_GAP, true);
        along += cd.width + X_GAP;
        across = Math.max(across, cd.height);
      } else {
        Dimension cd = child.prepareToPaint(x + width + X_GAP, y + along, false);
        along += cd.height + Y_GAP;
        across = Math.max(across, cd.width);
      }
    }
    if (children.isEmpty()) return new Dimension(width, height);
    if (vertical) return new Dimension(Math.max(width, along - X_GAP), height + Y_GAP + across);
    return new Dimension(width + X_GAP + across, Math.max(height, along - Y_GAP));
  }

  /**
   * Puts the panel where prepareToPaint placed it, draws the lines to the children and paints
   * them.
   */
  public void paintNode(Graphics g, JComponent comp, boolean vertical) {
    node_panel.setBounds(x, y, width, height);
    g.setColor(Color.black);
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      MitNode child = (MitNode) e.nextElement();
      if (vertical)
        g.drawLine(x + width / 2, y + height, child.x + child.width / 2, child.y);
      else
        g.drawLine(x + width, y + height / 2, child.x, child.y + child.height / 2);
      child.paintNode(g, comp, vertical);
    }
  }

  protected void scroll() {
    mitArea.scrollTo(node_panel.getLocation(), node_panel.getSize());
  }

  // ////////////////////////// selection ////////////////////////// //

  protected void setSelected(boolean flag) {
    selected = flag;
  }

  boolean isSelected() {
    return selected;
  }

  protected void mark() {
    setSelected(true);
  }

  protected void unMark() {
    setSelected(false);
  }

  protected void requestMark() {
    mark();
  }

  protected void checkRequestedMark() {
  }

  protected int getChildHighestMarkCount() {
    int highest = 0;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      highest = Math.max(highest, ((MitNode) e.nextElement()).markCount);
    }
    return highest;
  }

  protected ButtonGroup getAltGroup() {
    return group;
  }

  protected void showSelectedPath() {
    active = true;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).showSelectedPath();
    }
  }

  protected void showDeselectedPath() {
    active = false;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).showDeselectedPath();
    }
  }

  /**
   * The button of this node was ticked or unticked: the selection follows it, then the path and
   * the command are shown anew.
   */
  protected void selectNode() {
    setSelected(!selected);
    refresh();
  }

  private void refresh() {
    mitArea.showSelectedPath();
    mitArea.showCommand();
  }

  /** Keeps the selection of a radio button's node in step with the button. */
  class StateChanged implements ItemListener {
    public void itemStateChanged(ItemEvent event) {
      setSelected(event.getStateChange() == ItemEvent.SELECTED);
      refresh();
    }
  }

  /**
   * Keeps the selection of a check box under an AtLeastOneGroup in step with the box; unticking
   * the last ticked box of the group is refused.
   */
  class AtLeastOneStateChanged implements ItemListener {
    public void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() == ItemEvent.SELECTED) {
        setSelected(true);
      } else if (((AtLeastOneGroup) father).mayCallerUnmark()) {
        setSelected(false);
      } else {
        ((AbstractButton) event.getItemSelectable()).setSelected(true);
        return;
      }
      refresh();
    }
  }

  // ////////////////////////// command analysis ////////////////////////// //

  protected void prepareForAnalyseCommand() {
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).prepareForAnalyseCommand();
    }
  }

  protected void atEndOfAnalyseCommand() {
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).atEndOfAnalyseCommand();
    }
  }

  /**
   * Offers the pair to every child, so that each alternative can count its matches.
   */
  protected boolean fillParamWithValue(String aName, String aValue) {
    boolean taken = false;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      if (((MitNode) e.nextElement()).fillParamWithValue(aName, aValue)) taken = true;
    }
    return taken;
  }

  protected boolean fillValue(String aValue) {
    return false;
  }

  protected boolean fillConstValue(String aValue) {
    return false;
  }

  // ////////////////////////// help ////////////////////////// //

  protected void addInfo(String text) {
    info += text;
  }

  /** Puts a help button on the panel; it shows the help text collected for this node. */
  protected void createNodeHelp() {
    node_help = new JButton("?");
    node_help.setFont(myFont);
    helpActionListener = new help_listener();
    node_help.addActionListener(helpActionListener);
    helpFocusListener = new HelpFocusListener(this);
    node_help.addFocusListener(helpFocusListener);
    helpKeyListener = new key_listener(this);
    node_help.addKeyListener(helpKeyListener);
    node_panel.add(node_help);
  }

  class help_listener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      InfoDia.showInstance(name, info);
    }
  }

  // ////////////////////////// keys and focus ////////////////////////// //

  /** Base of the focus listeners of the nodes' buttons and fields. */
  class focus_listener extends FocusAdapter {
  }

  /**
   * Enter, Esc and F1 go to the area's send, cancel and help; Page Up, Page Down, Home and End
   * scroll it.
   */
  class key_listener extends KeyAdapter {
    /** Every node sends its keys to the one area, so the node is not kept. */
    key_listener(MitNode node) {
    }

    public void keyPressed(KeyEvent k) {
      switch (k.getKeyCode()) {
        case KeyEvent.VK_ENTER: mitArea.pushSend(); break;
        case KeyEvent.VK_ESCAPE: mitArea.pushCancel(); break;
        case KeyEvent.VK_F1: mitArea.pushHelp(); break;
        case KeyEvent.VK_PAGE_UP: mitArea.scrollUp(); break;
        case KeyEvent.VK_PAGE_DOWN: mitArea.scrollDown(); break;
        case KeyEvent.VK_HOME: mitArea.scrollHome(); break;
        case KeyEvent.VK_END: mitArea.scrollEnd(); break;
      }
    }
  }

  /** The same keys, on a node's text field. */
  class TextField_key_listener extends key_listener {
    TextField_key_listener(MitNode node) {
      super(node);
    }
  }

  // ////////////////////////// status and frame ////////////////////////// //

  protected void setStatus(String aStatus) {
    mitArea.setStatus(aStatus);
  }

  protected void clearStatus() {
    mitArea.clearStatus();
  }

  protected JFrame getFrame() {
    return mitArea.getFrame();
  }

  protected Color getSelectedColor() {
    return selectedColor;
  }

  protected Color getUnselectedColor() {
    return unselectedColor;
  }

  // ////////////////////////// fonts, colours, variables ////////////////////////// //

  protected void updateFont() {
    setFonts();
    if (node_help != null) node_help.setFont(myFont);
  }

  /** Updates the fonts of the whole subtree below this node. */
  protected void updateFonts() {
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      MitNode child = (MitNode) e.nextElement();
      child.updateFont();
      child.updateFonts();
    }
  }

  protected void updateColours() {
    selectedColor = mitArea.getPreferredColor();
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).updateColours();
    }
    if (topOfMIT) {
      node_panel.setBackground(selectedColor);
      showSelectedPath();
    }
  }

  protected void setTopOfMIT(boolean flag) {
    topOfMIT = flag;
  }

  protected void setVariableModeAndSign(boolean onOff, String aSign) {
    variableSignInTextFieldsMode = onOff;
    variableSign = aSign;
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).setVariableModeAndSign(onOff, aSign);
    }
  }

  // ////////////////////////// teardown ////////////////////////// //

  protected boolean removeAllListeners() {
    if (node_help != null) {
      node_help.removeActionListener(helpActionListener);
      node_help.removeFocusListener(helpFocusListener);
      node_help.removeKeyListener(helpKeyListener);
    }
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).removeAllListeners();
    }
    return true;
  }

  protected void removeAllChildren() {
    Enumeration e = children.elements();
    while (e.hasMoreElements()) {
      ((MitNode) e.nextElement()).removeAllChildren();
    }
    children.removeAllElements();
  }
}
