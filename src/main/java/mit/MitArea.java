package mit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 *  MitArea handling
 */

public class MitArea extends JPanel {
	/**
	 * MitArea shows one tree under topNode. Each user action calls the owner callback first, if
	 * there is an owner, and then fires a MitAreaEvent to the registered listeners.
	 */
	private Dimension 	currentSize			= new Dimension( 0, 0 );
	private Image 		offScreen			= null;
	private PopupMenu 	popup 				= null;
	private MitNode		 selectedNode 		= null;
	private boolean 		verticalLayout 	= false;
	private TopNode 		topNode 			= null;
	private Color 		preferredColor		= Color.yellow.brighter();
	private String 		preferredFontName	= "Arial";
	private int 			preferredFontSize	= 11;
	protected boolean		tigris			= false;
	
	private MitAreaOwner myOwner 			= null;
	
	private Vector myListeners;
	
	// When set, all parameters are to be shown as text fields
	protected boolean variableSignInTextFieldsMode	= false;
	protected String variableSign = "$";

	private Color defaultBackgroundColor = Color.lightGray;

	static final int X_START = 20;
	static final int Y_START = 10;
	
	// Flag for debug handling
	public static boolean debugmode=false;
	private boolean debugmode2=false;
	private boolean debugmode_analyseCommand=false;
	
	public MitArea( MitAreaOwner ao )
	{
		// The owner must not be null here, because its frame is fetched right away to set up the
		// InfoDia instance.
		myOwner = ao;
		InfoDia.createInfoDiaInstance( myOwner.getFrame() );
		myListeners = new Vector();
		setBackground( defaultBackgroundColor );
		
	}	//constructor()
	
	/**
	 * Without an owner, only listeners hear about actions, and getFrame returns a fresh JFrame on
	 * every call.
	 */
	public MitArea()
	{
		myListeners = new Vector();
		setBackground( defaultBackgroundColor );
		
	}	//constructor()
	
	
	/**
	 * Any previous top node is replaced without being cleared. Call deleteAllNodes first if its
	 * listeners and children should be released.
	 */
	public TopNode addModelTop( String commName, int commandNumber )
	{
		if ( debugmode ) System.out.println( "MitArea.addModelTop" );
		topNode = new TopNode( commName, this, commandNumber );
		topNode.setTopOfMIT( true );
		return topNode;
	}	//addModelTop()
	
	public boolean deleteAllNodes() {
		
		if ( debugmode ) System.out.println( "MitArea.deleteAllNodes" );
		
		if ( topNode != null ) {
			if ( debugmode ) System.out.println( "total memory:" + Runtime.getRuntime().totalMemory() );
			if ( debugmode ) System.out.println( "free memory :" + Runtime.getRuntime().freeMemory() );
			
			// Listeners are removed before the children, and the reference is dropped before
			// System.gc so the old tree can be reclaimed. The method always returns true.
			topNode.removeAllListeners();
			topNode.removeAllChildren();
			topNode = null;
			System.gc();

			if ( debugmode ) System.out.println( );
			if ( debugmode ) System.out.println( "After gc" );

			if ( debugmode ) System.out.println( "total memory:" + Runtime.getRuntime().totalMemory() );
			if ( debugmode ) System.out.println( "free memory :" + Runtime.getRuntime().freeMemory() );
	
		}

		return true;
	}

	public Dimension getPreferredSize()
	{
		if ( debugmode ) System.out.println( "MitArea.getPreferredSize" );
		
		int xMax = 0;
		int yMax = 0;
		Dimension dim = null;
		
		// Both branches start from zero. They differ only in the layout flag given to
		// prepareToPaint, which also lays the tree out as a side effect of this size query.
		if ( verticalLayout == true )
		{
			if ( null == topNode ) return new Dimension( 100, 100 );
			
			dim = topNode.prepareToPaint( xMax + X_START, Y_START, verticalLayout );

			xMax += dim.width;
			yMax = Math.max( yMax, dim.height  );
		}
		else
		{
			if ( null == topNode ) return new Dimension( 100, 100 );
			
			dim = topNode.prepareToPaint( X_START, yMax + Y_START, verticalLayout );
			xMax = Math.max( xMax, dim.width );
			yMax += dim.height;
		}

		
		// Adds the start margin on both sides. For a 300x200 tree the result is 2*20+300 = 340
		// wide and 2*10+200 = 220 high.
		Dimension wanted = new Dimension( 2 * X_START + xMax, 2 * Y_START + yMax);
		return wanted;
		
	}	//getPreferredSize()
	
