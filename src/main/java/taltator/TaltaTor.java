package taltator;

import mellarex.CmdTree;
import mellarex.Server;

import java.io.IOException;

/*********************************************************************
 *
 * Description: This class is the communication entry point between the
 *              server side of the CommandForm and the Java part. It listens
 *              to commands from the server connection and sends commands
 *              to it.
 *
 *********************************************************************/
public class TaltaTor
{
  /* object references */
  private CmdTree tree = null;
  /**
   * Set only by initCmForm2. The cases below that call into it expect init to have come first;
   * otherwise they throw NullPointerException, which is not caught and ends main.
   */
  private static TaltaTor TALTATOR = null;
  /**
   * One connection shared by the reading loop in main and by every outgoing message method below.
   */
  private static Server ss = null;

  /* primitives */
  private static int intAnswer = 0;
  private static String stringAnswer = null;
  private static boolean debugmode = false;
  String buttonText;
  public static String version = "2.1.8";

  /* commands */
  private static final int ERROR                           = 1;
  /**
   * Message ids on the wire, so the server side must use the same numbers. The *_RETURN ids arrive
   * as answers to messages sent from here.
   */
  private static final int initCmForm2                     = 2;
  private static final int newCmForm2                      = 3;
  private static final int closeCmForm2                    = 4;
  private static final int exitCmForm2                     = 5;
  private static final int LPFN_CMDREADY                   = 6;
  private static final int LPFN_GETDFLTVALUE               = 7;
  private static final int LPFN_SETDFLTVALUE               = 8;
  private static final int LPFN_REQUESTDOC                 = 9;
  private static final int LPFN_CMDREADY_RETURN            = 10;
  private static final int LPFN_GETDFLTVALUE_RETURN_INT    = 11;
  private static final int LPFN_SETDFLTVALUE_RETURN        = 12;
  private static final int LPFN_REQUESTDOC_RETURN          = 13;
  private static final int WINHELP                         = 14;
  private static final int LPFN_GETDFLTVALUE_RETURN_STRING = 15;


  /** constructor */
  public TaltaTor()
    {
      if (debugmode)
	System.out.println("TaltaTor::contructor");
    } // constructor


