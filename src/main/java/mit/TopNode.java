package mit;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 *
 * Builds TopNode with given name as label and apart as an IntNode.
 * Builds TopNode object as a part of dynamic, synthesized command.
 */

public class TopNode extends MitNode{

    /**
     * The root of the command tree. It has no checkbox and is selected and active from
     * construction onward.
     */
    private JLabel node_label = null;

    public TopNode(String cmd /*name*/, Object apart, int vers /*version*/){
    super(cmd, apart);

    // insert JLabel //
    node_label = new JLabel(cmd, SwingConstants.CENTER);
    node_label.setFont(myFont);
    // Only the panel is colored. The label has no background of its own.
    node_panel.setBackground(selectedColor);
    node_label.setForeground(Color.black);
    node_label.setBorder(new EmptyBorder(4,4,4,4));
    node_panel.add(node_label);

    // The version is stored only here.
    version=vers;
    selected=true;
    active=true;
    }

    protected String getTheValue(){
        // Example: a command "copy" yields "copy " in tigris mode and "copy:" otherwise.
        if(mitArea.tigris) return (node_label.getText()+" ");
        else return (node_label.getText()+":");

    }

    /**
     * Checks whether command has to be filled, i.e. whether one of its
     * children must still be filled.
     * */
    public boolean hasToBeFilled(){
    // The root needs filling exactly when some child still does. Being always selected, it has no
    // selection check.
    Enumeration e = children.elements(); //fetch a child

    while(e.hasMoreElements()){
        if(((MitNode) e.nextElement()).hasToBeFilled()) { //a child must be filled ?
        return(true);
        }
    }// no child must be filled
    return(false);
    }


    /**
     *
     * Fetches the command-string of the TopNode's label, followed by
     * the command-strings of all its children.
     * */
    public void fetchCommandString(StringBuffer theBuffer){
    // The command name comes first, then every child's fragment in child order.
    theBuffer.append(getTheValue());
    Enumeration e = children.elements();

    while(e.hasMoreElements()){
        ((MitNode)e.nextElement()).fetchCommandString(theBuffer);
    }
    }

    protected void updateFont(){
        super.updateFont();
        node_label.setFont(myFont);
    }
}