	public void paintComponent( Graphics area )
	{
		super.paintComponent( area );
		
		if ( topNode != null )
			topNode.paintNode( area, this, verticalLayout );

	}	//paintComponent()

	public void setVerticalLayout( boolean flag )
	{
		verticalLayout = flag;
	}	//setVerticalLayout()
	
	public void showSelectedPath()
	{
		if ( null == topNode ) return;
		
		topNode.showSelectedPath();
	}	//showSelectedPath()
	
	/**
	 * Static, with no parent frame, so it can be used without an area instance.
	 */
	public static void showError(String aMessage)
	{
		StringBuffer message = new StringBuffer("An internal error has occured in\nCommandForm.\nPlease report the following error\nidentity to your local Acme\nsupport organisation.\n");
		
		message.append(aMessage + "\n\n");
		
		new InfoDia(null, "CommandForm - Message", message.toString(), false);
	}	//showError()
	
	protected void paintEverything()
	{
		Graphics g = getGraphics();
		paintAll( g );
		if ( null != g ) g.dispose();
		
	}	//paintEverything()

	protected void setPreferredFontName( String pfn )
	{
		preferredFontName = pfn;
		
	}	//setPreferredFontName()
	
	public String getPreferredFontName()
	{
		return preferredFontName;
		
	}	//getPreferredFontName()
	
	protected void setPreferredFontSize( int pfs )
	{
		preferredFontSize= pfs;
		
	}	//setPreferredFontSize()
	
	public int getPreferredFontSize()
	{
		return preferredFontSize;
		
	}	//getPreferredFontSize()
	
	public void setPreferredColour( Color pc )
	{
		preferredColor = pc;
		
	}	//setPreferredColour()
	
	protected Color getPreferredColor()
	{
		return preferredColor;
		
	}	//getPreferredColor()
	
	protected void changeFontName( String fontName )
	{
		if ( null == topNode ) return;
		
		setPreferredFontName( fontName );
		
		topNode.updateFont();
		topNode.updateFonts();
		
	}	//changeFontName()
	
	protected void changeFontSize( int fontSize )
	{
		// With no tree, the new size is not even stored. The same holds for the colour in
		// changeColour.
		if ( null == topNode ) return;
		
		setPreferredFontSize( fontSize );
		
		topNode.updateFont();
		topNode.updateFonts();
		
	}	//changeFontSize()
	
	protected void changeColour( Color rgb )
	{
		if ( null == topNode ) return;
		
		setPreferredColour( rgb );
		
		topNode.updateColours();
		
	}	//changeColour()
	
	protected void clearStatus()
	{
		if ( myOwner != null ) myOwner.clearStatus();
		fireEvent( MitAreaEvent.ClearStatusMessage_EVENT, "ClearStatusMessage", "", "", "", null, null );
	}	//clearStatus()
	
	protected void setStatus( String aStatus )
	{
		if ( myOwner != null ) myOwner.setStatus( aStatus );
		fireEvent( MitAreaEvent.SetStatusMessage_EVENT, "SetStatusMessage", "", aStatus, "", null, null );
	}	//setStatus()
	
	protected boolean getVerticalLayout()
	{
		return verticalLayout;
	}	//getVerticalLayout()
	
	protected Dimension getCurrentSize()
	{
		return currentSize;
	}
	
	/**
	 * With no tree, neither the owner nor the listeners are told. The owner gets no command text;
	 * listeners get it as the constructed command.
	 */
	protected void pushSend()
	{
		if ( null == topNode ) return;
				
		StringBuffer cmd = new StringBuffer( "" );
		topNode.fetchCommandString( cmd );
		
		if ( myOwner != null ) myOwner.pushSend();
        fireEvent( MitAreaEvent.Enter_EVENT, "Enter", cmd.toString(), "" , "" , null, null );
        
	} 	//pushSend()
	
	protected void pushCancel()
	{
		if ( myOwner != null ) myOwner.pushCancel();
		fireEvent( MitAreaEvent.Esc_EVENT, "Esc", "", "" , "", null, null );
		
	}	// pushCancel()
	
	protected void pushHelp()
	{
		if ( myOwner != null ) myOwner.pushHelp();
		fireEvent( MitAreaEvent.F1_EVENT, "F1", "", "", "", null, null );
		
	}	//pushHelp()
	
