/*
 * Builds a tree of MitNode objects inside a MitArea from a .pcm description read from a local file
 * or a URL. Loading keeps the grammar lines in lines and collects the #@HELP…#@HEND sections into
 * helpTexts. execute then starts at the root line near the end and works upward: each line's type
 * picks one builder method, and node() runs the lines above it as that line's children while
 * counting lineCount down. Builders append nodes to treeVector and pass indices through a
 * three-slot succession array shared by siblings, so alternatives reuse one ButtonGroup. One
 * StringTokenizer carries its position from getIt into the builders, so the order of getIt and
 * strtok calls matters.
 */
package mit;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;

public class NodeBuilder 
{



  /**
   * When true, loading and tree-building steps are printed to standard output.
   */
  private boolean debugmode=false;
  private String language=null;
  /**
   * URL prefix for short names: setPcmFileName appends the upper-cased name and ".pcm".
   */
  private String alexLocation=null;

  /**
   * Token positions on a source line, used by getIt: 0 is the type, 1 the name and 2 the version.
   * Nodes is not a position; it asks for the child count written after "pop:".
   */
  private final int Type   = 0;
  private final int Name   = 1;
  private final int Version = 2;
  private final int Nodes=3;

  /**
   * Slots of the succession arrays: the first alternative sibling's index, the node built for the
   * current line, and the dad that new nodes attach to.
   */
  private final int altindex=0;
  private final int nodeindex=1;
  private final int dadnodeindex=2;

  /**
   * Check group opened by the latest alternative under a hyphenList; numeral, alphanumeric and
   * literal add items to it.
   */
  private HyphCheckGroup myHyphCheckGroup=null;

  public NodeBuilder(String alexLocation)
  {
    this.alexLocation = alexLocation;
  }


  public void setAlexLocation(String alexLocation)
  {
    this.alexLocation = alexLocation;
  }


  /**
   * Loads with empty credentials, so the Basic headers are still sent with nothing after "Basic ".
   */
  public int setPcmFileName(String fin, MitArea mitArea)
  {
    return setPcmFileName(fin, mitArea, "");
  }


  public int setPcmFileName(String fin, MitArea mitArea, String credentials) {
    if (debugmode)
      System.out.println("NodeBuilder : setPcmFileName()" + fin);
    // Paths and full .pcm names are read as ordinary files, unless they are an .alx request
    if ((fin.endsWith(".pcm") || fin.indexOf("\\") > -1 || fin.indexOf("/") > -1) && (-1 == fin.indexOf(".alx&FN=")))
    {
      try
      {
        return setPcmFileNameOrdinaryFile(fin, mitArea);
      }
      catch (Exception e2)
      {
        if (debugmode)
          System.out.println("Exception in NodeBuilder: " + e2);

        return -3;
      }
    }

    this.mitArea = mitArea;
    BufferedReader reader = null;
    String pcmLocation = "";
    URL url;
    URLConnection conn;

    // A name ending in .pcm only gets here when it also holds ".alx&FN=", and then it is used as
    // the whole URL. Any other short name, such as "abc", becomes alexLocation + "ABC.pcm".
    if(fin.endsWith(".pcm"))
      pcmLocation = fin;
    else
      pcmLocation= alexLocation + fin.toUpperCase() + ".pcm";
    if(debugmode)
      System.out.println("NodeBuilder: setPcmFileNAme: "+pcmLocation);
    try
    {
      url = new URL(pcmLocation);
      conn = url.openConnection();
      // The credentials string is put after "Basic " unchanged, so it must already be in the
      // encoded form that the Basic scheme expects.
      conn.setRequestProperty("Authorization", "Basic " + credentials);
      conn.setRequestProperty("Proxy-Authorization", "Basic " + credentials);
      reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

        // Each load starts with fresh buffers: 500 kept lines and 200 help items of up to 500
        // lines each. Going past either raises an index exception, which is reported as -3.
        lineCount = 0;
         lines = new String[500];
          helpCount=0;
        helpTexts=new String[200][500];
        boolean helpInput=false;
        int helpItemCount=0;
        int  helpLineCount=0;
        // Every line is first read into lines[lineCount], and only grammar lines advance
        // lineCount. Marker and help lines are therefore overwritten by the next read, and after
        // the loop lines[lineCount] holds the null that ended it.
        while ( (null != (lines[lineCount] = reader.readLine() ) ) )
        {
           // If we found the "#@PCM" text at the start of the file then we assume
           // that the .pcm file is there and proceed reading it. If not, the first
           // line tells whether an "Error Message" was sent instead.

           if(debugmode) System.out.println(lines[lineCount]);
           if(0 == lineCount && -1 == lines[0].indexOf("#@PCM"))
             {
             if(-1 != lines[0].indexOf("Error Message"))
           {
             reader.close();
             return -1;
           }

           reader.close();
           return -4;
           }

          // Lines between #@HELP and #@HEND are help texts, each item closed by #@END
          if (-1!=lines[lineCount].indexOf("#@HELP"))
         { if(debugmode) System.out.println("NodeBuilder:Discovered #@HELP");
         helpInput=true;}
          else if (-1!=lines[lineCount].indexOf("#@HEND"))
           {if(debugmode) System.out.println("NodeBuilder:Discovered #@HEND");
           helpInput=false;}
          else if (-1!=lines[lineCount].indexOf("#@END"))
          { if(debugmode) System.out.println("NodeBuilder:Discovered #@END");
          // #@END is tested before the help state, so it closes an item and moves to the next help
          // row whether or not a section is open.
          helpItemCount++;
        helpLineCount=0;}
          else if (!helpInput) {
            if(debugmode) System.out.println("NodeBuilder:Not helpInput");
            lineCount++;}
          else
          { if(debugmode) System.out.println("NodeBuilder:adding content to helpTexts");
          if(debugmode) System.out.println("NodeBuilder:helpItemCount="+helpItemCount+"   helpLineCount="+helpLineCount+"    lineCount="+lineCount);
          helpTexts[helpItemCount][helpLineCount]=lines[lineCount];
          if(debugmode) System.out.println("NodeBuilder:help text line ="+helpTexts[helpItemCount][helpLineCount]);
          helpLineCount++;}
        }
      // Steps back past the null slot and the last kept line. That last line is the long name
      // theTop reads at lineCount+1, and the line before it is the root; 12 kept lines give
      // lineCount 10.
      lineCount = lineCount -2;
      // All zeros, so the root's children take treeVector index 0 as their dad, which is the top
      // node theTop creates.
      int[] mindex = new int[3];
      try
        {
      // Any exception while building, such as a non-numeric token passed to atoi, gives -5.
      execute("  ", "  ", mindex);
      }
      catch(Exception e)
      {
      return -5;
      }
      try
      {
        reader.close();
      }
      catch (Exception e1)
      {
      }
    }
    catch (FileNotFoundException e)
    {
      if (debugmode)
        System.out.println("File not found: " + e);
      return -1;
    }
    catch (IOException e)
    {
      if (debugmode)
        System.out.println("Exception in NodeBuilder: " + e);
      return -2;
    }
    catch (Exception e)
    {
      if (debugmode)
        System.out.println("Exception in NodeBuilder: " + e);
      return -3;
    }
    finally
    {
      // Closes the reader on every path; errors from close are ignored.
      try { if (null != reader) reader.close(); } catch (Exception e1) { }
    }
    return 0;
  }


