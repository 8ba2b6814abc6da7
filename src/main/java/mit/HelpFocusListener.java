package mit;

import java.awt.event.FocusEvent;

/** Focus listener that switches the help field font of the node
  * and scrolls to the node when it gets focus.
 */
class HelpFocusListener extends MitNode.focus_listener {
	private final MitNode mitNode;

	HelpFocusListener( MitNode node) {
		// Binds the inner focus_listener superclass to this node.
		node.super();
		this.mitNode = node;
	}	
	
	public void focusGained( FocusEvent e ) {

		mitNode.node_help.setFont( mitNode.focusFont );
		mitNode.inFocus = MitNode.questionFocus;
    	
		mitNode.scroll();
		
		return;
	}	// focusGained()
	
	public void focusLost( FocusEvent e ) {
		
		mitNode.node_help.setFont( mitNode.myFont );
		
		// Zero marks no focus. focusGained sets questionFocus.
		mitNode.inFocus = 0;
		
	}	// focusLost()

}	// class