	protected void scrollDown()	{
		if ( myOwner != null ) myOwner.scrollDown();
		fireEvent( MitAreaEvent.PageDown_EVENT, "PageDown", "", "", "", null, null );
		
	} 	//scrollDown()
	
	protected void scrollUp()	{	
		if ( myOwner != null ) myOwner.scrollUp();
		fireEvent( MitAreaEvent.PageUp_EVENT, "PageUp", "", "", "", null, null );
		
	}	//scrollUp()
	
	protected void scrollHome()	{
		if ( myOwner != null ) myOwner.scrollHome();
		fireEvent( MitAreaEvent.ScrollHome_EVENT, "ScrollHome", "", "", "", null, null );
		
	}	//scrollHome()
	
	protected void scrollEnd() {	
		if ( myOwner != null ) myOwner.scrollEnd();
		fireEvent( MitAreaEvent.ScrollEnd_EVENT, "ScrollEnd", "", "", "", null, null );
		
	} 	//scrollEnd()
	
	protected void scrollTo( Point aPoint, Dimension aDimension ) {	
		if ( myOwner != null ) myOwner.scrollTo( aPoint, aDimension );
		fireEvent( MitAreaEvent.ScrollTo_EVENT, "ScrollTo", "", "", "", aPoint, aDimension );
	} 	//scrollTo()
	
	public MitNode getTopNode() {
		return topNode;
	
	} //getTopNode()
	
	protected JFrame getFrame()
	{
		if ( myOwner != null )
			return myOwner.getFrame();
		else
			return new JFrame();
		
	}	//getFrame()
	
	
	public void fetchCommandString( StringBuffer commStr )
	{
		if ( null == topNode ) return;
		
		topNode.fetchCommandString( commStr );
		
	}	//fetchCommandString()
	
	public boolean hasToBeFilled()
	{
		// An empty area counts as still having to be filled.
		if ( topNode == null ) return true;
		
		return topNode.hasToBeFilled();
	}	//hasToBeFilled()

	// Set if you have your own handling of commands.
	// Then call analyseTigrisCommand
	public void setTigris( boolean myTigris )
	{
		tigris = myTigris;
		
	}	//setTigris()

	public boolean isTigris()
	{
		return tigris;
	}
	
	protected void showCommand() {
		if ( null == topNode ) return;
				
		StringBuffer cmd = new StringBuffer( "" );
		topNode.fetchCommandString( cmd );
		
		if ( myOwner != null ) myOwner.newCommand( cmd );
        fireEvent( MitAreaEvent.NewCommand_EVENT, "NewCommand", cmd.toString(), "" , "" , null, null );

	}	//showCommand()
	
	
	
	public void addActionListener( ActionListener al )
	{
		myListeners.addElement( al );
	}
	
	public void removeActionListener( ActionListener al )
	{
		myListeners.removeElement( al );
	}

	public void removeAllActionListeners(){
		myListeners.removeAllElements();
	}
	
	/**
	 * Hiding first also hides the InfoDia before it is killed. InfoDia is reached through static
	 * calls, so this affects it beyond this area.
	 */
	public void close() {
		setVisible( false );
		InfoDia.killInstance();
		deleteAllNodes();
		removeAllActionListeners();
		
	}
	
	/**
	 * The selected path is shown only after the panel has become visible.
	 */
	public void setVisible(boolean visible) {
		if (! visible ) InfoDia.hideInstance();
		
		super.setVisible( visible );
		
		if ( visible ) {
			showSelectedPath(); 
		}
	}
	
	/**
	 * Unlike close, this keeps the InfoDia and the action listeners, and also removes the Swing
	 * child components.
	 */
	public void cleanArea() {
		setVisible(false);
		deleteAllNodes();
		removeAll();
	}

	
	
