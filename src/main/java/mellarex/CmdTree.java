/*
 * Hosts a CommandFormPanel in a Swing frame with Send, Cancel, defaults, documentation and help
 * buttons, and routes the panel's command text out through one TaltaTor held in a static field.
 * Construction builds the frame and its two modal dialogs once in initCF, loads a PCM file into
 * the panel, and shows the frame only if loading succeeded; the public newTree later reloads that
 * same panel. Events from the panel enable the Send button once the command is complete or ends
 * with a semicolon. A command that does not start with the tree's command name is sent only after
 * the user confirms it in a modal dialog. Default requests and saves go to the TaltaTor, and
 * setGetDefaultReturn and setSetDefaultReturn show their results in the panel status.
 */
package mellarex;

import taltator.TaltaTor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import mit.MitArea;

public class CmdTree {

     /**
      * Does the same forwarding as send: it goes to whichever TaltaTor the latest constructor
      * stored, not necessarily the one this instance was built with.
      */
     public void returnCommandString(String commandstring) {
	 taltator.returnCommandString(commandstring);
     }

     public final static int DEFVAL_GLOBAL=1;
     public final static int DEFVAL_LOCAL=2;
     /**
      * These are scope bit flags. EITHER is 1 | 2 = 3, which getDefaultValue passes to ask for a
      * local or a global default in one request; the save paths pass LOCAL or GLOBAL alone.
      */
     public final static int DEFVAL_EITHER=DEFVAL_GLOBAL | DEFVAL_LOCAL;
     /**
      * searchDocument passes one of these as vpower: FULL when the panel reports isTigris, COD
      * otherwise.
      */
     public final static int BLCAT_FULL=13;
     public final static int BLCAT_COD=7;
     
     public final static String NULL_STRING="NULL";    /* command string sent in place of an empty default */

     public void requestDocument(String doc_type,String vmlin,int vpower) {
	 taltator.requestDocument(doc_type,vmlin,vpower);
     }

     /**
      * Supplies the tail of the frame title; showTree prefixes it with the command name.
      */
     static String getTitle() { return "CommandForm 2.1"; }  

     public void showHelp() { taltator.showHelp(); } 

    /**
     * Static, so every CmdTree shares one TaltaTor, and each constructor replaces it. Sends and
     * default requests from any instance go to the TaltaTor given last.
     */
    private static TaltaTor taltator=null;

    private SmartProperties myProperties;
    
    // the Command Form Panel 
    private JFrame m_CFFrame = null;
    /**
     * Built once in initCF. showTree, newTree and every send and default path dereference it, so
     * they depend on the constructor having run first.
     */
    private CommandFormPanel m_cfPanel = null;
    // image for the frame
    private Image myGif = null;

    /**
     * When non-null and not "Send", this text replaces both the Send button label and the word
     * "Send" in the hide check box.
     */
    private String m_defBtnTxt;

    // save default dialog box
    JDialog saveDefaultDia;
    private JLabel saveDefaultDiaLabel;
    private JLabel saveDefaultDiaQuestionLabel;
    /**
     * Package-private so the ask dialog's key and window listeners can clear it.
     * askSendDifferentCommand reads it after its modal dialog closes, and only the dialog's Send
     * button sets it true.
     */
    boolean askSendDifferentReturn;

    // ask dialog box when the different command line is to be sent
    JDialog askDia;
    private JButton sendB;
    private JButton cancelB;
    private JTextArea qTA;  // questionTextArea

    private Font buttonFont = null;

    // the buttons
    private JButton send_butt = null;
    private JCheckBox sendHideBtn = null;
    private JButton cancel_butt = null;
    private JPanel butt_panel = null;
    private JPanel panel = null;
    private JButton doc_butt = null;
    private JButton getDefault_butt = null;
    private JButton saveDefault_butt = null;
    private JButton help_butt = null;

    /**
     * Read in initCF to decide whether the Documentation button is enabled.
     */
    private boolean m_browserAvailable;

    /**
     * Must be set before a CmdTree is constructed for MitArea's debug mode to follow it.
     */
    public static boolean debugmode=false; 

