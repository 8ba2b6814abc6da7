package taltator;

import mellarex.CommandFormPanel;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 CommandFormTest.java
 Main class of a small application program that
 provides a frame within which the CommandFormPanel class is run.
 See below for how it works.
 */
public class CommandFormTest implements ActionListener
{
  // Frame to put the panel in
  JFrame frame = new JFrame();

  // file name of PCM file
  public static String file;

  // Panel to that actually runs the command forms
  private static CommandFormPanel cFPanel;

  // Directory to start the PCM file dialog box in
  static String currentDirectory;

  /**
   * Closing the window goes to FrameCloseListener, which exits the program.
   */
  public CommandFormTest()
    {

      // To close window if it is closed manually
      frame.addWindowListener(new FrameCloseListener(this));

      // Specify the size of the frame
      frame.setSize(800,500);
      System.out.println("Made new frame");

      // Set the frame icon
      Image im = Toolkit.getDefaultToolkit().getImage(
        "Z:\\axe_em\\Tools\\CmdForm\\Swing\\cmdformpack\\cmdforms.gif");
      if (im != null){
        frame.setIconImage(im);
      }else{
        System.out.println("Could not find cmdforms.gif");
      }

    }

  // All communication with the command form panel is done by means of an action
  // event
  public void actionPerformed(ActionEvent event)
    {
      // If event ID is NewCommand, a new command has been set
      if (event.getID() == CommandFormPanel.NewCommand_EVENT){
        System.out.println("CommandFormTest received NewCommand_EVENT");

        // Get the current command...
        String cmd = ((CommandFormPanel) event.getSource()).getCommand();

        // ...and print it out
        System.out.println("New command: " + cmd);

      // Escape, F1 and Enter events
      }else if (event.getID() == CommandFormPanel.ESC){
        System.out.println("CommandFormTest received Escape message");
      }else if (event.getID() == CommandFormPanel.F1){
        System.out.println("CommandFormTest received F1 message");
      }else if (event.getID() == CommandFormPanel.ENTER){
        System.out.println("CommandFormTest received Enter message");
      }
    }



  public static void main(String argv[])
    {
      final CommandFormTest me = new CommandFormTest();

      // Use the cross-platform look and feel
      try {
        String sLookAndFeel =
          UIManager.getCrossPlatformLookAndFeelClassName();
        // A failure to set the look and feel is ignored, and the default one stays.
        UIManager.setLookAndFeel(sLookAndFeel);
      }
      catch(Exception e){}

      // Make a button (to specify the PCM file) and a panel with a button in
      // it
      JButton pcmFileButton = new JButton("PCM file");
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(pcmFileButton);


      // Make the CommandFormPanel which will do all the work
      cFPanel = new CommandFormPanel(me, me.frame, false);

      // Put the panel in a frame
      me.frame.getContentPane().add(cFPanel, BorderLayout.CENTER);
      me.frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // Register as an action listener
      cFPanel.addActionListener(me);


      // Set the PCM file dialog box to start in this directory,
      // if any
      currentDirectory = ".";

      // Add a dialog box to the button
      pcmFileButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
            {
              // Make a dialog box and specify which directory to open it in
              FileDialog fd = new FileDialog(me.frame, "Choose PCM file",
                                             FileDialog.LOAD);
              // Starts in the directory of the last chosen file, or "." on first use.
              fd.setDirectory(currentDirectory);

              // Make dialogbox visible and active
              fd.setVisible(true);

              // Remember last used directory
              if (fd.getFile() != null){
                // setVisible on this modal load dialog returns only after the dialog closes.
                // getFile is null on cancel, and only a chosen file updates the remembered
                // directory.
                currentDirectory = fd.getDirectory();
              }else{
                // Dialog box was cancelled, do nothing
                return;
              }

              // Get the file name
              file = fd.getDirectory() + fd.getFile();

              // Tell the panel to show the PCM file specified
              me.showPCMFile(file);

              // For debugging: Write name to screen
              System.out.println("PCM file: " + file);
            }
        } );

      cFPanel.setVariableMode(true);

      // Make the frame visible
      me.frame.setVisible(true);

      // Show the panel as it is right now
      cFPanel.showTree();

    }

  // Tell the panel to show the PCM file specified
  void showPCMFile(String file)
    {
      // If the command form is run for a PCM file on an HTTP server using
      // CGI, first play around with connecting to this server for debugging
      // purposes
      if (file.indexOf(".alx&FN=") > -1){
        // Only strings containing .alx&FN= are fetched as a URL, and the content is only printed.
        // Any failure is printed and ignored, and the panel is then given the same string either
        // way.
        BufferedReader theFile = null;
        try{
          URL url = new URL(file);
          URLConnection connection;
          connection  = url.openConnection();

          theFile =
            new BufferedReader(
              new InputStreamReader(connection.getInputStream()));

          String tmp;
          while (null != (tmp=theFile.readLine())){
            System.out.println(tmp);
          }
          theFile.close();

        }catch(Exception e){
          System.out.println("Exception while reading " + file);
          System.out.println(e);
        }finally{
          try{ if (theFile != null) theFile.close(); }catch(Exception e){}
        }
      }

      // Negative results are errors; zero or above counts as success.
      int returnInt = cFPanel.newTree(file, "", true);

      // The default message also covers negative codes other than -1 to -5.
      String err = "File not found";
      switch(returnInt){
      case -1:
        err = "File not found";
        break;
      case -2:
        err = "IO error";
         break;
      case -3:
        err = "unknown error";
        break;
      case -4:
        err = "the content of the file is not pcm data";
       break;
      case -5:
        err = "there is an error in the PCM file";
       break;
      }

      if (returnInt < 0){
        System.out.println("Could not build a tree with the file " + file);
        System.out.println(err);
      }
    }
}
