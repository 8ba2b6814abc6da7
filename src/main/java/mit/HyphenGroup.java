/*
 * Holds up to 50 HyphItem parts that form one command argument, optionally behind a check box
 * (when the father is an AtLeastOneGroup) or a radio button (when a ButtonGroup is given). Without
 * a button the group is never clickable, so it always counts as selected. When selected,
 * fetchCommandString joins the item values with no separator and ends with a space or comma.
 * fillValue does the reverse: it splits text on '-' and gives each piece to an item that accepts
 * it. Inside a ButtonGroup, marking is deferred: markCount is reset in prepareForAnalyseCommand
 * and judged in atEndOfAnalyseCommand.
 */
package mit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class HyphenGroup extends MitNode {

  /**
   * Stays null when neither constructor branch builds a button; several methods below guard
   * against that.
   */
  AbstractButton node_button =null;
  /**
   * Fixed capacity of 50; index is both the count of stored items and the next free slot, and
   * every loop stops at index.
   */
  HyphItem[] items;
  int index;
  boolean clickable=false;
  /**
   * Value copied into inFocus while the button has focus; focus loss resets inFocus to 0.
   */
  static int buttonFocus = 2;

  /**
   * Set only by the AtLeastOneGroup constructor; unMark then needs the father's consent.
   */
  boolean atLeastOneKind = false;

  private	StateChanged hGstateChanged = null;
  private key_listener hGkeyListener = null;
  private focus_listener hGfocusListener = null;
  private AtLeastOneStateChanged hGatLeastOneListener = null;

  private boolean hyphensDebugmode = false;

 /**
  * A father reporting fewer than two children at construction time gets this group pre-marked.
  */
 public HyphenGroup(Object father) {
    super("",father);
    this.father=father;
    try {
      items=new HyphItem[50];
    }catch (Exception e) {MitArea.showError("The error id is HG.1");}
    index=0;
    if (father instanceof AtLeastOneGroup) {
      if (MitArea.debugmode) {
		System.out.println("HyphenGroup w. AtLeastOneGroup father");
      }
      atLeastOneKind = true;
      node_button = new JCheckBox("   ");
      node_button.setFont(myFont);
      node_panel.add(node_button);
      clickable=true;
      if (((MitNode)this.father).getNumberOfChildren()<2) {
        mark();
      }
      hGatLeastOneListener = new AtLeastOneStateChanged();
      node_button.addItemListener(hGatLeastOneListener);
      addFocusEar();
      hGkeyListener = new key_listener(this);
      node_button.addKeyListener(hGkeyListener);
    }
    else setSelected(true);
  }

 /**
  * With a null group no button is made and the node is selected outright, as if not clickable.
  */
 public HyphenGroup(Object father, ButtonGroup group) {
    super("",father);
    this.father=father;
    try {
      items=new HyphItem[50];
    }catch (Exception e) {MitArea.showError("The error id is HG.2");}
    index=0;
    if (group != null) {
      node_button = new JRadioButton("   ");
      node_button.setFont(myFont);
      group.add(node_button);
      this.group=group;
      node_panel.add(node_button);
      if (((MitNode)this.father).getNumberOfChildren()<2) {
        mark();
      }
      clickable=true;
      hGstateChanged = new StateChanged();
      node_button.addItemListener(hGstateChanged);
      addFocusEar();
      hGkeyListener = new key_listener(this);
      node_button.addKeyListener(hGkeyListener);
    }
    else setSelected(true);
  }

  /**
   * Both handlers reset the text; a gain swaps in focusFont and scrolls, a loss restores myFont.
   */
  private void addFocusEar() {
    hGfocusListener = new focus_listener() {
      public void focusGained(FocusEvent e){
	node_button.setText("   ");
       node_button.setFont(focusFont);
	inFocus=HyphenGroup.buttonFocus;
	scroll();
      }

      public void focusLost(FocusEvent e) {
	node_button.setText("   ");
	node_button.setFont(myFont);
	inFocus=0;
      }
    };
    node_button.addFocusListener(hGfocusListener);
  }

  /**
   * Each listener is nulled after removal, so a second call skips it; items are then cleared
   * before the superclass.
   */
  protected boolean removeAllListeners() {
    if (hGstateChanged != null) {
      node_button.removeItemListener(hGstateChanged);
      hGstateChanged = null;
    }
    if (hGatLeastOneListener != null) {
      node_button.removeItemListener(hGatLeastOneListener);
      hGatLeastOneListener = null;
    }
    if (hGkeyListener != null) {
      node_button.removeKeyListener(hGkeyListener);
      hGkeyListener = null;
    }
    if (hGfocusListener != null) {
      node_button.removeFocusListener(hGfocusListener);
      hGfocusListener = null;
    }
    for (int i=0; i<index; i++) {
      items[i].removeAllListeners();
    }
    return super.removeAllListeners();
  }

  public void addInfo(String info) {
    ((MitNode)father).addInfo(info);
  }

  /**
   * Width and height only grow toward the panel's preferred size and never shrink.
   */
  public void paintNode(Graphics g, JComponent comp, boolean active){
    Dimension d=node_panel.getPreferredSize();
    if (d.width>this.width) this.width=d.width;
    if (d.height>this.height) this.height=d.height;
    if (MitArea.debugmode) System.out.println("hyphenGroup paintNode x="+this.x+",y="+this.y);
    if (MitArea.debugmode) System.out.println("width="+this.width+",height="+this.height);
    node_panel.setBounds(this.x, this.y, this.width, this.height);
    node_panel.setBackground(mitArea.getDefaultBackgroundColor());
  }

  /**
   * Returns the slot used. When full (index 50) it reports an error, drops the item and returns
   * 50, which is no valid slot.
   */
  protected int addItem(HyphItem i) {
    int result;
    if (this.index > 49) {
      MitArea.showError("There can't be more than\n50 items with hyphens between.\nThe error id is HG.3.0");
      return this.index;
    }
    try {
      this.items[this.index] = i;
      result=this.index;
      ++this.index;
      return result;
    }catch (Exception e) {MitArea.showError("The error id is HG.3"); return this.index-1;}
  }

  /**
   * An unchecked clickable group needs nothing filled; otherwise any one item that must be filled
   * makes this true.
   */
  public boolean hasToBeFilled(){
    if (clickable && !isSelected()) return false;
    int i = 0;
    try {
      while (i<this.index) {
	if(this.items[i].hasToBeFilled()) return true;
	++i;
      }
      return false;
    }catch (Exception e) {MitArea.showError("The error id is HG.4");}
    return false;
  }

  /**
   * Item values are concatenated directly. For example, "a" and "b" give "ab," in normal mode or
   * "ab " in tigris mode. An unselected clickable group appends nothing, not even the separator.
   */
  public void fetchCommandString(StringBuffer sb) {
    if (clickable && !isSelected()) return;
    try {
      for (int i=0; i<this.index; ++i) {
        sb.append(this.items[i].getTheValue());
      }
    }catch (Exception e) {MitArea.showError("The error id is HG.5");}
    if (mitArea.tigris) sb.append(" ");
		else sb.append(",");
  }
  protected void showCommandString() { mitArea.showCommand();}
  protected void showPath() {mitArea.showSelectedPath();}

  protected void mark() {
    if (node_button != null) node_button.setSelected(true);
    setSelected(true);
  }

  /**
   * Under an AtLeastOneGroup the button stays checked unless the father's mayCallerUnmark returns
   * true; a buttonless group cannot be unmarked.
   */
  protected void unMark() {
    if (atLeastOneKind) {
      if (((AtLeastOneGroup)father).mayCallerUnmark()) {
		node_button.setSelected(false);
		setSelected(false);
      }
    }
    else
      if (node_button != null) {
	node_button.setSelected(false);
	setSelected(false);
      }
  }

  /**
   * For radio groups the selected flag is re-read from the button each time; check boxes rely on
   * the flag kept by mark, unMark and listeners.
   */
  boolean isSelected() {
    if (!clickable) return true;
    if (group != null) { //ButtonGroup != null
      if (node_button.isSelected()) setSelected(true);
      else setSelected(false);
    }
    return this.selected;
  }

  protected void showSelectedPath() {
    if (!isSelected()) {showDeselectedPath(); }
    else {
      if (node_button != null) {node_button.setBackground(selectedColor);}
      try {
	for (int i=0; i<this.index; ++i) {
	  this.items[i].showSelectedPath();
	}
      }
      catch (Exception e) {MitArea.showError("The error id is HG.6");}
    }
    active=true;
  }

  protected void showDeselectedPath() {
    active=false;
    // The button background is repainted only when the panel's background differs from
    // unselectedColor.
    if (node_button != null && node_panel.getBackground() != unselectedColor) {node_button.setBackground(unselectedColor);}
    try {
      for (int i=0; i<this.index; ++i) {
	this.items[i].showDeselectedPath();
      }
    }
    catch (Exception e) {MitArea.showError("The error id is HG.7");}
  }

  /**
   * True if any of the first n items is selected; n must not exceed index.
   */
  protected boolean isCallerHyphen(int n) {
    int i=0;
    while (i<n) {
      if (this.items[i].isSelected()) {return(true);}
      ++i;
    }
    return(false);
  }

   protected void updateFont() {
     super.updateFont();
     if (this.node_button != null) this.node_button.setFont(myFont);
    try {
      for (int i=0; i<this.index; ++i) {
	this.items[i].updateFont();
      }
    }
    catch (Exception e) {MitArea.showError("The error id is HG.8");}
   }

  protected boolean fillConstValue(String text){
    if (hyphensDebugmode)	System.out.println(name+" Inside HyphenGroup fillConstValue: "+text);
    return(this.fillValue(text));
  }

  /**
   * Example: "a-b-c" yields tokens a, b and c; "a--b" yields only a and b, since empty pieces are
   * skipped. For each token, a pass over unused items for a constant match runs first, then a
   * dynamic pass. usedItems lets each item take at most one token. The result is true if at least
   * one token was placed.
   */
  protected boolean fillValue(String text) {
    if (hyphensDebugmode)	System.out.println(name+" Inside Hyphengroup fillValue: "+text);
    String	token;
    int	i;
    boolean	foundit;
    boolean	succes=false;
    Vector	usedItems = new Vector(index);
    StringTokenizer st = new StringTokenizer(text,"-",false);

    while(st.hasMoreTokens()){
      token=st.nextToken();
      foundit=false;

      // First let's see if one of the hyphen items have a reliable
      // constant value. These take precedence to dynamic matching
      try {
		for(i=0;i<index;i++){

			// The first unused item whose fillConstValue accepts the token claims it, and the
			// search stops.
			if((!usedItems.contains(items[i])) && items[i].fillConstValue(token)) {
				foundit=true;
				usedItems.addElement(items[i]);
				break;
			}
      	}
      } catch (Exception e) { MitArea.showError("The error id is HG.10");}
      if (foundit) {}
      else {
			try {
	  			for(i=0;i<index;i++){
		    		if((!usedItems.contains(items[i])) && items[i].fillValue(token)) {
						foundit=true;
						usedItems.addElement(items[i]);
						break;
		    		}
		  		}
			} catch (Exception e) {MitArea.showError("The error id is HG.11");}
      }
      if (foundit) {succes=true;}
    }
    // Any single matched token is enough to request a mark for the whole group.
    if(succes) {
      requestMark();
    }
    return(succes);
  }

  /**
   * In a ButtonGroup marking is deferred: markCount tallies matches, and checkRequestedMark later
   * marks every matched group whose count reaches the father's highest.
   */
  protected void requestMark() {
    if (group != null) ++markCount;
    else mark();
  }

  /**
   * Example: sibling counts 2, 3 and 3 give a highest of 3, so both groups with 3 are marked; a
   * count of 0 is never marked.
   */
  protected void checkRequestedMark() {
    if (group != null && markCount > 0 && markCount >= ((MitNode)father).getChildHighestMarkCount()) mark();
  }

  /**
   * Clears the match tally and unmarks every item, so a new parse starts from nothing.
   */
  protected void prepareForAnalyseCommand() {
    markCount = 0;

    try {
      for (int i=0; i<index; i++) {
	items[i].unMark();
      }
    } catch(Exception e) {MitArea.showError("The error id is HG.12");}
    super.prepareForAnalyseCommand();
  }

  /**
   * Runs after all siblings have counted their matches, so the father's highest count is final.
   */
  protected void atEndOfAnalyseCommand() {
    this.checkRequestedMark();
    super.atEndOfAnalyseCommand();
  }
}