  /**
   * Main method.
   * Reads commands from the server connection and answers them.
   *
   */
  public static void main( String argv[] )
    {
      /* if no command line-arguments was sent, just print version and exit */
      if (argv.length == 0)
	{
	  System.out.println("CommandForm version: " + version);
	  return;
	}

      // Otherwise argv[0] is handed to Server as is, and -debug is honoured only as the second
      // argument.
      if (argv[0].trim().equalsIgnoreCase("-version"))
	{
	  System.out.println("CommandForm version: " + version);
	  return;
	}

      if (argv.length > 1)
	{
	  if (argv[1].trim().equalsIgnoreCase("-debug"))
	    debugmode = true;
	}

      ss = new Server(argv[0]);
      int intValue;

      try
	{
	  // Work here until an exception is thrown.
	  for(;/*ever */;)
	    {
	      // Each incoming message is read as a bare id followed by the fields its case reads; no
	      // length prefix is read. Ids not handled below are skipped without reading further
	      // fields.
	      intValue = ss.readInt();

	      switch (intValue)
		{
		case exitCmForm2:
		  if (debugmode)
		    {
		      System.out.println("TaltaTor::exitCmForm2");
		    }
		  // make a return command
		  ss.writeInt(ss.len(exitCmForm2) + ss.len((intValue = 0)));
		  ss.writeInt(exitCmForm2);
		  ss.writeInt(intValue);

		  // close server
		  ss.dispose();
		  // The reply is written before dispose so that it reaches the server; the exit status is
		  // 0.
		  System.exit(0);
		  break;

		case initCmForm2:
		  if (debugmode)
		    System.out.println("TaltaTor::initCmForm2");
		  // A repeated init replaces the instance and drops the old tree reference.
		  TALTATOR = new TaltaTor();

		  // make a return command
		  ss.writeInt(ss.len(initCmForm2) + ss.len((intValue = 1)));
		  ss.writeInt(initCmForm2);
		  ss.writeInt(intValue);
		  break;

	    case newCmForm2:
		  // Field order must match the sender: four strings, then an int. The int enables only
		  // when positive, so 1 enables and 0 or -3 disable.
		  String command = ss.readString();
		  String foreGround = ss.readString();
		  String pcmFileName = ss.readString();
		  String buttonText = ss.readString();
		  int enableDoc = ss.readInt();
		  boolean enable = (enableDoc > 0);

		  if (debugmode)
		    System.out.println("TaltaTor::Attempt to call newForm");
 		  TALTATOR.newForm(buttonText, pcmFileName, enable, command);
		  if (debugmode)
 		    System.out.println("TaltaTor::Call newForm ok");

		  // make a return command
		  ss.writeInt(ss.len(newCmForm2) + ss.len((intValue = 0)));
		  ss.writeInt(newCmForm2);
		  ss.writeInt(intValue);
		  break;

		case closeCmForm2:
		  if (debugmode)
		    System.out.println("TaltaTor::closeCmForm2");
		  TALTATOR.deleteForm();
		  // make a return command
		  ss.writeInt(ss.len(closeCmForm2) +
			      ss.len(0));
		  ss.writeInt(closeCmForm2);
		  ss.writeInt(1);
		  break;

		// Acknowledgement only; it carries no payload to read.
		case LPFN_CMDREADY_RETURN:
		  if (debugmode)
		    {
		      System.out.println("TaltaTor::LPFN_CMDREADY_RETURN");
		    }
		  break;

		case LPFN_GETDFLTVALUE_RETURN_INT:
		  if (debugmode)
		    {
		      System.out.println("TaltaTor::LPFN_GETDFLTVALUE_RETURN_INT");
		    }
		  // Answers are stored in statics and passed to the tree; with no tree they are dropped.
		  intAnswer = ss.readInt();
		  TALTATOR.setGetDefaultReturnInt(intAnswer);
		  break;

		case LPFN_SETDFLTVALUE_RETURN:
		  if (debugmode)
		    {
		      System.out.println("TaltaTor::LPFN_SETDFLTVALUE_RETURN");
		    }
		  intAnswer = ss.readInt();
		  TALTATOR.setSetDefaultReturn(intAnswer);
		  break;

		case LPFN_GETDFLTVALUE_RETURN_STRING:
		  if (debugmode)
		    {
		      System.out.println("TaltaTor::LPFN_GETDFLTVALUE_RETURN_STRING");
		    }
		  stringAnswer = ss.readString();
		  TALTATOR.setGetDefaultReturnString(stringAnswer);
		  break;
		} // receives switch
	    } // forever
	} // try

      catch (IOException e)
	{
	  if(debugmode)
	    System.err.println(e);

	  // A failed read or write, including the server closing the connection, ends the program with
	  // status 0.
	  ss.dispose();
	  System.exit(0);
	}
      ss.dispose();
      System.exit(0);
    } // main


  /**
   * Sends a command to the server side asking for the default value.
   * The answer arrives later as LPFN_GETDFLTVALUE_RETURN_INT or
   * LPFN_GETDFLTVALUE_RETURN_STRING.
   */
  public void getDefaultValue(int mode, String label)
    {
      int intValue;
      // Returns as soon as the request is written. The value comes back later through the loop in
      // main and setGetDefaultReturnInt or setGetDefaultReturnString.
      try
	{
	  // make the LPFN_GETDFLTVALUE command
	  ss.writeInt(ss.len(LPFN_GETDFLTVALUE)   +
		      ss.len((intValue = mode))   +
		      ss.len(label));
	  ss.writeInt(LPFN_GETDFLTVALUE);
	  ss.writeInt(intValue);
	  ss.writeString(label);
	} // try
      catch (IOException e)
	{
	  if(debugmode)
	    {
	      System.err.println(e);
	    }
	  // Any write failure exits the whole program, not just this call.
	  ss.dispose();
	  System.exit(0);
	}
    } // getDefaultValue


  /**
   * Sends a command to the server side setting the default value.
   *
   */
  public void setDefault(int mode, String label, String value)
    {
      int intValue;
      try
	{
	  // make the LPFN_SETDFLTVALUE message
	  ss.writeInt(ss.len(LPFN_SETDFLTVALUE)    +
		      ss.len((intValue = mode))     +
		      ss.len(label) +
		      ss.len(value));
	  ss.writeInt(LPFN_SETDFLTVALUE);
	  ss.writeInt(intValue);
	  ss.writeString(label);
	  ss.writeString(value);
	} // try
      catch (IOException e)
	{
	  if(debugmode)
	    {
	      System.err.println(e);
	    }

	  ss.dispose();
	  System.exit(0);
	}
      return;
    } // setDefault