  /**
   * Loads and builds the same way as the URL path, but reads fin from the file system and has room
   * for 600 lines. The return codes are the same.
   */
  public int setPcmFileNameOrdinaryFile(String fin, MitArea mitArea)
  {
    if (debugmode)
      System.out.println("NodeBuilder : setPcmFileNameOrdinaryFile()" + fin);
    this.mitArea = mitArea;
    FileInputStream file = null;
    BufferedReader reader = null;
    try
    {
      file = new FileInputStream(fin);
     reader = new BufferedReader(new InputStreamReader(file));
      lineCount = 0;
         lines = new String[600];
          helpCount=0;
        helpTexts=new String[200][500];
        boolean helpInput=false;
        int helpItemCount=0;
        int  helpLineCount=0;
        while ( (null != (lines[lineCount] = reader.readLine() ) ) )
        {
           // If we found the "#@PCM" text at the start of the file then we assume
           // that the .pcm file is there and proceed reading it. If not, we
           // search the document up to the end looking for the "Error Message" text.

           if(debugmode) System.out.println(lines[lineCount]);
           if(0 == lineCount && -1 == lines[0].indexOf("#@PCM"))
             {
             // The scan reads the following lines into lines from index 0 upward, so it tests each
             // line after the first. A line holding "Error Message" gives -1, and reaching the end
             // gives -4.
             for (int errLine = lineCount; null != (lines[errLine]=reader.readLine()); errLine++)
           {
             if(-1 != lines[errLine].indexOf("Error Message"))
           {
             reader.close();
             return -1;
           }
           }

           reader.close();
           return -4;
           }

          // Lines between #@HELP and #@HEND are help texts, each item closed by #@END
          if (-1!=lines[lineCount].indexOf("#@HELP"))
         { if(debugmode) System.out.println("NodeBuilder:Discovered #@HELP");
         helpInput=true;}
          else if (-1!=lines[lineCount].indexOf("#@HEND"))
           {if(debugmode) System.out.println("NodeBuilder:Discovered #@HEND");
           helpInput=false;}
          else if (-1!=lines[lineCount].indexOf("#@END"))
          { if(debugmode) System.out.println("NodeBuilder:Discovered #@END");
          helpItemCount++;
        helpLineCount=0;}
          else if (!helpInput) {
            if(debugmode) System.out.println("NodeBuilder:Not helpInput");
            lineCount++;}
          else
          { if(debugmode) System.out.println("NodeBuilder:adding content to helpTexts");
          if(debugmode) System.out.println("NodeBuilder:helpItemCount="+helpItemCount+"   helpLineCount="+helpLineCount+"    lineCount="+lineCount);
          helpTexts[helpItemCount][helpLineCount]=lines[lineCount];
          if(debugmode) System.out.println("NodeBuilder:help text line ="+helpTexts[helpItemCount][helpLineCount]);
          helpLineCount++;}
        }

      // As in setPcmFileName, execution starts at the root, the next-to-last kept line.
      lineCount = lineCount -2;
      int[] mindex = new int[3];
      try
        {
      execute("  ", "  ", mindex);
      }
      catch(Exception e)
      {
      return -5;
      }
      try
      {
        reader.close();
      }
      catch (Exception e1)
      {
      }
    }
    catch (FileNotFoundException e)
    {
      if (debugmode)
        System.out.println("File not found: " + e);
      return -1;
    }
    catch (IOException e)
    {
      if (debugmode)
        System.out.println("Exception in NodeBuilder: " + e);
      return -2;
    }
    catch (Exception e)
    {
      if (debugmode)
        System.out.println("Exception in NodeBuilder: " + e);
      return -3;
    }
    finally
    {
      try { if (null != reader) reader.close(); } catch (Exception e1) { }
    }
    return 0;
  }


