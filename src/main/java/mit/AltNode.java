/*
 * Shows one alternative of a choice as a radio button in a ButtonGroup shared with its siblings.
 * It adds its value text and its children's output to the command line only while selected. The
 * constructor builds the label and value text, registers item, focus and key listeners, and
 * selects the button when the father reports fewer than two children. During command analysis,
 * parameter matches only raise markCount; prepareForAnalyseCommand resets it, and
 * atEndOfAnalyseCommand selects the button when the count reaches the father's
 * getChildHighestMarkCount. The first path redraw runs adjustLabel once.
 */
package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class AltNode extends MitNode
{
   /**
    * Value written to inFocus while the button holds focus; focusLost sets inFocus back to 0.
    */
   protected static int			buttonFocus = 2;
   JRadioButton 	    			node_button = null;
   private Color					bg = null;
   private String					theValue;
   /**
    * Stays true until adjustLabel has run, so only the first showSelectedPath or
    * showDeselectedPath call adjusts the label.
    */
   private boolean					firstFetch = true;
   /**
    * True only for an empty name; the focus handlers then keep the three-space placeholder text.
    */
   boolean							noText = true;
   private MitNode.focus_listener		node_buttonFocusListener = null;
   private MitNode.key_listener		node_buttonKey_listener = null;
   private MitNode.StateChanged 		node_buttonStateChanged = null;
   
   public AltNode(String name, Object father, ButtonGroup group, String hlp)
   {
      super(name, father);
      // An empty name gives a blank three-space button, and its empty theValue adds nothing to the
      // command line.
      if (name.equals(""))
      {
         node_button = new JRadioButton("   ");
         theValue = "";
       }
      else
      {
         // For name "opt", tigris mode yields the value "opt " and otherwise "opt=", which is
         // followed by the children's output.
         if (mitArea.tigris)
         {
            node_button = new JRadioButton(" " + name + " ");
            theValue = name+" ";
         }
         else
         {
            node_button = new JRadioButton(" "+name+"="+" ");
            theValue = name+"=";
         }
         noText = false;
      }
      node_button.setForeground(Color.black);
      node_button.setFont(myFont);
      group.add(node_button);
      node_panel.add(node_button);
      // With fewer than two children reported by the father, this alternative starts out selected.
      if (((MitNode)(father)).getNumberOfChildren() < 2)
         mark();
      this.group = group;
      bg = mitArea.getBackground();
      node_panel.setBackground(bg);
      node_button.setBackground(bg);
      // Only named alternatives get help text, and blank help strings are skipped.
      if (!name.equals(""))
      {
         if ((hlp != null) && (!hlp.trim().equals("")))
            addInfo(hlp+"\n");
         createNodeHelp();
      }
      node_buttonStateChanged = new MitNode.StateChanged();
      node_button.addItemListener(node_buttonStateChanged);
      addFocusEar();
      node_buttonKey_listener = new MitNode.key_listener(this);
      node_button.addKeyListener(node_buttonKey_listener);
   }
   
    private void addFocusEar()
    {
      node_buttonFocusListener = new MitNode.focus_listener()
      {
         @Override
         public void focusGained(FocusEvent e)
         {
            inFocus = buttonFocus;
            if (noText)
               node_button.setText("   ");
            node_button.setFont(focusFont);
            scroll();
         }

         @Override
         public void focusLost(FocusEvent e)
         {
            inFocus = 0;
            if (noText)
               node_button.setText("   ");
            node_button.setFont(myFont);
         }
      };
      node_button.addFocusListener(node_buttonFocusListener);
   }
   
   @Override
   protected boolean removeAllListeners()
   {
      if (MitArea.debugmode)
         System.out.println("AltNode.removeAllListeners: " + this);
      // Each listener is removed once and then nulled, so a repeated call skips the removals and
      // goes straight to the superclass.
      if (node_buttonStateChanged != null)
      {
         node_button.removeItemListener(node_buttonStateChanged);
         node_buttonStateChanged = null;
      }
      if (node_buttonKey_listener != null)
      {
         node_button.removeKeyListener(node_buttonKey_listener);
         node_buttonKey_listener = null;
      }
      if (node_buttonFocusListener != null)
      {
         node_button.removeFocusListener(node_buttonFocusListener);
         node_buttonFocusListener = null;
      }
      return super.removeAllListeners();
   }
   
   @Override
   protected void mark()
   {
      if (node_button != null)
         node_button.setSelected(true);
      selected = true;
   }
   
   //called only 1 time.
   private void adjustLabel()
   {
      // With no children, a trailing "=" has nothing to follow it: "opt=" becomes the label " opt
      // " and the value "opt,". Tigris values end in a space and stay unchanged.
      if (children.size() == 0)
         if (theValue.endsWith("="))
         {
            StringBuffer theString = new StringBuffer(theValue);
            theString.setLength(theString.length()-1);
            node_button.setText(" "+theString.toString()+" ");
            theString.append(",");
            theValue = theString.toString();
         }
      firstFetch = false;
   }
   
   protected String getTheValue()
   {
      return(theValue);
   }
   
   @Override
   public boolean hasToBeFilled()
   {
      // An unselected alternative never needs filling; a selected one needs it when any child
      // does.
      if (node_button.isSelected())
      {
         Enumeration kinder = children.elements();
         while (kinder.hasMoreElements())
            if (((MitNode)kinder.nextElement()).hasToBeFilled())
               return(true);
       }
      return(false);
   }
   
   @Override
   public void fetchCommandString(StringBuffer commandLine)
   {
     // Nothing is appended while unselected; otherwise this value comes first, then each child's
     // text in child order.
     if (node_button.isSelected())
       {
         commandLine.append(getTheValue());
         Enumeration kinder = children.elements();
         while (kinder.hasMoreElements())
            ((MitNode)kinder.nextElement()).fetchCommandString(commandLine);
      }
     return;
   }
   
   @Override
   protected void showSelectedPath()
   {
      // The label is adjusted before the first redraw, whichever path method runs first.
      if (firstFetch)
         adjustLabel();
      active = true;
      if (node_button.isSelected())
      {
         if (node_button.getBackground() != selectedColor)
            node_button.setBackground(selectedColor);
         super.showSelectedPath();
      }
      else if (!node_button.isSelected())
      {
         if  (node_button.getBackground() != unselectedColor)
            node_button.setBackground(unselectedColor);
         super.showDeselectedPath();
      }
   }
   
   @Override
   protected void showDeselectedPath()
   {
      active = false;
      if (firstFetch)
         adjustLabel();
      if  (node_button.getBackground() != unselectedColor)
         node_button.setBackground(unselectedColor);
      super.showDeselectedPath();
   }
   
   @Override
   protected void updateFont()
   {
      super.updateFont();
      node_button.setFont(myFont);
   }
   
   @Override
   protected boolean fillParamWithValue(String theParameter, String theValue)
   {
      // When the parameter names this node, an empty value or childless node counts as a match at
      // once. Otherwise constant matches are tried first, and fillValue is tried on every child
      // only if no constant matched.
      if (name.equalsIgnoreCase(theParameter))
      {
         if (!(theValue.equalsIgnoreCase("")) && !(children.isEmpty()))
         {
            int temp = 0;
            Enumeration kinder = children.elements();
            while (kinder.hasMoreElements())
            {
               MitNode kind = (MitNode)kinder.nextElement();
               if (kind.fillConstValue(theValue))
                  temp++;
            }
            if (temp == 0)
            {
               temp = 0;
               kinder = children.elements();
               while (kinder.hasMoreElements())
               {
                  MitNode kind = (MitNode)kinder.nextElement();
                  if (kind.fillValue(theValue))
                     temp++;
               }
               if (temp > 0)
               {
                  // At least one child took the value through fillValue, so this alternative asks
                  // to be marked.
                  requestMark();
                  return(true);
               }
               return(false);
            }
            else
            {
               requestMark();
               return(true);
            }
         }
         else
         {
            requestMark();
            return(true);
         }
      }
      else
         if (super.fillParamWithValue(theParameter, theValue))
         {
            requestMark();
            return(true);
         }
         else
            return(false);
   }
   
   @Override
   protected void requestMark()
   {
      // Inside a group a match only counts a vote, so at the end the sibling with the most matches
      // wins; without a group the button is selected immediately.
      if (group != null)
         markCount++;
      else
         mark();
   }
   
   @Override
   protected void checkRequestedMark()
   {
      // For example, markCount 2 against a highest count of 2 marks this button, while 1 against 2
      // leaves it unchanged; zero never marks.
      if (group != null)
         if (markCount > 0 && markCount >= ((MitNode)father).getChildHighestMarkCount())
            mark();
   }
   
    @Override
    protected void prepareForAnalyseCommand()
    {
       // Votes are reset before every analysis so counts from an earlier command do not carry
       // over.
       markCount = 0;
       super.prepareForAnalyseCommand();
    }
    
   @Override
   protected void atEndOfAnalyseCommand()
   {
      // This node's mark is settled before the inherited end-of-analysis step runs.
      checkRequestedMark();
      super.atEndOfAnalyseCommand();
   }
}
