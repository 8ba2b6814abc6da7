package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 *
 * Defines ParamNode of generic Parameter in command
 * Builds ParamNode with given name and parent as label and apart as
 * parent IntNode
 * Builds ParamNodes object as a part of dynamic, synthesized command
 *
 */
public class ParamNode extends MitNode {

    /**
     * True when the parent is an AtLeastOneGroup. Such a node uses check_button and leaves
     * node_label null. A plain parameter has node_label and a null check_button.
     */
    private boolean atLeastOneKind=false;
    private String theValue;
    JCheckBox check_button = null;
    private JLabel node_label=null;
    private boolean firstFetch=true;
    static int buttonFocus = 2;

    private MitNode.AtLeastOneStateChanged btnAtLeastOneStateChanged = null;
    private MitNode.focus_listener btnFocusListener = null;
    private MitNode.key_listener btnKeyListener = null;

    public ParamNode(String n, Object father, String info) {

        super(n, father);
        // if father is AtLeastOneGroup make AtLeastOne Node
        this.father=father;
        // The early return skips the label setup and the final setSelected(true). An at-least-one
        // parameter's selection comes only from its checkbox.
        if(father instanceof AtLeastOneGroup){
            createAtLeastOneNode(n, (mit.AtLeastOneGroup)father, info);
            return;
        }

        // insert JLabel if father is not AtLeastOneGroup //
        if(mitArea.tigris){
            node_label = new JLabel(n, SwingConstants.CENTER);
            theValue=(n+" ");
        }
        else{
            node_label = new JLabel(n+"=", SwingConstants.CENTER);
            theValue=(n+"=");
        }
        node_label.setFont(myFont);
        node_label.setForeground(Color.black);
        node_label.setBorder(new EmptyBorder(4,4,4,4));
        atLeastOneKind=false;
        node_panel.add(node_label);

        if (info != null && !info.trim().equals("")) {
            this.addInfo(info + "\n");
        }
        createNodeHelp();

        // a plain parameter is always selected
        this.setSelected(true);
    }

    void createAtLeastOneNode(String n, mit.AtLeastOneGroup father, String info){

        // build Node with label n
        if(mitArea.tigris){
            check_button = new JCheckBox(n);
            theValue=(n+" ");
        }
        else{
            check_button = new JCheckBox(n+"=");
            theValue=(n+"=");
        }
        check_button.setFont(myFont);
        check_button.setForeground(Color.black);
        atLeastOneKind=true;
        node_panel.add(check_button);
        // preselect if it is the only one in the AtLeastOne group
        if(father.getNumberOfChildren() < 2) {
            mark();
        }
        btnAtLeastOneStateChanged = new MitNode.AtLeastOneStateChanged();
        check_button.addItemListener(btnAtLeastOneStateChanged);

        // create listener for focus gain
        class focus_listener extends MitNode.focus_listener {

            public void focusGained(FocusEvent event){
                check_button.setFont(focusFont);
                inFocus=buttonFocus; //set focus level
                scroll();
            }

            public void focusLost(FocusEvent event){
                check_button.setFont(myFont);
                inFocus=0;
            }

        }

        btnFocusListener = new focus_listener();
        check_button.addFocusListener(btnFocusListener);

        // create listener for key events
        btnKeyListener = new MitNode.key_listener(this);
        check_button.addKeyListener(btnKeyListener);
        if (!n.equals("")){
            if (info != null && !info.trim().equals("")) {
                this.addInfo(info + "\n");
            }
            createNodeHelp();
        }
    }

        protected boolean removeAllListeners(){
            if (btnAtLeastOneStateChanged != null){
                check_button.removeItemListener(btnAtLeastOneStateChanged);
                btnAtLeastOneStateChanged = null;
            }
            if (btnFocusListener != null){
                check_button.removeFocusListener(btnFocusListener);
                btnFocusListener = null;
            }
            if (btnKeyListener != null){
                check_button.removeKeyListener(btnKeyListener);
                btnKeyListener = null;
            }
            return (super.removeAllListeners());
        }

    protected String getTheValue(){
        return (theValue);
    }

    /**
     * Example: a childless "size=" becomes text " size " and theValue "size,". A node with
     * children, or in tigris form, keeps its value.
     */
    private void adjustLabel(){
        if((children.size()==0) && (theValue.endsWith("="))){
            StringBuffer tempValue = new StringBuffer(theValue);
            tempValue.setLength(tempValue.length()-1);
            if(atLeastOneKind){
                check_button.setText(" "+tempValue.toString()+" ");
            }
            else{
                node_label.setText(" "+tempValue.toString()+" ");
            }
            tempValue.append(",");
            theValue = tempValue.toString();
        }
        firstFetch = false;
    }