  /**
   * Tokenizer over the line last passed to strtok with a non-null string. Calls with null continue
   * on it, so builders read the tokens that follow the type token execute's getIt consumed.
   */
  private StringTokenizer sToken = null;
  /**
   * While reading, this is the number of kept lines. While building, it is the index of the line
   * being executed, and it only moves down toward the start of the file.
   */
  private int lineCount = 0;
  /**
   * Kept grammar lines in file order, with the root near the end and each line's children above
   * it.
   */
  private String[] lines;
  /**
   * Every tree node created during a build, in creation order; the indices stored in succession
   * arrays point into it.
   */
  private Vector treeVector;
  private MitArea mitArea = null;
  /**
   * Size of treeVector, so inx-1 is the index of the node just added.
   */
  private int inx = 0;



 /**
  * Set by parameter_exp and cleared by node() on the repeat pass, and also by theTop.
  */
 private boolean isExtraAltNode = false;
 /**
  * Row i holds help item i line by line, with its key in the first line. Scans stop at the first
  * row whose first line is null.
  */
 private String[][] helpTexts;
 private int helpCount=0;

  public void setDebugmode(boolean debugmode) {
    this.debugmode = debugmode;
  }


  /**
   * Requires a completed build, because treeVector is first created by theTop.
   */
  public MitNode getTopNode()
  {
    return (MitNode) treeVector.firstElement();
  }


  /**
   * Handles the root line: it resets the area and the vector and puts the model top at index 0.
   */
  public void theTop()
  {
    isExtraAltNode = false;
    String temp = getIt(lines[lineCount], Name);
    // The kept line after the root is the model's long name.
    String longName = lines[lineCount+1];
    if (null== longName)
      longName = "No long name specified";
    // The third token must be a number; otherwise parseInt throws and the load returns -5.
    int sVer = Integer.parseInt(getIt(lines[lineCount], Version));
    mitArea.cleanArea();
    mitArea.setLongName(longName);
    boolean tigris=false;
    // The TIGRIS flag is set whenever the long name contains that text anywhere.
    if (longName.indexOf("TIGRIS")!=-1) tigris=true;
    mitArea.setTigris(tigris);

    if (null != treeVector)
      treeVector.removeAllElements();
    // Index 0 is always the top node, which lets altindex use 0 to mean that no alternative
    // sibling has been seen yet.
    treeVector = new Vector();
    treeVector.addElement(mitArea.addModelTop(temp, sVer));
    // The next node added goes to index 1.
    inx = 0;
    inx = inx +1;
  }


