package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.JCheckBox;

/**
 * OptNode implements the generic choice of some options, toghether with their sub-options
 * */
public class OptNode extends MitNode {

    /**
     * Checkbox for this option. Its selection and the inherited selected flag are kept in step by
     * mark() and unMark().
     */
    JCheckBox node_button = null;
    Color bg = null;
    /**
     * Command-string fragment for this option: "name " in tigris mode, "name=" otherwise, and
     * empty for an unnamed option. adjustLabel() may later rewrite it.
     */
    String theValue;
    /**
     * True until adjustLabel() has run. The first call to showSelectedPath() or
     * showDeselectedPath() clears it, so the label is adjusted only once.
     */
    boolean firstFetch=true;
    static int buttonFocus = 2;
    /**
     * True only for an unnamed option. The focus handlers then reset the text to three blanks
     * instead of restoring the font.
     */
    boolean noText=true;
    private StateChanged btnStateChanged = null;
    private MitNode.focus_listener btnFocusListener = null;
    private MitNode.key_listener btnKeyListener = null;

    /**
     * Does nothing itself. The constructor attaches an anonymous subclass that forwards every item
     * event to selectNode().
     */
    class StateChanged implements ItemListener {
        public void itemStateChanged(ItemEvent event){
        }
    }

    /**
     * Builds OptNode with given name and parent as label and apart as
     * parent IntNode.
     * */
    public OptNode(String name, Object parent, String info) {
        super(name, parent);

        // create JCheckBox with given name as label //
        if(name.equals("")){
            // An unnamed option gets a blank label and an empty theValue, so selecting it appends
            // nothing to the command string.
            node_button = new JCheckBox("   ");
            node_button.setForeground(Color.black);
            theValue="";
        }
        else
        {
            // Tigris mode separates name and value with a space, the other mode with "=".
            if(mitArea.tigris){
                node_button = new JCheckBox(" "+name+" ");
                node_button.setForeground(Color.black);
                theValue=(name+" ");
            }
            else{
                node_button = new JCheckBox(" "+name+"="+" ");
                theValue=(name+"=");
            }
            noText=false;
        }
        node_button.setFont(myFont);
            node_panel.add(node_button);

            // set colors for CheckBox //
            bg = mitArea.getBackground();
            node_panel.setBackground(bg);
            node_button.setBackground(bg);

            // create listeners for CheckBox //
            // create listener for selection change //
            btnStateChanged = new StateChanged() {
                public void itemStateChanged(ItemEvent event){
                    // This also fires when mark() or unMark() change the box from code, because
                    // JCheckBox.setSelected raises an ItemEvent on a real state change.
                    selectNode();
                }
            };
            node_button.addItemListener(btnStateChanged);
            // create listener for focus //
            class focus_listener extends MitNode.focus_listener {

                public void focusGained(FocusEvent event){
                    if (noText)  node_button.setText("   ");
                    node_button.setFont(focusFont);
                    // buttonFocus is 2. focusLost() resets inFocus to 0.
                    inFocus=buttonFocus;
                    scroll();
                }

                public void focusLost(FocusEvent event){
                    if (noText)  node_button.setText("   ");
                    else  node_button.setFont(myFont);
                    inFocus=0;
                }

            }

            btnFocusListener = new focus_listener();
            node_button.addFocusListener(btnFocusListener);

            // create listener for key events //
            btnKeyListener = new key_listener(this);
            node_button.addKeyListener(btnKeyListener);

            // Info text and node help are built only for named options.
            if (!name.equals("")){
                if (info != null && !info.trim().equals("")) {
                    // The info text gets a trailing newline before it is added.
                    this.addInfo(info + "\n");
                }
                createNodeHelp();
            }
        }

        /**
         * Each listener is removed at most once and its field is nulled, so a repeated call only
         * reaches the inherited cleanup.
         */
        protected boolean removeAllListeners(){
            if (btnStateChanged != null) {
                node_button.removeItemListener(btnStateChanged);
                btnStateChanged = null;
            }
            if (btnFocusListener != null){
                node_button.removeFocusListener(btnFocusListener);
                btnFocusListener = null;
            }
            if (btnKeyListener != null){
                node_button.removeKeyListener(btnKeyListener);
                btnKeyListener = null;
            }
            return (super.removeAllListeners());
        }