    /**
     * Method showError 
     * Shows an error message to the user.
     * @param error A string describing the failure to the user.
    */
    public static void showError(java.lang.String error) {
        if (debugmode) System.out.println("CmdTree::showError,error="+error);

	java.awt.Image icon;
	StringBuffer buf = new StringBuffer("An internal error has occured in\nCommandForm.\nPlease report the following error\nidentity to your local Acme\nsupport organisation.\n");
	buf.append(error+"\n\n");
	// This method is static, so a new, never-shown frame owns the message; it can then appear
	// without any CommandForm frame.
	JFrame f=new JFrame();
	icon = Toolkit.getDefaultToolkit().getImage("cmdforms.gif");
	if (icon!=null) {
	   f.setIconImage(icon);
	}
	 
	new InfoDiaCF(f,"CommandForm - Message",buf.toString(),false);
    }

    /**
     * Method send
     * 
     * Send a MML command through the TaltaTor.
     *
     * @param cmd The MML command to be sent 
     */
    protected void send(String cmd) {
        taltator.returnCommandString(cmd);
    }

    /**
     * Method setThisChannelDefaults 
     * Set the default configuration for this cmd on this channel with
     * the current command in the command editor
     */
    protected void setThisChannelDefaults(String cmd) {
        setDefault(DEFVAL_LOCAL,cmd);
    }

    /**
     * Method setAllChannelDefaults 
     * Set the default configuration for this cmd on all channels with
     * the current command in the command editor
     */
    protected void setAllChannelDefaults(String cmd) {
        setDefault(DEFVAL_GLOBAL,cmd);
    }

    
    /**
     * Replaces the TaltaTor shared by all instances, then builds and shows the form. setCFTree's
     * result is not returned: a load failure is reported to the user in a message dialog, and the
     * frame stays hidden.
     */
    public CmdTree(String defBtnTxt,String PCMfileName, TaltaTor cform, boolean browserAvailable,String arglst) {
        if (debugmode) MitArea.debugmode=true;
        taltator=cform;
	m_defBtnTxt = defBtnTxt;
	m_browserAvailable = browserAvailable;	
        setCFTree(PCMfileName,arglst);
    }

    // builds the tree from the PCM file and shows the frame if that succeeded
    private boolean setCFTree(String PCMfileName,String arglst) {
        // Check if the CommandForm tree has already been built
    	if (m_cfPanel == null || m_CFFrame == null) {
	    // Both fields start as null, so on the constructor's call this always builds the frame,
	    // buttons and dialogs before newTree below needs m_cfPanel.
	    initCF();
	}
	if (debugmode) System.out.println("CmdTree::setCFTree:before newTree.");
	// Negative results are failures. Codes -1 to -5 each add a reason line, and any other negative
	// value gives only the first line. For -4 the message reads "No CommandForm tree could be
	// built.", then "The file did not contain PCM ... data.", then the file name.
	int setPcmFileNameRet = m_cfPanel.newTree(PCMfileName,arglst);
	if (debugmode)
	   System.out.println("CmdTree::setCFTree:after newTree. ret="+setPcmFileNameRet);
	if(setPcmFileNameRet < 0) {
	    // if CF tree could not be built, do not show the form.
	    if (debugmode) {
		System.out.println("CmdTree: setPcmFileName returned "+setPcmFileNameRet);
	    }
	    String error = "No CommandForm tree could be built.\n";
	    if(setPcmFileNameRet == -1) {
	       error += "The file was not found.\n";
	    } else if(setPcmFileNameRet == -2) {
	        error += "Could not read the file.\n";
	    } else if(setPcmFileNameRet == -3) {
		error += "Unknown exception occured.\n";
	    } else if(setPcmFileNameRet == -4) {
		error += "The file did not contain PCM (Persistent Command Model) data.\n";
	    } else if(setPcmFileNameRet == -5) {
		error += "There is an error in the PCM (Persistent Command Model)data.\n";
	    }
	    // The form frame is not shown at this point, so a fresh JFrame owns the message.
	    new InfoDiaCF(new JFrame(),"CommandForm - Message",error+PCMfileName,false);
	    return false;
        }
 
        // make sure the frame is shown
        showTree();
        return true;
    }