	/** Informs the listeners that something has happened. Creates the
	 * event to be sent.
	 * If some of the values is null, we set them to "". Except the Point and Dimension
	 * object, which is set to new Point() and new Dimension()
	 *  
	 * @param anEventType One of the EVENT constants.
	 * @param aCommand The command which represents this event.
	 * @param aConstructedCommand The constructed command.
	 * @param aStatusMessage The status string.
	 * @param aLongName The long name message.
	 * @param aPoint The point where the node is located.
	 * @param aDimension The size of the node
	 */
	protected void fireEvent( final int anEventType, final String aCommand, String aConstructedCommand,
							  String aStatusMessage, String aLongName, Point aPoint, Dimension aDimension ){

		// Listeners never see null strings, point or dimension. aCommand is not replaced.
		if ( aConstructedCommand	== null ) aConstructedCommand = "";
		if ( aStatusMessage 		== null ) aStatusMessage = "";
		if ( aLongName 				== null ) aLongName = "";
		if ( aPoint 				== null ) aPoint = new Point();
		if ( aDimension 			== null ) aDimension = new Dimension();
		
		final MitAreaEvent ae = new MitAreaEvent( this, anEventType, aCommand, aConstructedCommand,
										  aStatusMessage, aLongName, aPoint, aDimension );
   		
    	// Listeners run synchronously on the caller's thread, in the order they were added.
    	final Enumeration elements = myListeners.elements();
    	
    	while( elements.hasMoreElements() ) {
    		( (ActionListener) elements.nextElement() ).actionPerformed( ae );
    	} 
	}	//fireEvent()

	
	/** Meant for input to the Mit editor. Analyze the given
	 * command and fill in the values where specified.
	 * Syntax: CommandName:paramstring=paramval,param2string=param2vale;
	 * Param String and param value pairs are separated with commas.
	 * Command string and the rest separated with colon.
	 * 
	 * 
	 */
	public void analyseCommand( String cmd )
	{
		
		if ( debugmode_analyseCommand )				
			System.out.println( "In analyseCommand, cmd= " + cmd );

		// A null cmd with a tree present fails on trim and shows error MA.2.
		if ( null == topNode ) return;
		
		try{
			cmd = cmd.trim();
			
			if ( debugmode_analyseCommand ) System.out.println( "analyseCommand " + cmd  );

			if ( debugmode_analyseCommand )
	            setStatus( cmd );
			
			// In this mode the colon syntax and the name check are skipped entirely.
			if ( tigris == true ){
	
				analyseTigrisCommand( cmd );
				
				return;
			}

			
            // Input without a colon is silently ignored, and the tree is not prepared.
            final int beginI = cmd.indexOf( ':' );
            if ( beginI == -1 ) return;
            
            String aString = "";
            
            try{
                aString = cmd.substring( 0, beginI );
            }
            catch( Exception e ){
            	if ( debugmode_analyseCommand ) System.out.println( e );
                return;
            }
            
        	// The part before the colon must match the top node name, ignoring case.
        	if ( !aString.equalsIgnoreCase( topNode.getName() ) ){
        		if ( debugmode_analyseCommand )
        			setStatus( cmd + " does not equal " + topNode.getName() );
        		// the correct command is not given.
        		return;
        	}

        	// prepareForAnalyseCommand and atEndOfAnalyseCommand bracket every fill. An exception
        	// in between skips the end call.
        	topNode.prepareForAnalyseCommand();
	    	   	
	    	// loop through the command string and update when possible.
	    	int start = beginI + 1;
	    	final int max = cmd.length();
	    	String  paramString = null;
	    	char testChar;
	    	
	    	
	    	// "Cmd:a=1,b=2" gives fill("a","1") at the comma and fill("b","2") at the last
	    	// character. A space, comma, semicolon or newline ends a value, so values cannot
	    	// contain them.
	    	for ( int i = start;  i < max; ++i ){
	    		testChar = cmd.charAt( i );
	    		
	    		if ( testChar == '=' ){
	    			paramString = cmd.substring( start, i );
	    			paramString = paramString.trim();
		    		if ( debugmode_analyseCommand )			
		    			System.out.println( "MitArea.analyseCommand paramString= " + paramString );
	    			start = i + 1;
	    		}
	    		else if ( testChar == ',' || testChar == ';' || testChar == ' ' || testChar == '\n' || (i+1) == max ) {
		    		
		    		// check the end of the string!
		    		if ( ((i+1) == max) && ",; \n".indexOf( testChar ) < 0 ){
		    			
		    			aString = cmd.substring( start );
		    			if ( debugmode_analyseCommand )
		    				System.out.println( "analyseCommand, if, aString=" + aString );
		    		} else {
		    			aString = cmd.substring( start, i );
		    			if ( debugmode_analyseCommand )
		    				System.out.println( "analyseCommand, else, aString=" + aString );
		    		}
	    			aString = aString.trim();

	    			if ( debugmode ) System.out.println( "MitArea.analyseCommand aString= " + aString );
		    		
	    			// this command does not have any parameters
	    			if ( null == paramString )
	    				paramString = aString;
	    			
	    			// Empty names, for example from ",," or doubled spaces, are skipped.
	    			if ( ! paramString.equals( "" ) )
	    				topNode.fillParamWithValue( paramString, aString );

	    			if ( debugmode ) System.out.println( "MitArea.analyseCommand fillParamWithValue " 
	    						+ paramString + " " + aString );

	    			paramString = null;
	    			start = i + 1;
	     			
	    		} // else if	    		
	    	} // for
        	
	    	topNode.atEndOfAnalyseCommand();
		}
		catch ( Exception e ){
			showError("The error id is MA.2.");
			if ( debugmode_analyseCommand ){
				System.out.println( e.toString() );
				e.printStackTrace();
			}
			return;
		}
		 
		// This is kept in a separate try, so a display failure reports MA.4 instead of MA.2.
		try {
	    	// Final : call showSelectedPath()
	    	showSelectedPath();
		}
		catch ( Exception e ){
			showError("The error id is MA.4.");
		}
 		
		
	}	// analyseCommand()
	