    protected String getTheValue(){
        return (theValue);
    }

    /**
     * Checks whether the option, when selected, has a child that must
     * still be filled.
     * */
    public boolean hasToBeFilled(){
        // An unselected option never needs filling, whatever its children hold.
        if(!isSelected())
            return false;

        Enumeration e=children.elements();// fetch a child
        while(e.hasMoreElements()){ //until there are children
            if(((MitNode) e.nextElement()).hasToBeFilled()){ //a child must be filled
                return(true);
            }
        }
        return(false);
    }

    private void adjustLabel(){
        // A leaf option in "=" form has no value to take. Example: "verbose=" becomes label "
        // verbose " and theValue "verbose,". An option with children, or in tigris form, is left
        // unchanged.
        if((children.size()==0) && (theValue.endsWith("="))){
            StringBuffer tempValue = new StringBuffer(theValue);
            tempValue.setLength(tempValue.length()-1);
            node_button.setText("  "+tempValue.toString()+" ");
            tempValue.append(",");
            theValue = tempValue.toString();
        }
        firstFetch=false;
    }

    /**
     *
     * Fetches the command-string of OptNode's name if
     * the option is selected.
     * For every child fetches the child's command-string
     * calling the correspondent method.
     *
     * Ex: OptNode's name = "verbose"
     *
     * 	1)verbose not selected: command-string = "";
     *
     *          2)verbose selected: command-string = "verbose";
     *          */
    public void fetchCommandString(StringBuffer CommandString){

        // Appends theValue and then each child's fragment in child order. No separator is added
        // beyond what each fragment carries.
        if(isSelected()){
            CommandString.append(getTheValue());
            // fetch all the children: for each one fetch it and for each
            // one of his child fetch it too
            Enumeration e=children.elements();
            while(e.hasMoreElements()){
                ((MitNode)e.nextElement()).fetchCommandString(CommandString);
            }
        }
    }

    protected void showSelectedPath(){
        // The label is fixed before the colors are applied on the first display.
        if(firstFetch)
            adjustLabel();
        if (isSelected()){ // the option is selected
            active=true;
            if(node_button.getBackground()!=selectedColor)
                node_button.setBackground(selectedColor);
            super.showSelectedPath();
        }
        else{ //the option is unselected
            showDeselectedPath();
        }
        active=true;
    }

    protected void showDeselectedPath(){
        active=false;
        if(firstFetch)
            adjustLabel();
        if(node_button.getBackground()!=unselectedColor)
            node_button.setBackground(unselectedColor);
        super.showDeselectedPath();
    }

    protected void updateFont(){
        super.updateFont();
        node_button.setFont(myFont);
    }

    /**
     * Matching is case-insensitive. An empty value, or an option without children, just marks the
     * option. Otherwise constant children are tried first, and plain values only when no constant
     * matched. All children are offered the value, not just the first match.
     */
    protected boolean fillParamWithValue(String param, String value){
        if (this.name.equalsIgnoreCase(param)){

            // fill the value of an option construct consisting of a constant
            // (with no children)
            if(value.equalsIgnoreCase("") || (children.isEmpty())) {
                mark();
                return (true);
            }

            int retVal = 0;
            Enumeration e=children.elements();
            while(e.hasMoreElements()){
                if(((MitNode)e.nextElement()).fillConstValue(value))
                                retVal++;
            }

            // fill a (simple) string value for an option construct
            if (retVal != 0) {
                mark();
                return (true);
            }

            // return false if value is wrong for the current construct
            retVal=0;

            e=children.elements();
            while(e.hasMoreElements()){
                if(((MitNode)e.nextElement()).fillValue( value)){
                    retVal++;
                }
            }
            if(retVal > 0) {  // at least one of the children (or sub-children if no IntNode) has been filled
                mark();
                return (true);
            }
            return (false);
        }
        // The name differs, so the lookup goes on through the inherited search. If that fills
        // something, this option is marked too.
        if(super.fillParamWithValue(param,value)){
            mark();
            return (true);
        }
        return(false);
    }

    /**
     * The null check covers calls made before the checkbox exists.
     */
    protected void mark(){
        if (node_button!=null)
            node_button.setSelected(true);
        setSelected(true);
    }

    protected void unMark(){
        if (node_button!=null)
            node_button.setSelected(false);
        setSelected(false);
    }

}