    /**
     * Sets the selected field directly instead of calling setSelected().
     */
    protected void mark(){
        if(check_button!=null)
        check_button.setSelected(true);
        selected=true;
    }

    /**
     * An at-least-one node is unchecked only when its group's mayCallerUnmark() agrees. A plain
     * parameter has no check_button, so it stays selected.
     */
    protected void unMark(){
        if(atLeastOneKind){
            if(((mit.AtLeastOneGroup)father).mayCallerUnmark()){
                check_button.setSelected(false);
                setSelected(false);
            }
        } else {
            if(check_button!=null){
                check_button.setSelected(false);
                setSelected(false);
            }
        }
    }

    /**
     * A plain parameter is always selected, so its children are always checked.
     */
    public boolean hasToBeFilled(){
        // an unselected at-least-one parameter need not be filled
        if (atLeastOneKind && !(isSelected()))
            return(false);

        // fetch a child
        Enumeration e=children.elements();
        while(e.hasMoreElements()){ //until there are children
            if(((MitNode) e.nextElement()).hasToBeFilled()){ //a child must be filled
                return(true);
            }
        }// no child must be filled
        return(false);
    }

    /**
     *
     * Fetches the command-string of ParamNode.
     * For every child fetches the child's command-string
     * calling the correspondent method.
     *
     * Ex: ParamNode = "<param>"
     *
     * 	1)have children: int
     *
     *							command-string = "<param> int";
     *
     *
     *          ParamNode = "<param>"
     *
     *			2)have no children
     *
     *							command-string = "<param>";
     *          */
    public void fetchCommandString(StringBuffer CommandString){

        // Only an unchecked at-least-one parameter is left out. A plain parameter always
        // contributes its name.
        if (atLeastOneKind && !(isSelected()))
            return;

        CommandString.append(getTheValue());
        // fetch all the children: for each one fetch it and for each
        // one of his child fetch it too
        Enumeration e=children.elements();
        while(e.hasMoreElements()){
            ((MitNode)e.nextElement()).fetchCommandString(CommandString);
        }
    }

    protected void showSelectedPath(){
        if(firstFetch)
            adjustLabel();

        // Even on the selected path, an unchecked at-least-one box is painted unselected and its
        // subtree deselected, yet active stays true.
        if (atLeastOneKind && !(isSelected())){
            active=true;
            if(check_button.getBackground()!=unselectedColor){
                check_button.setBackground(unselectedColor);
                node_panel.setBackground(unselectedColor);
            }
            super.showDeselectedPath();
        }
        else{
            active=true;
            if(atLeastOneKind){
                if(check_button.getBackground()!=selectedColor){
                    check_button.setBackground(selectedColor);
                    node_panel.setBackground(selectedColor);
                }
            } else {
                if(node_label!=null)
                    if(node_label.getBackground()!=selectedColor){
                        node_label.setBackground(selectedColor);
                        node_panel.setBackground(selectedColor);
                    }
            }
            super.showSelectedPath();
        }
    }

    protected void showDeselectedPath(){
        active=false;
        if(firstFetch)
            adjustLabel();
        if(atLeastOneKind){
            if(check_button.getBackground()!=unselectedColor){
                check_button.setBackground(unselectedColor);
                node_panel.setBackground(unselectedColor);
            }
        } else {
            if(node_label!=null){
                if (node_label.getBackground()!=unselectedColor) {
                    node_label.setBackground(unselectedColor);
                }
                // A JLabel paints its background only when opaque, so this is needed for the
                // unselected color to show.
                node_label.setOpaque(true);
                node_panel.setBackground(unselectedColor);
            }
        }
        super.showDeselectedPath();
    }

    protected void updateFont(){
        super.updateFont();
        if(check_button!=null)
            check_button.setFont(myFont);
        if(node_label!=null)
            node_label.setFont(myFont);
    }

    /**
     * Same order as in OptNode: an empty value or a leaf only marks the node, constant children
     * are tried before plain values, and an inherited fill below also marks this node.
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
        if(super.fillParamWithValue(param,value)){
            mark();
            return (true);
        }
        return(false);
    }

}// end class ParamNode