  /**
   * Item counter of the current HyphenGroup. newHyphenGroup resets it to 0; newHyphText,
   * newConstValNode and alternative() advance it.
   */
  private int hyph_item_no=0;
  /**
   * Item counter of the current HyphCheckGroup; alternative() resets it to 0.
   */
  private int check_item_no=0;
private boolean theReturn=false;


/**
 * Attaches a HyphText to the node at index dad without adding it to treeVector. The returned value
 * is the item counter before the increment, not a tree index.
 */
private int newHyphText(String s, int dad, boolean hasMore, String sp_type, boolean hasOr, boolean isDefault, int def, boolean isRange, int from, int to, boolean hasQuotes)
{

  new HyphText(s, (MitNode) treeVector.elementAt(dad), hasMore, sp_type, hasOr, isDefault, def, isRange, from, to, hasQuotes);
  return this.hyph_item_no++;
}



/**
 * With no check group opened yet, nothing is added and 0 is returned.
 */
private int newHyphCheckItem(String text, String dtype, boolean hasor, boolean isDefault, int def, boolean isRange, int from, int to, boolean isquoted)
{
  if (myHyphCheckGroup==null) return 0;
  this.myHyphCheckGroup.add(text, dtype, hasor, isDefault, def, isRange, from, to, isquoted);
  return this.check_item_no++;
}


/**
 * Appends a ValueNode under the node at index nodein and returns its treeVector index.
 */
private int newValueNode(String thestring, int nodein, int altin, boolean isAlt, String type, boolean isRepeatable, boolean isDefault, int myDefault, boolean isRange, int rangeFrom, int rangeTo, boolean isQuoted)
{
 MitNode node=null;
 ButtonGroup oInnBg=null;
// Values under an alternation, or directly under an AtLeastOneGroup, get a ButtonGroup. It is a
// new one when altin is 0, otherwise the group of the first sibling at altin.
if (isAlt || (treeVector.elementAt(nodein) instanceof AtLeastOneGroup))
  {
  if (0==altin)
  {
    oInnBg = new ButtonGroup();
  }
  else
  {
    oInnBg = ((MitNode) treeVector.elementAt(altin)).getAltGroup();
  }

  node = new ValueNode(thestring, ((MitNode) treeVector.elementAt(nodein)), oInnBg,  type, isRepeatable, isDefault, myDefault, isRange, rangeFrom, rangeTo, isQuoted);
  treeVector.addElement(node);
  inx = inx +1;
  }
  else
  {
    node = new ValueNode(thestring, (MitNode) treeVector.elementAt(nodein), type, isRepeatable, isDefault, myDefault, isRange, rangeFrom, rangeTo, isQuoted);
  treeVector.addElement(node);
  inx = inx +1;
  }
return inx-1;
}

/**
 * A non-null s starts a new tokenizer over s with whitespace delimiters; null continues on the
 * previous one. nextToken(brkStr) also makes brkStr the delimiter set for later calls. A line must
 * have been tokenized before the first null call, and the method returns null once no tokens are
 * left.
 */
private String strtok(String s, String brkStr)
{
  if (null != s)
    sToken = new StringTokenizer(s);

  if (sToken.hasMoreTokens())
    return sToken.nextToken(brkStr);
  else
       return null;
}

/**
 * parseInt throws NumberFormatException for a non-numeric or null token, and a build turns that
 * into -5.
 */
private int atoi(String str)
{
  return Integer.parseInt(str);
}

// This returns based on the index the text of
// the correct parameter.
private String getIt(String what, int which)
{
  // The source line that is processed comes as a space delimited string;
  // the item at the asked position is returned, for Nodes the count after "pop:"
  String aString = strtok(what, " ");

  // The strtok call above already returned the first token, which is the line's type.
  if(which == Type)
  {
    return aString;
  }

  if(which == Nodes)
  {
    // Without "pop:" the line has no children, so "0" is returned. Otherwise the text after the
    // last "pop:" is used, cut at its last space: "pop:3" gives "3" and "pop:12 " gives "12".
    if (-1==what.lastIndexOf("pop:")) return "0";
    aString=what.substring(what.lastIndexOf("pop:")+4, what.length());
    if (aString.length()==1) return aString;
    if (aString.length()>1)
    {
      if (aString.lastIndexOf(" ")!=-1)
        return aString.substring(0,aString.lastIndexOf(" "));
      else
        return aString.substring(0,aString.length());
    }
  }

  // Each pass moves one token on, so Name returns the second token and Version the third.
  int index = 0;
  while ( index < which)
  {
    aString = strtok(null, " ");
    index++;
  }

  // A second token holding "pop" is the child count, not a name, so "sequence_exp pop:2" gives
  // null.
  if (which==Name&&null!=aString&&-1!=aString.lastIndexOf("pop"))
   { return null;}
  else
   return aString;

 }