    // builds the frame with its buttons, the command form panel and the dialogs
    private void initCF() {
        // Order matters here. The buttons and their panel exist before the CommandFormPanel, and
        // the default button is set only after the button panel sits in the frame. The dialogs
        // come last because they use buttonFont and take the frame as owner.
        m_CFFrame = new JFrame(getTitle());
	myGif = Toolkit.getDefaultToolkit().getImage("cmdforms.gif");
	if(myGif != null) {
	    m_CFFrame.setIconImage(myGif);
            if (debugmode) System.out.println("CmdTree::initCF:myGif");
	}

        buttonFont=new Font("Arial",Font.PLAIN,11);
        if (debugmode) System.out.println("CmdTree::initCF:after buttonFont");

	m_CFFrame.setSize(700,300);
	
	m_CFFrame.getContentPane().setLayout(new BorderLayout(0,0));
	
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = m_CFFrame.getSize();
	// Clamping affects only the centring arithmetic; nothing here resizes the frame.
	if(frameSize.height > screenSize.height){
	    frameSize.height = screenSize.height;
	}
	if(frameSize.width > screenSize.width){
	    frameSize.width = screenSize.width;
	}
	// Centres the frame: on a 1920 by 1080 screen the 700 by 300 frame goes to (610, 390). A
	// smaller screen clamps the size, so the origin stays at or above zero.
	m_CFFrame.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);

	// panel for the buttons
	panel = new JPanel();
	panel.setMinimumSize(new Dimension(655, 70));
	panel.setLayout(new BorderLayout());
	// the sendHide check box
	sendHideBtn = new JCheckBox("Hide on Send", true);
	sendHideBtn.setFont(buttonFont);
	// For example, a button text of "Execute" gives the check box "Hide on Execute" and the button
	// "Execute"; the mnemonic stays 'n'.
	if((m_defBtnTxt != null) && (m_defBtnTxt.compareTo("Send") != 0)){
	    sendHideBtn.setText("Hide on "+m_defBtnTxt);
	}
	
	// the spacer panel
	JPanel panelSpacer = new JPanel();
	panelSpacer.setPreferredSize(new Dimension(4, 27));

	// Button Panel
	JPanel buttPanel = new JPanel();
	buttPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

	panel.add("West",sendHideBtn);
	panel.add("Center",panelSpacer);
	panel.add("East",buttPanel);

