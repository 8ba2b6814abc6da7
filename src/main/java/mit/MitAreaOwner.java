package mit;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

/** This class is for supplying callback methods to the application
 *  using the MitArea.
 */
 
public interface MitAreaOwner {

	/** Called when a new command string is generated. To get the complete command
	 *  you can also fetch it from the mit editor thru: topNode
	 */
	public void newCommand( StringBuffer aCommandString );
	
	/** Called when a new long name is supplied .
	 */
	public void setLongName( String aMessage );
	
	/** Called when the status line could be cleared
	 */
	public void clearStatus();
	
	/** Called when a new status message is supplied .
	 */
	public void setStatus( String aMessage );
	
	/** Called when User pressed enter key.
	 */
	public void pushSend();
	
	/** Called when User pressed Esc key
	 */
	public void pushCancel();
	
	/** Called when User pressed F1 key
	 */
	public void pushHelp();
	
	/** Called when the scrollbar is supposed to going down or scroll down
	 */
	public void scrollDown();
	
	/** Called when the scrollbar is supposed to go to the most top
	 */
	public void scrollHome();
	
	/** Called when the scrollbar is supposed to go to the bottom
	 */
	public void scrollEnd();
	
	/** Called when the node is supposed to be scrolled to.
	 */
	public void scrollTo( Point aPoint, Dimension aDimension );
	
	/** Called when the scrollbar is supposed to going up or scroll up
	 */
	public void scrollUp();
	
	/** Called to get current frame used. (to show modal dialogs)
	 */
	public JFrame getFrame();


}

// MitAreaOwner