  /**
   * atype is the type of the parent line and adad the type of the grandparent line, while
   * succession holds the slots shared by this line and its siblings. The type token picks at most
   * one builder.
   */
  private void execute(String atype, String adad, int [] succession)
  {
    String atypP = getIt(lines[lineCount], Type);
    if (atypP.equals("command_expression"))
    {
     theTop();
    }
    if (atypP.equals("parameter_exp"))
    {
      parameter_exp(atype, succession);
    }
   if (atypP.equals("sequence_exp"))
   {
      sequence_exp(atype,succession);
  }
   if (atypP.equals("numeral"))
   {
    numeral(atype, adad,  succession);
  }
  if (atypP.equals("atLeastOne_exp") )
  {
     atLeastOne_exp(  atype, succession);
  }
  if (atypP.equals("alternation_exp"))
  {
    alternation_exp(  atype, succession);
  }
  if (atypP.equals("alternative"))
  {
    alternative(  atype, succession);
  }
  if (atypP.equals("literal"))
  {
    this.literal( atype, adad, succession);
  }

  if (atypP.equals("promptedExpr") )
  {
    promptedExpr(  atype, adad, succession);
  }
  if (atypP.equals("paraAtLeast1") )
  {
     paraAtLeast1(  atype, succession);
  }
  if (atypP.equals("alphanumeric") )
  {
     alphanumeric( atype, adad, succession);
  }
  if (atypP.equals("hyphenList") )
  {
      hyphenList( atype, adad, succession);
  }
  // Runs after the builder, so succession[nodeindex] already holds this line's node when the
  // children take it as their dad.
  node( atype, adad, succession);
}

/*
# A line ending in "pop:N" has N children on the lines above it.
# Each child is executed with this line's type as its atype, the received
# atype as its adad, and the node just created for this line as its dad.
*/

private void node(String atype, String adad, int [] succession)
{
  String thisnodeatype = getIt(lines[lineCount], Type);
  // A new array for each child list. All children of this line share it: the first alternative
  // child stores its index in altindex for later siblings, and each child's builder overwrites
  // nodeindex.
  int [] succ = new int[3];
  succ[altindex] = 0;
  succ[nodeindex] = 0;
  // The children's dad is the node this line's builder just stored.
  succ[dadnodeindex] = succession[nodeindex];
  getIt(lines[lineCount], Name);

  // The line flagged by parameter_exp is executed a second time, under its extra AltNode, and
  // that pass takes the line's children.
  if (isExtraAltNode)
  {
    isExtraAltNode = false;
    execute(thisnodeatype, atype, succ);
    return;
  }
  if (-1!=lines[lineCount].indexOf("pop:"))
  {
    int cont=atoi(getIt(lines[lineCount], Nodes));
    for (int a=0; a<cont;a++)
    {
      lineCount = lineCount -1;
      execute(thisnodeatype, atype, succ);
    }
    return;
  }
}


/**
 * Nested in another alternation it becomes an AltNode, and marked optional it becomes an OptNode.
 * Otherwise it is an EmptyNode, which is still recorded as this line's node so its children attach
 * to it.
 */
private void alternation_exp(String atype, int [] succession)
{
  if (atype.equals("alternation_exp"))
  {
    createAltNode("", "", succession);
  }
  else if (-1 != lines[lineCount].indexOf("optional"))
  {
    createOptNode("", "", succession);
  }
  else
  {
    treeVector.addElement(new EmptyNode("", treeVector.elementAt(succession[dadnodeindex])));
    inx = inx +1;
    succession[nodeindex] = inx-1;
  }
}


private void createOptNode(String keyName, String helpText, int [] succession)
{
    treeVector.addElement(new OptNode(keyName, treeVector.elementAt(succession[dadnodeindex]), helpText));
    inx = inx +1;
    succession[nodeindex] = inx-1;
}


/**
 * AltNodes in one child list share the ButtonGroup of the first, whose index is kept in altindex,
 * so at most one of them can be selected at a time.
 */
private void createAltNode(String keyName, String helpText, int [] succession)
{
  MitNode mitToAdd;
  ButtonGroup oInnBg=null;
  if (succession[altindex]==0)
  {
    oInnBg= new ButtonGroup();
  }
  else
  {
    oInnBg=((MitNode)treeVector.elementAt(succession[altindex])).getAltGroup();
  }
  mitToAdd = new AltNode(keyName, treeVector.elementAt(succession[dadnodeindex]), oInnBg, helpText);
  treeVector.addElement(mitToAdd);
  inx = inx +1;
  succession[nodeindex] = inx-1;
  // The first AltNode of the list records itself for the siblings that follow.
  if (succession[altindex]==0)
  {
    succession[altindex]=succession[nodeindex];
  }
}

/**
 * Builds the node for a named parameter and, when the line has children, gathers its help text
 * from helpTexts in up to three passes.
 */
private void parameter_exp(String atype, int [] succession)
{
  String keyName = getIt(lines[lineCount], Name);
  String helpText="";
  if(debugmode) System.out.println("NodeBuilder,parameter_exp. helpCount="+helpCount);
  if (-1!=lines[lineCount].indexOf("pop:") )
  {
    if(debugmode) System.out.println("NodeBuilder,parameter_exp. lines[lineCount]="+lines[lineCount]);
    String cmp="";
    // cmp is this line's name alone when the line above has no name. Otherwise it is
    // "name=nameAbove", so "MODE" over a literal "FAST" gives "MODE=FAST".
    if (getIt(lines[lineCount-1], Name)==null)
    {
      if(debugmode) System.out.println("NodeBuilder,parameter_exp. First getIt");
      cmp=getIt(lines[lineCount], Name);
      if(debugmode) System.out.println("NodeBuilder,parameter_exp. cmp="+cmp+"    Name="+Name+ "  helpTexts[helpCount][0]="+helpTexts[helpCount][0]);
    }
    else
    {
      if(debugmode) System.out.println("NodeBuilder,parameter_exp. Second getIt");
      cmp=getIt(lines[lineCount], Name)+"="+getIt(lines[lineCount-1], Name);
    }
    boolean found=false;
    // First look for a help item whose key (the part before '=') equals cmp
      for (int aIn=0;helpTexts[aIn][0]!=null;aIn++)
      { int count;
        // Keys with '=' are compared on the part before the first '=', ignoring case, and other
        // keys on the whole first line. The loop does not stop at a match; every matching item is
        // appended, one newline after each line.
        if (-1!=(count=helpTexts[aIn][0].indexOf("=")))
        {
          if (helpTexts[aIn][0].substring(0,count).equalsIgnoreCase(cmp))
          {
            if(debugmode) System.out.println("NodeBuilder,parameter_exp. equals");
            for (int y=0;helpTexts[aIn][y]!=null;y++)
            {
              helpText+=helpTexts[aIn][y]+'\n';
            }
            helpCount++;
            found=true;
          }
        }

        else if (helpTexts[aIn][0].equalsIgnoreCase(cmp))
        {
          if(debugmode) System.out.println("NodeBuilder,parameter_exp. equals");
          for (int y=0;helpTexts[aIn][y]!=null;y++)
          {
            helpText+=helpTexts[aIn][y]+'\n';
          }
          helpCount++;
          found=true;
        }
      }

      // Then for a help item that contains the name
      if (!found)
      {
        String checkmp1=getIt(lines[lineCount], Name);
        String checkmp2=getIt(lines[lineCount-1], Name);
        if (checkmp1!=null && checkmp2!=null)
        {
          // The pair form is kept only when this name equals the upper-cased name above, so "MODE"
          // over "mode" gives "MODE=mode"; otherwise only this line's name is used.
          if(checkmp1.compareTo(checkmp2.toUpperCase()) == 0)
          cmp = checkmp1+"="+checkmp2;
          else
          cmp = checkmp1;
        } else
        cmp = checkmp1;
        if (cmp!=null)
          for (int aIn=0;helpTexts[aIn][0]!=null;aIn++)
        {
          // The first help line must contain cmp and start with cmp's first character, so with cmp
          // "FILE" the key "FILE name" matches but "OUTFILE" does not.
          if (helpTexts[aIn][0].indexOf(cmp)>-1 && helpTexts[aIn][0].startsWith(cmp.trim().substring(0,1)))
          {
            if(debugmode) System.out.println("NodeBuilder,parameter_exp. equals");
            for (int y=0;helpTexts[aIn][y]!=null;y++)
            {
              helpText+=helpTexts[aIn][y]+'\n';
            }
            helpCount++;
            found=true;
          }
        }
      }

      // Last, for a help item that contains the name without its '=' part
      if (!found)
      {
        if(cmp !=null)
        {
          if(cmp.indexOf('=')>-1)
          {
            // For example, "MODE=FAST" is cut to "MODE" before the same
            // contains-and-first-character test.
            cmp = cmp.substring(0,cmp.indexOf('='));
          }
          for (int aIn=0;helpTexts[aIn][0]!=null;aIn++)
          {
            if (helpTexts[aIn][0].indexOf(cmp)>-1 && helpTexts[aIn][0].startsWith(cmp.trim().substring(0,1)))
              {
                if(debugmode) System.out.println("NodeBuilder,parameter_exp. equals");
                for (int y=0;helpTexts[aIn][y]!=null;y++)
                {
                  helpText+=helpTexts[aIn][y]+'\n';
                }
                helpCount++;
              }
          }
        }

      }

  }

// The extra AltNode gets no key and no help. The OptNode built under it on the repeat pass gets
// both.
if( (atype.equals("alternation_exp") &&
     -1!=lines[lineCount].indexOf("optional")) &&
     !isExtraAltNode)
  {
    // Marks that this optional line under an alternation was first built as an extra AltNode.
    // node() then runs the same line again, and with the flag cleared it takes the optional
    // branch.
    isExtraAltNode = true;
    createAltNode("", "", succession);
  }
  else if (-1 != lines[lineCount].indexOf("optional"))
  {
    if(debugmode) System.out.println("NodeBuilder calling createOptNode with help text="+helpText);
    createOptNode(keyName, helpText, succession);
  }
  else if (atype.equals("alternation_exp"))
  {
   if(debugmode) System.out.println("NodeBuilder calling createAltNode with help text="+helpText);
    createAltNode(keyName, helpText, succession);
  }
  else
  {
    if(debugmode) System.out.println("NodeBuilder creating new ParamNode with help text="+helpText);
    // A plain parameter becomes a ParamNode under the dad, and its children attach to it.
    treeVector.addElement(new ParamNode(keyName, treeVector.elementAt(succession[dadnodeindex]), helpText));
    inx = inx +1;
    succession[nodeindex] = inx-1;
  }
}

/*
# A sequence adds an alternative or optional node when needed; otherwise
# it adds nothing and its children are placed under its dad.
*/

private void sequence_exp(String atype, int [] succession)
{
  if (atype.equals("alternation_exp"))
  {
    createAltNode("", "", succession);
  }
  else if (-1 != lines[lineCount].indexOf("optional"))
  {
    createOptNode("", "", succession);
  }
  else
  {
    // Taking the dad's index as its own node makes node() give the children this sequence's dad.
    succession[nodeindex] = succession[dadnodeindex];
  }
}

/**
 * Token layout after the type: name, creRule, then min and max when creRule is not 0, then madt,
 * then a default when madt is not 0, then an optional "&&" and more. "numeral N 1 0 99 1 5 &&"
 * gives a range 0..99, default 5, hasand true and theMore false.
 */
private void numeral(String atype, String adad, int [] succession)
{
 // Inside a prompted expression the parent builds the value from this line, so this pass adds
 // nothing.
 if (atype.equals("promptedExpr"))
    return;
  boolean isQuoted = false;
  // Continues on the tokenizer left after the type token, either by execute for this line or by
  // promptedExpr for the line above it.
  String name=strtok(null, " ");
  int creRule = atoi(strtok(null, " "));

  int minlen=0;
  int maxlen=0;
  // A rule of 1 later marks a range. Any non-zero rule still reads both bounds.
  if (creRule!=0)
  {
    minlen=atoi(strtok(null, " "));
    maxlen=atoi(strtok(null, " "));
  }

  String temptext;
  // madt equal to 1 marks intmax as the default value.
  int madt=atoi(strtok(null, " \n"));
  int intmax=0;
  if (madt!=0)
  {
    String h=strtok(null, " \n");
    intmax=atoi(h);
  }
  boolean hasand=false;
  boolean theMore=false;
  // theMore is true when any token remains after the optional "&&", so "… 5 X" gives theMore true
  // and hasand false.
  if (null!=(temptext=strtok(null, " \n")))
  {
  if (temptext.equals("&&"))
  {
    hasand=true;
    temptext=strtok(null, " \n");
  }
  if(temptext!=null)
  {
  theMore=true;
  }
  }
  // An alternative inside a hyphenList becomes a check item, a direct child of a hyphenList
  // becomes hyphen text, and anything else becomes a ValueNode.
  if (atype.equals("alternative") && adad.equals("hyphenList"))
  {
    // nodeindex here receives the check group's item counter, not a treeVector index.
    succession[nodeindex] = newHyphCheckItem(name, "numeric", hasand, madt==1, intmax, creRule==1, minlen, maxlen, isQuoted);
  }
  else if (atype.equals("hyphenList"))
  {
    succession[nodeindex] = newHyphText(name, succession[dadnodeindex], theMore, "numeric", hasand, madt==1, intmax, creRule==1, minlen, maxlen, isQuoted);
  }
  else
  {
    boolean isAlt=false;
    if (atype.equals("alternative") || atype.equals("alternation_exp"))
    {
      isAlt=true;
      succession[nodeindex] = newValueNode(name, succession[dadnodeindex], succession[altindex], isAlt, "numeric", hasand, madt==1, intmax, creRule==1, minlen, maxlen, isQuoted);
    if (succession[altindex]==0)
    {
        succession[altindex]=succession[nodeindex];
      }
    }
    else
    {
      // altindex is passed but not updated, so while it is 0 each value placed directly under an
      // AtLeastOneGroup gets its own new ButtonGroup.
      succession[nodeindex] = newValueNode(name, succession[dadnodeindex], succession[altindex], isAlt, "numeric", hasand, madt==1, intmax, creRule==1, minlen, maxlen, isQuoted);
    }

  }

}



/**
 * Appends an AtLeastOneGroup labelled ">0". Values placed directly under it receive ButtonGroups
 * in newValueNode and newConstValNode.
 */
private void atLeastOne_exp(String atype, int [] succession)
{
  treeVector.addElement(new AtLeastOneGroup(">0", treeVector.elementAt(succession[dadnodeindex])));
  inx = inx +1;
  succession[nodeindex] = inx-1;
}


/**
 * Under a hyphenList this opens a new HyphCheckGroup for its children's check items. Elsewhere it
 * adds no node, and its children attach to its dad with atype "alternative", so they share one
 * ButtonGroup.
 */
private void alternative(String atype, int [] succession)
{
  String name="???";
  if (atype.equals("hyphenList"))
  {
    myHyphCheckGroup=new HyphCheckGroup(name, (MitNode) treeVector.elementAt(succession[dadnodeindex]));
    check_item_no=0;
    // hyph_item_no advances twice; starting from 0, nodeindex becomes 1 and the counter ends at 2.
    hyph_item_no++;
    succession[nodeindex] = hyph_item_no++;
  }
  else
  {
    succession[nodeindex] = succession[dadnodeindex];
  }
}

/**
 * The constant text is the line's second token.
 */
private void literal(String atype, String adad, int [] succession)
{
String value = getIt(lines[lineCount], Name);

  if (atype.equals("promptedExpr"))
    return;

  // An alternative inside a hyphenList makes the literal a plain choice in the current check
  // group.
  if (atype.equals("alternative") && adad.equals("hyphenList"))
  {
    if (myHyphCheckGroup!=null)
    {
      myHyphCheckGroup.add(value);
      check_item_no++;
    }
  }
  else
  {
    boolean isAlt=false;
    if (atype.equals("alternative") || atype.equals("alternation_exp"))
    {
      isAlt=true;
      succession[nodeindex] = newConstValNode(value, succession[dadnodeindex], succession[altindex], isAlt);
      if (succession[altindex]==0)
      {
        succession[altindex]=succession[nodeindex];
      }
    }
    else
    {
       // Passing 0 as altin means a literal directly under an AtLeastOneGroup always gets a new
       // ButtonGroup.
       succession[nodeindex] = newConstValNode(value, succession[dadnodeindex], 0, isAlt);
    }
  }
}



/**
 * Returns the treeVector index of the node just added.
 */
private int newConstValNode(String constText, int nodein, int altin, boolean isAlt)
{
 MitNode node=null;
 ButtonGroup oInnBg=null;
  // Under a HyphenGroup the constant is attached as a HyphConst outside treeVector, so the
  // returned inx-1 is the index of the last node already in the vector.
  if (treeVector.elementAt(nodein) instanceof HyphenGroup)
  {
    new HyphConst(constText, (MitNode) treeVector.elementAt(nodein));
    hyph_item_no++;
  }
  else if (isAlt || (treeVector.elementAt(nodein) instanceof AtLeastOneGroup))
  {
    if (0==altin)
    {
      oInnBg = new ButtonGroup();
    }
    else
    {
      oInnBg = ((MitNode) treeVector.elementAt(altin)).getAltGroup();
    }
    node = new ConstValNode(constText, (MitNode)treeVector.elementAt(nodein), oInnBg);
    treeVector.addElement(node);
    inx = inx +1;
  }
  else
  {
    node = new ConstValNode(constText, (MitNode)treeVector.elementAt(nodein));
    treeVector.addElement(node);
    inx = inx +1;
  }
return inx-1;
}



/**
 * The line directly above a prompted expression is its value line.
 */
private void promptedExpr(String atype, String adad, int [] succession)
{
  // The value of a prompted expression comes from the line above it
  if ( getIt(lines[lineCount-1], Type).equals("literal") )
  {
    String d= getIt(lines[lineCount-1], Name);
    boolean alt=false;
    if((atype.equals("alternation_exp"))||atype.equals("alternative")) alt=true;
    succession[nodeindex] = newConstValNode(d, succession[dadnodeindex], succession[altindex], alt);
    // altindex is recorded here even when the value is not an alternative.
    if (succession[altindex]==0)
    {
      succession[altindex]=succession[nodeindex];
    }
}
  else
  { String childType = getIt(lines[lineCount-1], Type);
    // getIt on the line above leaves the tokenizer on that line, so the delegated builder reads
    // its name and numbers. It runs with this line's atype, not "promptedExpr", so it does not
    // return early; when node() later runs that line as a child, the builder adds nothing.
    if (  childType.compareTo("alphanumeric") == 0 )
    {
      alphanumeric( atype, adad, succession);
    }
  else if( childType.compareTo("hyphenList") == 0 )
  {
     hyphenList( atype, adad, succession);
    }
  else if( childType.compareTo("numeral") == 0 )
    {
    numeral( atype, adad, succession);
    }
  }
}

/**
 * Builds the same ">0" AtLeastOneGroup as atLeastOne_exp.
 */
private void paraAtLeast1(String atype, int [] succession)
{
  treeVector.addElement(new AtLeastOneGroup(">0", treeVector.elementAt(succession[dadnodeindex])));
  inx = inx +1;
  succession[nodeindex] = inx-1;
}


/**
 * Same placement rules as numeral, but with type "alpha-numeric" and no default or range.
 */
private void alphanumeric(String atype, String adad, int [] succession)
{
    if (atype.equals("promptedExpr"))
      return;
String type="alpha-numeric";

  String name=strtok(null, " \n");
  String searchstring = name;
  String temptext;
  boolean isQuoted = false;
  int nameLength = name.length();
  // A name written as Q_..._Q is quoted; the markers are stripped
  if (name.charAt(0)=='Q' && name.charAt(1)=='_' && name.charAt(nameLength-2)=='_' && name.charAt(nameLength-1)=='Q')
  {
    // "Q_FILE_Q" gives searchstring "FILE" with isQuoted set; other names are used as they stand.
    searchstring=name.substring(2, nameLength-2);
    isQuoted=true;
  }
  boolean hasand=false;
  boolean theMore=false;
  // After the name, "X && Y" sets both hasand and theMore, and a single "X" sets only theMore.
  if (null!=(temptext=strtok(null, " \n")))
  {
  if (temptext.equals("&&"))
  {
    hasand=true;
    temptext=strtok(null, " \n");
  }
  if(null!=temptext)
  {
  theMore=true;
  }
  }

  if (atype.equals("alternative") && adad.equals("hyphenList"))
  {
    succession[nodeindex] = newHyphCheckItem(searchstring,"alpha-numeric",hasand,false,0,false,0,0, isQuoted);
  }
  else if (atype.equals("hyphenList"))
  {
    succession[nodeindex] = newHyphText(searchstring, succession[dadnodeindex], theMore, "alpha-numeric", hasand,false,0,false,0,0, isQuoted);
  }
  else
  {
    boolean isAlt=false;
    if (atype.equals("alternative") || atype.equals("alternation_exp"))
    {
      isAlt=true;
      succession[nodeindex] = newValueNode(searchstring, succession[dadnodeindex], succession[altindex], isAlt, type, hasand,false,0,false,0,0, isQuoted);
      if (succession[altindex]==0)
      {
        succession[altindex]=succession[nodeindex];
      }
    }
    else
    {
      succession[nodeindex] = newValueNode(searchstring, succession[dadnodeindex], succession[altindex], isAlt, type, hasand,false,0,false,0,0, isQuoted);
    }

  }

}


/**
 * Builds a HyphenGroup. As an alternative it shares the list's ButtonGroup through altindex, the
 * same way values do.
 */
private void hyphenList(String atype, String adad, int [] succession)
{
  if (atype.equals("promptedExpr"))
    return;
  boolean hasand=false;
  if (-1!=lines[lineCount].indexOf("&&"))
  {
    hasand=true;
  }
  boolean isAlt=false;
  if (atype.equals("alternative") || atype.equals("alternation_exp"))
  {

      isAlt=true;
  succession[nodeindex] = newHyphenGroup("", succession[dadnodeindex], succession[altindex], isAlt);
        if (succession[altindex]==0)
      {
        succession[altindex]=succession[nodeindex];
      }
}  
  else
  {
  succession[nodeindex] = newHyphenGroup("", succession[dadnodeindex], 0, isAlt);
}
}



/**
 * Appends a HyphenGroup, with a ButtonGroup when isIn is set, and returns its treeVector index.
 */
private int newHyphenGroup(String grouptext, int nodein, int altin, boolean isIn)
{
 MitNode node=null;
 if (isIn)
 {
  ButtonGroup oInnBg=null;
  if (0==altin)
  {
  oInnBg=new ButtonGroup();
  }
  else
  {
  oInnBg=((MitNode)treeVector.elementAt(altin)).getAltGroup();
  }
  node = new HyphenGroup(( MitNode) treeVector.elementAt(nodein),oInnBg);
  treeVector.addElement(node);
  inx = inx +1;
 }
 else
 {
  node = new HyphenGroup(( MitNode) treeVector.elementAt(nodein));
  treeVector.addElement(node);
  inx = inx +1;
 }
 // Item numbering restarts at 0 for each new group, so numbers count items within the latest
 // HyphenGroup.
 hyph_item_no=0;
 return inx-1;
}



}