	// SEND button
	send_butt = new JButton("Send");
	send_butt.setMnemonic('n');
	send_butt.setFont(buttonFont);
	if((m_defBtnTxt != null) && (m_defBtnTxt.compareTo("Send") != 0)){
	    send_butt.setText(m_defBtnTxt);
	}
	// The button starts disabled. CommandFormListener enables it once the panel reports a
	// NewCommand_EVENT whose command is complete or ends in ";".
	send_butt.setEnabled(false);
	buttPanel.add(send_butt);
	send_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		sendCommand();
	    }
	});
	// CANCEL button
	cancel_butt = new JButton("Cancel");
	cancel_butt.setMnemonic('a');
	cancel_butt.setFont(buttonFont);
	buttPanel.add(cancel_butt);
	cancel_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		// Only hides the frame, so the panel and its tree remain for the next showTree; closeDown
		// is what disposes the frame.
		m_CFFrame.setVisible(false);
	    }
	});
	// Get Default value Button
	getDefault_butt = new JButton("Get defaults");
	getDefault_butt.setMnemonic('G');
	getDefault_butt.setFont(buttonFont);
        buttPanel.add(getDefault_butt);
        getDefault_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
                // Only sends a request through the TaltaTor; the form is filled when
                // setGetDefaultReturn is called with the answer.
                getDefaultValue();
            }
        });

	// Save default value
	saveDefault_butt = new JButton("Save defaults");
	saveDefault_butt.setMnemonic('S');
	saveDefault_butt.setFont(buttonFont);
        buttPanel.add(saveDefault_butt);
        saveDefault_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
                showsaveDefaultDia();
            }
        });

	// DOCUMENTATION button
	doc_butt = new JButton("Documentation");
	doc_butt.setMnemonic('D');
	doc_butt.setFont(buttonFont);
	buttPanel.add(doc_butt);
        doc_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		searchDocument();
	    }
	});
	doc_butt.setEnabled(m_browserAvailable);

	// HELP button
	help_butt = new JButton("Help");
	help_butt.setMnemonic('H');
	help_butt.setFont(buttonFont);
	help_butt.setEnabled(true);
	buttPanel.add(help_butt);
        help_butt.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
                showHelp();
            }
        });

	m_CFFrame.getContentPane().add(panel,"South");
	  
        CommandFormListener commandFormlistener = new CommandFormListener();

	// The listener receives the panel's NewCommand_EVENT, ESC and F1 events, plus any event whose
	// action command is "Send".
	m_cfPanel = new CommandFormPanel(commandFormlistener,m_CFFrame,debugmode);

	m_CFFrame.getContentPane().add(m_cfPanel,"Center");
	m_CFFrame.getContentPane().add(panel,"South");
	
        if (debugmode) System.out.println("CmdTree::initCF:before send_butt.setDefaultCapable");
        send_butt.setDefaultCapable(true);
        // getRootPane finds the frame's root pane only after the button panel has been added to
        // the content pane above. Once set, Enter presses Send.
        panel.getRootPane().setDefaultButton(send_butt);

	if (debugmode) System.out.println("CmdTree::initCF:after initDefaultDia");
	initDefaultDia();
        if (debugmode) System.out.println("CmdTree::initCF:after setDefaultButton");
	initSendDiffDia();
        if (debugmode) System.out.println("CmdTree::initCF:after initSendDiffDia");
    }

    /**
     * Sets the title to the command name plus the form title, e.g. "ABC - CommandForm 2.1" for
     * command ABC. It then shows the frame and brings it to the front, which also raises a frame
     * that is already visible.
     */
    public void showTree(){
        // get the command name
	String cmdName = m_cfPanel.getCommandName();
	m_CFFrame.setTitle(cmdName+" - "+getTitle());
	m_CFFrame.setVisible(true);
	m_CFFrame.toFront();
    }

    /**
     * Method newTree
     * 
     * This method will be used to create the form from another application.
     * It will inspect the PCMfileName for a tree and display the
     * CommandForm.
     *
    */

 
    public void newTree(String defBtnTxt, String PCMfileName, boolean browserAvailable, String arg_lst) {
        m_browserAvailable = browserAvailable;	
	// Reuses the panel the constructor built, with the same failure codes and messages as
	// setCFTree. On failure the frame is neither shown nor hidden.
	int setPcmFileNameRet = m_cfPanel.newTree(PCMfileName,arg_lst);
	if(setPcmFileNameRet < 0){
	    // if CF tree could not be built, tell the user
	    if (debugmode){
		System.out.println("CmdTree: setPcmFileName returned "+setPcmFileNameRet);
	    }
	    String error = "No CommandForm tree could be built.\n";
	    if(setPcmFileNameRet == -1){
	       error += "The file was not found.\n";
	    }else if(setPcmFileNameRet == -2){
	        error += "Could not read the file.\n";
	    }else if(setPcmFileNameRet == -3){
		error += "Unknown exception occured.\n";
	    }else if(setPcmFileNameRet == -4){
		error += "The file did not contain PCM (Persistent Command Model) data.\n";
	    }else if(setPcmFileNameRet == -5){
		error += "There is an error in the PCM (Persistent Command Model)data.\n";
	    }
	    new InfoDiaCF(new JFrame(),"CommandForm - Message",error+PCMfileName,false);
	    return;
        }

	showTree();
    }

    /**
     * Disposing the frame also disposes the ask and save-defaults dialogs it owns.
     */
    public void closeDown(){
	m_cfPanel.close();
	m_CFFrame.dispose();
    }
     

    ////////////////////////////// DEFAULT VALUE(s) METHOD(s)

    private void setDefault(int defScope,String ret_cmd) {
        // A blank command becomes "NULL", so saving from an empty form still sends a non-empty
        // string. The save dialog words this case as Delete.
        if(ret_cmd.trim().equals(""))  ret_cmd=NULL_STRING;
        // The default is stored under the panel's current command name and the given scope.
        taltator.setDefault(defScope,m_cfPanel.getCommandName(),ret_cmd);
    }

    /**
     * Method getDefaultValue 
     * Get the default configuration for this command, local or global.
     */
    protected void getDefaultValue() {
        taltator.getDefaultValue(DEFVAL_EITHER,m_cfPanel.getCommandName());
    }

    /**
     * A null or blank answer leaves the form as it is. Otherwise the parameters are filled into
     * the panel, and the status shows "Defaults:" followed by the string.
     */
    public void setGetDefaultReturn(String ret_cmd) {
        if(ret_cmd != null && (!ret_cmd.trim().equals(""))) {
	    m_cfPanel.fillInCommandWithParameters(ret_cmd);
            m_cfPanel.setStatus("Defaults:" + ret_cmd);
	}
    }


    /**
     * A negative value means failure and a positive one means no defaults are defined; zero leaves
     * the status unchanged.
     */
    public void setGetDefaultReturn(int ret_val) {
        if(ret_val < 0) {
          m_cfPanel.setStatus("Failed getting defaults");
        }else if(ret_val > 0) {
	  m_cfPanel.setStatus("No defaults defined");
        }
    }


    /**
     * A negative value means failure and zero means success; a positive value leaves the status
     * unchanged.
     */
    public void setSetDefaultReturn(int ret_val) {
        if(ret_val < 0) {
          m_cfPanel.setStatus("Failed setting defaults");
        }else if(ret_val == 0) {
           m_cfPanel.setStatus("Defaults set");
        }
    }


    /**
     * Receives events from CommandFormPanel and dispatches on the event id: NewCommand_EVENT means
     * the command changed, then ESC and F1. Any other event is matched on its action command.
     */
    private class CommandFormListener implements ActionListener {

	public void actionPerformed(ActionEvent e){
	    
	    if(debugmode)
		System.out.println("CommandFormListener received event "+e.getActionCommand());
	    if(e.getID() == CommandFormPanel.NewCommand_EVENT){
		// The tree has been traversed and the command is changed
		if(m_cfPanel != null && m_cfPanel.isVisible()){
		    String command = m_cfPanel.getCommand();
                    if(debugmode)
                      System.out.println("New command:"+command);
		    
		    // Send is enabled when the tree reports the command complete or the text ends with
		    // ";". So "ABC:X=1;" enables it even while the tree is incomplete.
		    if(!m_cfPanel.commandIsComplete() && !command.endsWith(";")){
			send_butt.setEnabled(false);
		    }else{
			send_butt.setEnabled(true);
		    }
		}
	    }else if(e.getID() == CommandFormPanel.ESC){
		if(debugmode){
		    System.out.println("ESCAPE button clicked in CommandForm");
		}
		m_CFFrame.setVisible(false);
	    }else if(e.getID() == CommandFormPanel.F1){

		// the help button
		showHelp();
		if(debugmode){
		    System.out.println("Help required in CommandForm");
		}
	    }else if(e.getActionCommand().equalsIgnoreCase("Send")){
		if(send_butt.isEnabled()){
		    sendCommand();

		}
	    }
	}
    }
    /**
     * A command that starts with the tree's command name is sent directly. Any other, such as
     * "ABD:..." on an ABC tree, is sent only if the user answers the modal question with Send.
     * After sending, the frame is hidden when Hide is ticked.
     */
    private void sendCommand(){
	// the send button
	String command = m_cfPanel.getCommand();
	if(command.startsWith(m_cfPanel.getCommandName()) || askSendDifferentCommand(command)){
	    send(command);
	    if(sendHideBtn.isSelected()){
		m_CFFrame.setVisible(false);
	    }
	}
    }
    /**
     * Builds the modal question dialog once. Escape, F1 and window closing are handled by separate
     * listener classes, and every way of closing except Send leaves askSendDifferentReturn false.
     */
    private void initSendDiffDia(){
	askDia =new JDialog(m_CFFrame,"CommandForm - Send",true);
	askDia.addWindowListener(new AskDialogWindowListener(this));

	JPanel askDiaPanel = new JPanel(new BorderLayout(10,10));
	qTA = new JTextArea("",4,35);
	qTA.setEditable(false);
	AskDialogKeyListener askDialogKeyListener = new AskDialogKeyListener(this);
	qTA.addKeyListener(askDialogKeyListener);
	askDiaPanel.add("Center",qTA);
	askDia.getContentPane().add(askDiaPanel);

	JPanel buttPanel =new JPanel();
	AskButtonKeyListener askButtonKeyListener = new AskButtonKeyListener(this);
	sendB = new JButton("Send");
	sendB.setFont(buttonFont);
	sendB.addKeyListener(askButtonKeyListener);
	sendB.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		askDia.setVisible(false);
		// Both statements run within this one event, before the blocked setVisible(true) in
		// askSendDifferentCommand returns, so hiding the dialog first still yields true.
		askSendDifferentReturn = true;
            }
	});
	cancelB = new JButton("Cancel");
	cancelB.setFont(buttonFont);
	cancelB.addKeyListener(askButtonKeyListener);
	cancelB.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		askDia.setVisible(false);
		askSendDifferentReturn = false;
	    }
	});
	buttPanel.add(sendB);
	buttPanel.add(cancelB);
	
	askDiaPanel.add("South",buttPanel);
    }
    private boolean askSendDifferentCommand(String question){
	// Reset first, so any way of closing the dialog other than its Send button answers no.
	askSendDifferentReturn = false;
        qTA.setText( "This command is not the same command as the one the tree is built on. Do you want to send the following command?\n"+question);
        // These are screen coordinates, not positions relative to the form frame.
        askDia.setLocation(250,250);
	askDia.pack();
	// Runs once the modal dialog shows, so that Cancel has the focus from the start.
	SwingUtilities.invokeLater(new Runnable(){
	    public void run(){
		cancelB.requestFocus();
	    }
	});
        // The dialog is modal, so this call blocks until a button, Escape or window closing hides
        // it; the flag then holds the answer.
        askDia.setVisible(true);
	return askSendDifferentReturn;
    }
    private void searchDocument(){
        String cmd_name=m_cfPanel.getCommandName();
        // With no command name there is nothing to look up, so no request is made.
        if(cmd_name.equalsIgnoreCase(""))  return; 
	// vmlin is always empty here; the panel's isTigris alone chooses the vpower value.
	if (m_cfPanel.isTigris()) {
	    requestDocument(cmd_name,"",BLCAT_FULL);
	} else {
            requestDocument(cmd_name,"",BLCAT_COD);
	}
    }
    private void showsaveDefaultDia(){
	String text="Save "+m_cfPanel.getCommandName()+" defaults for this channel or for all channels?";
	// A blank command turns the question into a Delete, matching setDefault's swap of blank text
	// for "NULL".
	String commandString=m_cfPanel.getCommand();
	if(commandString.trim().equals("")) {
	    text="Delete "+m_cfPanel.getCommandName()+" defaults for this channel or for all channels?";
	}
        saveDefaultDiaQuestionLabel.setText(text); 
        saveDefaultDiaLabel.setText(commandString);
	// The dialog is modal: this returns after This channel, All channels, Cancel, Escape or window
	// closing hides it.
	saveDefaultDia.show();
    }
    private void initDefaultDia(){
	// Built once and reused for every save; only its two labels change between uses.
	saveDefaultDia = new JDialog(m_CFFrame, "CommandForm - Save defaults", true);
	saveDefaultDia.addWindowListener(new SaveDefaultWindowListener(this));

	saveDefaultDiaQuestionLabel=new JLabel();
	saveDefaultDia.getContentPane().add("North",saveDefaultDiaQuestionLabel);
	saveDefaultDiaLabel=new JLabel();
	saveDefaultDia.getContentPane().add("Center",saveDefaultDiaLabel);
	
	JPanel buttPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttPanel.setPreferredSize(new Dimension(262, 34));
	SaveDefaultKeyListener saveDefaultKeyListener = new SaveDefaultKeyListener(this);
	JButton localB=new JButton("This channel");
	localB.setFont(buttonFont);
	localB.addKeyListener(saveDefaultKeyListener);
        localB.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		saveDefaultDia.setVisible(false);
		// Hides the dialog first, then saves the command, read again at click time, with
		// DEFVAL_LOCAL (2). Because the dialog is modal, the form cannot be edited while it is
		// open.
		setThisChannelDefaults(m_cfPanel.getCommand());
	    }
	});
        JButton globalB=new JButton("All channels");
	globalB.setFont(buttonFont);
	globalB.addKeyListener(saveDefaultKeyListener);
	globalB.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		saveDefaultDia.setVisible(false);
		// Works like This channel but uses DEFVAL_GLOBAL (1), so the default applies to all
		// channels.
		setAllChannelDefaults(m_cfPanel.getCommand());
            }
	});
        JButton cancelB=new JButton("Cancel");
	cancelB.setFont(buttonFont);
	cancelB.addKeyListener(saveDefaultKeyListener);
	cancelB.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e){
		saveDefaultDia.setVisible(false);
            }
        });
	buttPanel.add(localB);
	buttPanel.add(globalB);
	buttPanel.add(cancelB);
	
	saveDefaultDia.getContentPane().add("South",buttPanel);
	// Gives the dialog a fixed size and screen position; it is not packed to fit its labels.
	saveDefaultDia.setSize(400,100);
	saveDefaultDia.setLocation(200,200);
    }

}
