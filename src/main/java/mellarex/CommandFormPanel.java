/*
 * Swing panel that shows a command form tree in a scrollable mit.MitArea, with a read-only
 * long-name field above and an editable command field with a StatusBar below. newTree loads a PCM
 * file through NodeBuilder, optionally prefills parameters and then shows the tree. showCommand
 * then takes the command string built by the area, and newCommand normalises it into the command
 * field. Keys pressed in that field become ActionEvents sent to the registered listeners, and each
 * text change fires a NEW COMMAND event, so listeners see edits made by the panel itself as well
 * as by the user; F5 parses the typed text back into the area.
 */
package mellarex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommandFormPanel extends JPanel implements mit.MitAreaOwner {
  /**
   * Event ids: pushSend, pushCancel, pushHelp, pushCtrlF1 and the document listener pass these as
   * the id of the ActionEvent they fire, so listeners tell the event kind apart by getID().
   */
  public final static int ESC = 3333;
  public final static int F1 = 2222;
  public final static int ENTER = 9999;
  public final static int NewCommand_EVENT = 2244;
  public final static int CtrlF1 = 4444;
  private java.util.Vector myListeners;
  private mit.MitArea mitArea;
  private JFrame ownerFrame=null;
  private JTextField cmdTF;
  private JTextField long_field;
  private StatusBar myStatusBar;
  private Commandfield_key_listener cFieldKeyListener=null;
  private CommandTextChanged cFieldTextChange=null;
  private FocusAdapter long_fieldFocusListener=null;
  private mit.MitNode topNode=null;
  private mit.NodeBuilder nb=null;
  private javax.swing.JScrollPane scroller;
  /**
   * True only while F5 is parsing the typed text into the area; showCommand and newCommand do
   * nothing then, so the user's text is not overwritten during analysis.
   */
  private boolean commandfieldRules = false;
  private boolean tigrisComplete=false;
  private boolean tigris=false;
  private boolean debugmode=false;
  /**
   * Static, so one value is shared by every panel and passed to each NodeBuilder load, local or
   * HTTP.
   */
  private static String sCodedUsrPwd="";

  public CommandFormPanel(){
    this(null,null);
  }
  public CommandFormPanel(ActionListener al){
    this(al,null);
  }
  public CommandFormPanel(ActionListener al, JFrame own){
    this(al, own, false);
  }
  public CommandFormPanel(ActionListener al, JFrame own, boolean dbgmode){
    myListeners = new java.util.Vector();
    setLayout(new BorderLayout(2,2));
    scroller = new javax.swing.JScrollPane(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add("Center",scroller);
    scroller.setBackground(Color.lightGray);
    scroller.getVerticalScrollBar().setUnitIncrement(50);
    scroller.getHorizontalScrollBar().setUnitIncrement(50);

    if (al != null) addActionListener(al);
    ownerFrame=own;
    mitArea = new mit.MitArea(this); 
    mitArea.setDebugmode(dbgmode);
    scroller.setViewportView(mitArea);
    mitArea.setVerticalLayout(false);
    setBackground(Color.lightGray);
     
    myStatusBar = new StatusBar(); 
    JPanel temp = new JPanel(new BorderLayout());
    temp.add("South",myStatusBar);
    cmdTF = new JTextField(30);
    cmdTF.setFont(new Font("MonoSpaced",Font.PLAIN,mitArea.getPreferredFontSize()));
    temp.add("Center",cmdTF);
    cFieldKeyListener=new Commandfield_key_listener(this);
    cmdTF.addKeyListener(cFieldKeyListener);
    cFieldTextChange = new CommandTextChanged();
    cmdTF.getDocument().addDocumentListener(cFieldTextChange);
    add("South",temp);
    long_field = new JTextField(40);
    long_field.setEditable(false);
    long_field.setBackground(Color.lightGray);
    add("North",long_field);
    
    nb=new mit.NodeBuilder("");
    nb.setDebugmode(dbgmode);
  }
  /**
   * A name containing "http" or "HTTP" anywhere goes to the HTTP variant. Returns the builder's
   * code; topNode takes the builder's top node on a result of zero or more and is cleared
   * otherwise, so getCommandName reflects only the latest load.
   */
  private int setPcmFileName(String pcmName){
     int builderReturn = -1;
     if (pcmName.indexOf("http") > -1 || pcmName.indexOf("HTTP") > -1){
       return setPcmFileNameHTTP(pcmName);
     }
     builderReturn = nb.setPcmFileName(pcmName, mitArea, sCodedUsrPwd); 
     if (debugmode) System.out.println("In setPcmFileName, after nb.setPcmFileName");
     if (builderReturn  >-1 ){
       topNode = nb.getTopNode();
     } else {
       topNode = null;
     }
     if(debugmode)System.out.println("builderReturn= "+builderReturn);
     return builderReturn;
  }
  private int setPcmFileNameHTTP(String pcmName){
    int istart = pcmName.indexOf("FN=")+3;
    int inrs = pcmName.indexOf(".pcm");
    String serverlocation = "";
    String fil = "";
    try {
      // If ".pcm" is missing or comes before the name start, substring throws and -1 is returned
      // before the builder is touched.
      serverlocation = pcmName.substring(0,istart);
      fil = pcmName.substring(istart,inrs);
    } catch (Exception exc){return -1;}
    
    int builderReturn = -1;
    nb.setAlexLocation(serverlocation);
    builderReturn = nb.setPcmFileName(fil,mitArea, sCodedUsrPwd);
    if (debugmode) System.out.println("In setPcmFileNameHTTP, after nb.setPcmFileName");
    if (builderReturn  >-1 ){
      topNode = nb.getTopNode();
    } else {
      topNode = null;
    }
    if(debugmode)System.out.println("builderReturn= "+builderReturn);
    return builderReturn;
  }
  public int newTree(String fname,String stuff){
    return newTree(fname, stuff, false);
  }
  /**
   * Blank names return -1 without loading. On a negative code the dialog, when requested, explains
   * -1 to -5; any other negative code gives an empty reason. Parameters in stuff are analysed
   * before showTree, so the first command text already contains them.
   */
  public int newTree(String fname,String stuff, boolean showErrors){
 
    if (fname == null || fname.trim().equals("")) return -1;
    int err = setPcmFileName(fname);
    if (err < 0){
      if (showErrors){
        String m = "";
        switch (err) {
          case -5: 
            m = "There is an error in the PCM (Persistent Command Model)data.";
            break;
          case -4: 
            m = "The file did not contain PCM (Persistent Command Model) data.";
            break;
          case -3: 
            m = "Unknown error";
            break;
          case -2: 
            m = "IO error";
            break;
          case -1: 
            m = "The file was not found.";
            break;
        };
        String mes = "No CommandForm tree could be built with the file "+fname+": \n"+m;
        // With no owner frame, getFrame supplies a fresh unowned JFrame as the dialog parent.
        new InfoDiaCF(getFrame(), "CommandForm - Message", mes, false);
      }
      return err;
    }
    if (stuff != null && !stuff.trim().equals("")){
      mitArea.analyseCommand(stuff);
    }
    showTree();
    if(debugmode)System.out.println("In newTree, after showTree");
    return err;
  }
  public void showTree(){
    mitArea.setVisible(true);
    showCommand();
    requestFocus();
    setVisible(true);
  }
  /**
   * Clears external action listeners and detaches the panel's own key and document listeners,
   * after which typing in the command field fires no events.
   */
  public void removeAllListeners(){
    removeAllActionListeners();
    if (long_field != null && long_fieldFocusListener != null) 
      long_field.removeFocusListener(long_fieldFocusListener);
    if (cFieldKeyListener != null && cmdTF != null) 
      cmdTF.removeKeyListener(cFieldKeyListener);
    if (cFieldTextChange != null && cmdTF != null) 
      cmdTF.getDocument().removeDocumentListener(cFieldTextChange);
  }
  public void removeActionListener(java.awt.event.ActionListener al){
    myListeners.removeElement(al);
  }
  public void removeAllActionListeners(){
    myListeners.removeAllElements();
  }
  /**
   * Hides the panel before detaching listeners, then lets the area close; nothing here reattaches
   * the listeners.
   */
  public void close() {
    setVisible(false);
    removeAllListeners();
    mitArea.close();
  }
   
	/**
	 * Delivers one ActionEvent, with this panel as source, synchronously on the calling thread to
	 * each listener in registration order.
	 */
	private void fireEvent(int id, String s) {
		java.awt.event.ActionEvent e = new java.awt.event.ActionEvent(this, id, s);
		java.util.Enumeration em = myListeners.elements();
    java.awt.event.ActionListener al;
		while (em.hasMoreElements()) {
      al = (java.awt.event.ActionListener)em.nextElement();
			al.actionPerformed(e);
		}
	}

  public void addActionListener(java.awt.event.ActionListener al){
    myListeners.addElement(al);
  }
  public String getCommand(){return cmdTF.getText();}


  public void fillInCommandWithParameters(String s){
     mitArea.analyseCommand(s);
  }
  public void setVariableMode(boolean b){
     mitArea.setVariableMode(b);
  }
  public void setVariableSign(String sign){
     mitArea.setVariableSign(sign);
  }
  public void showCommand(){
    if (!commandfieldRules) {
      StringBuffer sb = new StringBuffer("");
      mitArea.fetchCommandString(sb);
      newCommand(sb);
    }
  }
  /**
   * True once the area reports no field left to fill; newCommand uses the same test to decide
   * whether to append ";".
   */
  public boolean commandIsComplete () {
    return !mitArea.hasToBeFilled();
  }

  /**
   * In tigris mode the text is shown as built, trimmed once nothing is left to fill. Otherwise one
   * trailing ',', ':' or ' ' is removed, so "CMD:A, " becomes "CMD:A,", and ";" is appended once
   * nothing is left to fill. sb is changed in place.
   */
  public void newCommand(StringBuffer sb){
    if(!commandfieldRules){
      String newText = sb.toString();
  
      if(isTigris()){
        if(mitArea.hasToBeFilled()){
          tigrisComplete = false;
        } else {
          tigrisComplete = true;
          newText = newText.trim();
        }
        // Comparing first avoids setText when nothing changed, since setText edits the document
        // and so fires NEW COMMAND events.
        if(!cmdTF.getText().equals(newText)){
          cmdTF.setText(newText);
        }  
      } else {
        if(sb.toString().endsWith(",")){sb.setLength(sb.length()-1);}
        else if(sb.toString().endsWith(":")){sb.setLength(sb.length()-1);}
        else if(sb.toString().endsWith(" ")){sb.setLength(sb.length()-1);}
        // The ";" is added after stripping, so "CMD:A," with nothing left to fill becomes
        // "CMD:A;".
        if(mitArea.hasToBeFilled()){
          if(!cmdTF.getText().equals(sb.toString())){
            cmdTF.setText(sb.toString());
          }
        } else {
          sb.append(";");
          if(!cmdTF.getText().equals(sb.toString())){
            cmdTF.setText(sb.toString());
          }
        }
      }
    }
  }
  public static void setCodedUsrPwd(String codedUsrPwd){
    sCodedUsrPwd=codedUsrPwd;
  }
     /**
      * The null checks matter because the constructor calls this before long_field is created.
      */
     public void setBackground(Color newColor) {
     if (mitArea != null) mitArea.setBackground(newColor);
     if (scroller != null) scroller.setBackground(newColor);
     if (long_field != null) long_field.setBackground(newColor);
     super.setBackground(newColor);
  }  

     public void setPreferredColour(Color preferredColor) {
     mitArea.setPreferredColour(preferredColor);
  }  
  public void setLongName(String name) {
    long_field.setText(name);
  }
  public void clearStatus() {
    myStatusBar.clearStatus();
  }
  public void setStatus(String name) {
    myStatusBar.setStatus(name);
  }
  public void pushSend(){fireEvent(ENTER,"ENTER");}
  public void pushCancel(){fireEvent(ESC,"ESCAPE");}
  public void pushHelp(){fireEvent(F1,"HELP");}
  public void pushCtrlF1(){fireEvent(CtrlF1,"Ctrl+F1");}
  /**
   * Moves the view only as far as needed to show the node rectangle, leaving room for the scroll
   * bars. Example: view at (0,0) with extent 400x300 and a 15-pixel vertical bar; a node at
   * (350,100) sized 100x50 gives botRight (450,150), which exceeds 400-15, so newPos.x =
   * 450-400+15 = 65 while y stays 0.
   */
  public void scrollTo(Point p, Dimension d){
    Point botRight = new Point(p.x+d.width,p.y+d.height);
    Point scrollPos = scroller.getViewport().getViewPosition();
    Dimension scrollDim = scroller.getViewport().getExtentSize();
    Point scrollEnd = new Point(scrollPos.x+scrollDim.width,scrollPos.y+scrollDim.height);
    if (debugmode) System.out.println("node on "+p+", "+d);
    if (debugmode) System.out.println("scroll position "+scrollPos+", to "+scrollEnd);
    Point newPos = new Point(scrollPos);
    int hbh = scroller.getHorizontalScrollBar().getHeight();
    int vbw = scroller.getVerticalScrollBar().getWidth();
    if (p.x < scrollPos.x) newPos.x = p.x;
    if (p.y < scrollPos.y) newPos.y = p.y;
    // Right and bottom checks run after left and top, so a node larger than the view ends up
    // aligned by its bottom-right corner.
    if (botRight.x > scrollEnd.x - vbw) newPos.x = botRight.x - scrollDim.width+vbw;
    if (botRight.y > scrollEnd.y - hbh) newPos.y = botRight.y - scrollDim.height+hbh;
    if (debugmode) System.out.println("new scroll pos "+newPos);
    scroller.getViewport().setViewPosition(newPos);
  }
   public void scrollUp(){
      Point pos = scroller.getViewport().getViewPosition();
      Dimension dim = scroller.getViewport().getExtentSize();
      // Moves half a viewport height up; no clamp is applied here, and scrollDown mirrors this.
      pos = new Point(pos.x,pos.y-dim.height/2);
      scroller.getViewport().setViewPosition(pos);
   }
   public void scrollDown(){
      Point pos = scroller.getViewport().getViewPosition();
      Dimension dim = scroller.getViewport().getExtentSize();
      pos = new Point(pos.x,pos.y+dim.height/2);
      scroller.getViewport().setViewPosition(pos);
   }
   public void scrollHome(){
      Point p = new Point(0,0);
      scroller.getViewport().setViewPosition(p);
   }
   public void scrollEnd(){
      // Only the vertical position changes; the scroll bar's model limits the value to maximum
      // minus the visible amount.
      int scrollMax = scroller.getVerticalScrollBar().getMaximum();
      scroller.getVerticalScrollBar().setValue(scrollMax);
   }
  /**
   * Without an owner, each call returns a new, separate JFrame.
   */
  public JFrame getFrame(){
    if (ownerFrame != null) return ownerFrame;
    else return new JFrame();
  }
  /**
   * Empty until a load succeeds, and again after a failed one.
   */
  public String getCommandName(){
    if(null==topNode){
      return "";
    } else {
      return topNode.getName();
    }
  }
  public boolean isTigris(){
    if(null==mitArea){
      return false;
    } else {
      return mitArea.isTigris();
    }
  }

  /**
   * Inner class KeyListener
   */
	static class Commandfield_key_listener extends KeyAdapter {
	  private final CommandFormPanel formPanel;

    Commandfield_key_listener(CommandFormPanel panel) {
      super();
      formPanel = panel;
    }

    public void keyPressed(KeyEvent k) {
      if (k.getKeyCode() == KeyEvent.VK_ENTER) {
        formPanel.pushSend();
      } else if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
        formPanel.pushCancel();
      } else if (k.getKeyCode() == KeyEvent.VK_F5) {
        // The flag keeps any showCommand or newCommand call during analysis from rewriting the
        // field; after clearing it, showCommand replaces the typed text with the area's normalised
        // form.
        formPanel.commandfieldRules = true;
        formPanel.mitArea.analyseCommand(formPanel.cmdTF.getText());
        formPanel.commandfieldRules = false;
        formPanel.showCommand();
      } else if (k.getKeyCode() == KeyEvent.VK_F1) {
        if (k.isControlDown()) formPanel.pushCtrlF1();
        else formPanel.pushHelp();
      }
    }
  }
  /**
   * Fires a NEW COMMAND event whenever the command field text changes
   */
  class CommandTextChanged implements DocumentListener{
    /**
     * Inner class using the enclosing panel's fireEvent. Replacing non-empty text through setText
     * reports a removal and an insertion, giving two NEW COMMAND events; changedUpdate reports
     * attribute changes only and fires nothing.
     */
    public void removeUpdate(DocumentEvent e) {  
      fireEvent(NewCommand_EVENT, "NEW COMMAND");
    }
    public void changedUpdate(DocumentEvent e) { }
    public void insertUpdate(DocumentEvent e) {
      fireEvent(NewCommand_EVENT, "NEW COMMAND");
    }
  }
}