  /** Asks the server side to show the help. */
  public void showHelp()
    {
      try
	{
	  // make the WINHELP message
	  ss.writeInt(ss.len(WINHELP));
	  ss.writeInt(WINHELP);
	}
      catch (IOException e)
	{
	  if(debugmode)
	    {
	      System.err.println(e);
	    }

	  ss.dispose();
	  System.exit(0);
	}
    } // showHelp




  /** Sends the finished command string to the server side. */
  public void returnCommandString(String command)
    {
      try
	{
	  // make the LPFN_CMDREADY message
	  ss.writeInt(ss.len(LPFN_CMDREADY) +
		      ss.len(command));
	  ss.writeInt(LPFN_CMDREADY);
	  ss.writeString(command);
	}
      catch (IOException e)
	{
	  if(debugmode)
	    {
	      System.err.println(e);
	    }

	  ss.dispose();
	  System.exit(0);
	}
    } // returnCommandString


  /** Requests the document for a menu item from the server side. */
  public void requestDocument(String menuBranch, String menuItem, int mode)
    {
      try
	{
	  // send LPFN_REQUESTDOC command
	  ss.writeInt(ss.len(LPFN_REQUESTDOC) +
		      ss.len(menuBranch) +
		      ss.len(menuItem) +
		      ss.len(mode));
	  // Here the int mode goes after the two strings; the length sum lists the fields in the same
	  // order.
	  ss.writeInt(LPFN_REQUESTDOC);
	  ss.writeString(menuBranch);
	  ss.writeString(menuItem);
	  ss.writeInt(mode);
	}
      catch (IOException e)
	{
	  if(debugmode)
	    {
	      System.err.println(e);
	    }

	  ss.dispose();
	  System.exit(0);
	}
    } // requestDocument



  ///////////////////    Public calls  //////////////////////////

  /**
   * Makes a new form showing the command structure
   * which can be found beneath the given menu.
   * @param mainBranch  menu main branch (the button text).
   * @param pcmFileName name of the PCM file.
   * @param enable      passed on to the tree.
   * @param command     command to add buttontext and arguments to.
   *
   * @return the command tree.
   */
  public Object newForm(String mainBranch,
			String pcmFileName,
			boolean enable,
			String command)
    {
      if (debugmode)
	{
	  System.out.println("TaltaTor::newForm: Buttontext= " + mainBranch);
	  System.out.println("TaltaTor::newForm: Full command= " + command);
	  System.out.println("TaltaTor::newForm: Pcm file= " + pcmFileName);
	}

      buttonText = mainBranch;

      // The first call builds the tree. Later calls reload the same tree through newTree until
      // deleteForm clears it.
      if (tree == null)
	{
	  // Create a treeGUI
	  if (debugmode)
	    {
	      System.out.println("TaltaTor::newForm:Initiating " +
				 "CommandForm's java part version " + version);
	      // Debug output in the tree is switched on only when the tree is first built in debug
	      // mode.
	      CmdTree.debugmode = true;
	      tree = new CmdTree(mainBranch, pcmFileName, this, enable,
				 command);
	    }
	  else
	    tree = new CmdTree(mainBranch, pcmFileName, this, enable, command);
	}
      else
	tree.newTree(mainBranch, pcmFileName, enable, command);

      return tree;
    } // newForm


  /** Closes down the CommandForm */
  public void deleteForm()
    {
      if (tree != null)
	{
	  tree.closeDown();
	  // Cleared so that the next newForm builds a fresh tree and late answers are dropped.
	  tree = null;
	}
    } // deleteForm



    ////////  Returns from the server side of the program //////////


  /** Returns the default value to setGetDefaultValue */
  public void setGetDefaultReturnInt(int value)
    {
      if (tree != null)
	{
	  tree.setGetDefaultReturn(value);
	}
    } // setGetDefaultReturnInt

  /** Returns the default value to setGetDefaultValue */
  public void setGetDefaultReturnString(String value)
    {
      if (tree != null)
	{
	  tree.setGetDefaultReturn(value);
	}
    } // setGetDefaultReturnString


  /** Returns the default value to setSetDefaultValue */
  public void setSetDefaultReturn(int value)
    {
      if (tree != null)
	{
	  tree.setSetDefaultReturn(value);
	}
    } // setSetDefaultReturn

}