	public void analyseTigrisCommand( String cmd ){
		
		if ( null == topNode ) return;
		
		StringTokenizer strToken;
        String paramString="";
        String pString = "";
        String aString= "";
        try {
        	topNode.prepareForAnalyseCommand();
        	
        	try {
	            // For "a b c" this gives fill(a,a), fill(a,b), fill(b,b), fill(b,c) and finally
	            // fill(c," "). Each token is filled with itself and then with its successor.
	            strToken = new StringTokenizer( cmd, " " );
	            
				if ( strToken.hasMoreTokens() )
					paramString = strToken.nextToken();
	    	   	while ( strToken.hasMoreTokens() ) {
	    	   		topNode.fillParamWithValue( paramString,paramString );
	    	   		aString = strToken.nextToken();
	    	   		topNode.fillParamWithValue( paramString,aString );
	    	   		paramString = aString;
	
	    	   	}
	    	   	topNode.fillParamWithValue( paramString," " );
        	}
        	catch ( Exception e ){
        		if ( debugmode_analyseCommand )
        			System.out.println( "Exception in MitArea analyseTigrisCommand" );
        		// A failure while tokenizing, such as a null cmd, returns silently without
        		// atEndOfAnalyseCommand.
        		return;
        	}

    	   	topNode.atEndOfAnalyseCommand();
        }
        catch ( Exception e ){
    		// Only failures in prepare or in the end call reach this handler.
    		showError("The error id is MA.6.");
			return;
		}
		
		try {
    		showSelectedPath();
		}
		catch ( Exception e ){
			showError("The error id is MA.7.");
		}
	}	//analyseTigrisCommand()
	
	
    protected void setLongName( final String longName )
    {
    	if ( myOwner != null ) myOwner.setLongName( longName );
        fireEvent( MitAreaEvent.SetLongName_EVENT, "SetLongName", "", "", longName, null, null );
    	
    }	//setLongName()

    // ////////////////////////////////////////// //
    // ************* VARIABLE HANDLING ********** //
	// ///////////////////////////////////////// //
    /** Use this method to set the sign to mark variables.
     *  Used to mark variables to function as variables.
     *  @param aSign the sign to use for parameter variables.
     */
     public void setVariableSign(String aSign)
     {
    	 variableSign = aSign;
    	 // The current mode is reapplied so the tree receives the new sign.
    	 setVariableModeAndSign(variableSignInTextFieldsMode, variableSign);
     }

     /**
      * Calls the setVariableModeAndSign in this method with the parameters:
      * variableMode => the parameter value passed to this method.variableSign => unchanged.
      */
     public void setVariableMode(boolean variableMode)
     {
    	 this.variableSignInTextFieldsMode = variableMode;
    	 setVariableModeAndSign(variableMode, variableSign);
     }

     /**
     * Changes the variable sign in both the cases that the variable sign has been
     * chosen to be displayed in textfields and labels.
     *  @param onOff true if all parameter fields should be rendered as
     *		textfields.
     *  @param aSign the sign to use for parameter variables.
     */
     public void setVariableModeAndSign(boolean onOff, String aSign)
     {
    	 this.variableSignInTextFieldsMode = onOff;
    	 this.variableSign = aSign;
    	 // With no tree, mode and sign are only stored.
    	 if (topNode != null) {
    		topNode.setVariableModeAndSign(onOff, aSign);
    	 }
     }

     
 	public Color getDefaultBackgroundColor() {
		return defaultBackgroundColor;
	}

	public void setDebugmode( boolean flag ) {
		// debugmode is static, so this switches debug output for every MitArea.
		debugmode = flag;
	}

		
}	//MitArea
