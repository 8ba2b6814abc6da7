/*
 * A fixed text item inside a hyphenated group, shown as an opaque label. getTheValue builds its
 * command text from that label, and the show methods recolour the label after the superclass has
 * run. The item is marked when a constant value equals its name, ignoring case.
 */
package mit;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

  public class HyphConst extends HyphItem {
    
    private JLabel node_text = null;
    private int numchars = 2;
    private boolean hyphensDebugmode = false;
    
    public HyphConst(String aName, MitNode fth) {
      super(aName, fth);
      if (hyphensDebugmode) System.out.println("The NAME: " + name);
      node_text = new JLabel(name, SwingConstants.CENTER);
      // Opaque so that the background colours set in the show methods are actually painted.
      node_text.setOpaque(true);
      int width = node_text.getPreferredSize().width;
      // Narrow text is widened, so a preferred width of 12 becomes 20; the height is fixed at 26.
      if (width < 20) {
          width = 20;
      }
      node_text.setPreferredSize(new Dimension(width,26));
      node_text.setBorder(new EmptyBorder(2,2,2,0));
      node_text.setFont(node.myFont);
      node_text.setForeground(Color.black);
      super_panel.add(node_text);
      addInfo("constant= " + name + "\n");
    }
    protected String getTheValue() {
      // For label text "v": a hyphen item gives " v" in tigris mode, "&v" for an ampersand list,
      // and "-v" otherwise; a plain item gives "v " in tigris mode and "v" otherwise.
      if(isHyphen()) {
        if(MitNode.mitArea.tigris) {
          return " " + node_text.getText();
        } else if (getAmpersandList()) {
          return "&" + node_text.getText();
        } else {
          return "-" + node_text.getText();
        }
      } else if(MitNode.mitArea.tigris) {
        return node_text.getText() + ' ';
      } else {
        return node_text.getText();
      }
    }
    protected void showSelectedPath() {
      super.showSelectedPath();
      if (node_text.getBackground() != node.getSelectedColor())  {
          node_text.setBackground(node.getSelectedColor());
      }
    }
    protected void showDeselectedPath() {
      super.showDeselectedPath();
      if (node_text.getBackground() != node.getUnselectedColor()) {
          node_text.setBackground(node.getUnselectedColor());
      }
    }
    
    protected boolean fillConstValue(String aConstValue) {
      if (hyphensDebugmode) System.out.println(name + " Inside HyphConst fillConstValue.");
      // The comparison ignores case, so "V" marks an item named "v"; any other value is left for
      // other nodes.
      if (name.equalsIgnoreCase(aConstValue)) {
        // turn on this feature
        mark();
        return true;
      }
      return false;
    }
    
    protected void updateFont() {
      super.updateFont();
      node_text.setFont(node.myFont);
    }
    
  }
