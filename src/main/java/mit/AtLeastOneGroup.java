/*
 * Groups options of which at least one has to stay selected, shown as a centred label on a gray
 * panel. Info text is passed straight to the father, and the command text is simply each child's
 * output in order. During command analysis, prepareForAnalyseCommand records the selected child
 * and starts an empty nowMarked list. The fill methods add every child that accepted a value, and
 * atEndOfAnalyseCommand unmarks the recorded child if it was not added.
 */
package mit;

import java.awt.Color;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class AtLeastOneGroup  extends MitNode
{
private JLabel node_label = null;
MitNode aFather=null;
Vector nowMarked;  //wird deklariert, da Enumeration von Klassen, welche Kinder einer MitNode sind,
						//diese nicht mehr maekieren, die aber auch nicht geloescht werden duerfen.
MitNode theOneSelected;


public AtLeastOneGroup(String name, Object father)
{
  super(name, father);
  aFather=(MitNode)father;
  node_label = new JLabel(name, JLabel.CENTER);
  node_label.setFont(myFont);
  node_label.setForeground(Color.black);
  node_label.setBorder(new EmptyBorder(4,4,4,4));
  node_panel.add(node_label);
  node_panel.setBackground(Color.gray);
  setSelected(true);
}

/*
 * Diese Methode nimmt die info-Strings jeder Kind-MitNode entgegen und
 * gibt sie solo weiter.
 */
public void addInfo(String info)
{
	// Child info is handed on to the father rather than kept here.
	aFather.addInfo(info);
}

/**
 * A child may be unmarked only while more than one is selected: two selected gives true, one gives
 * false, so one always stays.
 */
protected boolean mayCallerUnmark()
{
    int test=0;
    Enumeration kinder = children.elements();
    while (kinder.hasMoreElements())
    {
		 if ((((MitNode)(kinder.nextElement())).isSelected()))
		 	test++;
    }
    if (test > 1)
    	return true;
    else
    	return false;
}


/**
 * True if any child needs filling, or if no child is selected at all.
 */
public boolean hasToBeFilled()
{
   boolean deeperRequiredParameters = false;
   Enumeration kinder = children.elements();
   while (kinder.hasMoreElements())
   {
	  MitNode kind=(MitNode)kinder.nextElement();
      if (kind.isSelected())
         deeperRequiredParameters=true;
      if (kind.hasToBeFilled())
         return true;
   }
   if (!deeperRequiredParameters)
      return true;
   else
      return false;
}


public void fetchCommandString(StringBuffer commandLine)
{
   Enumeration kinder = children.elements();
   while (kinder.hasMoreElements())
	  ((MitNode)kinder.nextElement()).fetchCommandString(commandLine);
}
protected void showSelectedPath()
{
        active=true;
        if (node_panel.getBackground() != selectedColor)
            node_panel.setBackground(selectedColor);
        super.showSelectedPath();
}
protected void showDeselectedPath()
{
        active=false;
        if (node_panel.getBackground() != unselectedColor)
            node_panel.setBackground(unselectedColor);
        super.showDeselectedPath();
}



protected void updateFont()
{
   super.updateFont();
   node_label.setFont(myFont);
}

/*
 * Es wird der Parameter values uebergeben. Diese Methode muss die Kindelemente durchsuchen. Jedes Kindelement
 * muss aber nur wissen, ob ein bestimmter Parameter existiert
 */
protected boolean fillValue(String values)
{
	if (MitArea.debugmode)System.out.println("Inside fillValue in AtLeastOneGroup\n");
	boolean theResult=false;
	MitNode kind;
	// Values are split on "&", so "a&b" is tried as "a" and then "b". The first child accepting a
	// token as a constant ends that token's search; otherwise every child whose fillValue accepts
	// it is recorded.
	StringTokenizer st= new StringTokenizer(values,"&",false);
	while(st.hasMoreTokens())
	{
		boolean methodSuccess = false;
		String tempValue= st.nextToken();
    	Enumeration kinder = children.elements();
     	while (kinder.hasMoreElements())
     	{
	      	kind = (MitNode)kinder.nextElement();
	      	if (kind.fillConstValue(tempValue))
	      	{
	      		theResult=true;
			   	methodSuccess=true;
			   	// nowMarked is created by prepareForAnalyseCommand, which has to run before any
			   	// fill call.
			   	nowMarked.addElement(kind);
			   	break;
	      	}
     	}
     	if (!methodSuccess)
     	{
	 		kinder = children.elements();
     		while (kinder.hasMoreElements())
     		{
	      		kind = (MitNode)kinder.nextElement();
	      		if (kind.fillValue(tempValue))
	      		{
		  			theResult=true;
		  			methodSuccess=true;
		  			nowMarked.addElement(kind);
		  		}
     		}
     	}
   }
   return theResult;
}

protected boolean fillParamWithValue(String theParameter, String theValue)
{
	boolean result=false;
	Enumeration kinder = children.elements();
	// Every child is asked, not just the first that matches, and each match is recorded in
	// nowMarked.
	while (kinder.hasMoreElements())
	{
 		MitNode kind = (MitNode)kinder.nextElement();
	  	if (kind.fillParamWithValue(theParameter,theValue))
	  	{
	  		nowMarked.addElement(kind);
	  		result=true;
	  	}
	}
	return result;
}

protected void prepareForAnalyseCommand()
{
		// A fresh list for each analysis; if several children are selected, theOneSelected ends up
		// as the last one in child order.
		nowMarked=new Vector(children.size());
		Enumeration kinder = children.elements();
		MitNode tempNode;
		while (kinder.hasMoreElements())
		{
			tempNode=(MitNode)(kinder.nextElement());
			if (tempNode.isSelected())
			{
				theOneSelected=tempNode;
			}
		}
		super.prepareForAnalyseCommand();
}

/**
 * Diese Methode muss ggf. die ausgewaehlte Option von AtLeastOneGroup wiederherstellen. Dies wird noetig, da
 * die AtLeastOneGroup ja mindestens 1 Child brauch, sonst kann es seinen Father nicht markieren!
 */
protected void atEndOfAnalyseCommand()
{
	// A child selected before analysis that no fill call recorded is unmarked here.
	if (!nowMarked.contains(theOneSelected))
	{
		theOneSelected.unMark();
	}
	super.atEndOfAnalyseCommand();
}

}
