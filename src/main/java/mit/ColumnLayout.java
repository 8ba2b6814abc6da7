package mit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/** Eine Columns Layout for one component below an other */
public class ColumnLayout  implements LayoutManager
{
   private int vgap;
   private int minWidth = 0;
   private int minHeight = 0;
   private int preferredWidth = 0;
   private int preferredHeight = 0;
   private boolean sizeUnknown = true;

    /** Constructs a new ColumnLayout with vgap=5 */
    public ColumnLayout()
    {
       this(5);
    }
    
    /** Constructs a new ColumnLayout with vgap=vgap */
    public ColumnLayout(int theVGap)
    {
       vgap = theVGap;
    }

  /**
   * Adds the specified component with the specified name to
   * the layout.
   * @param name the string name
   * @param comp the component to be added
   */
    @Override
    public void addLayoutComponent(String name, Component comp) {}

  /**
   * Removes the specified component from the layout.
   * @param comp the component to be removed
   */
    @Override
    public void removeLayoutComponent(Component comp) {}
    
    /**
     * Only visible components count. Preferred width is the widest preferred width; preferred
     * height is the sum of preferred heights plus vgap before every component except index 0. For
     * example, three visible 20-pixel components with vgap 5 give 70. The gap test uses the index,
     * so when component 0 is hidden the first visible one still gets a gap. minHeight equals that
     * sum, and minWidth is the widest minimum width.
     */
    private void setSizes(Container parent)
    {
       int nComps = parent.getComponentCount();
       Dimension d = null;
       
       // Reset preferred/minimum width and height.
       preferredWidth = 0;
       preferredHeight = 0;
       minWidth = 0;
       minHeight = 0;
      
       for (int i = 0; i < nComps; i++) 
       {
          Component c = parent.getComponent(i);
          if (c.isVisible()) 
         {
            d = c.getPreferredSize();
            if (i > 0) 
            {
               if (preferredWidth < d.width)
                  preferredWidth = d.width;
               preferredHeight += vgap;
             }
            else
               preferredWidth = d.width;
            preferredHeight += d.height;
            minWidth = Math.max(c.getMinimumSize().width, minWidth);
            minHeight = preferredHeight;
          }
       }
    }
    
    /**Returns the preferred dimensions for this layout given the 
     * <i>visible</i> components in the specified target container.
     * @param target the container which needs to be laid out
     * @see java.awt.Container
     * @see java.awt.Container#doLayout
     */
    @Override
    public Dimension preferredLayoutSize(Container target)
    {
       Dimension dim = new Dimension(0, 0);
       setSizes(target);
       Insets insets = target.getInsets();
       dim.width = preferredWidth + insets.left + insets.right;
       dim.height = preferredHeight + insets.top + insets.bottom;
       // Marks the cached sizes as current, so layoutContainer does not recompute them.
       sizeUnknown = false;
       return dim;
    }
    
    /**Returns the minimum dimensions needed to layout the <i>visible</i> 
     * components contained in the specified target container.
     * @param target the container which needs to be laid out 
     * @see java.awt.Container#doLayout
     */
    @Override
    public Dimension minimumLayoutSize(Container target) 
    {
       Dimension dim = new Dimension(0, 0);
      
       setSizes(target);
       Insets insets = target.getInsets();
       dim.width = minWidth + insets.left + insets.right;
       dim.height = minHeight + insets.top + insets.bottom;
       sizeUnknown = false;
       return dim;
    }
    
    /* Performs the layout of the columns layout manager.
     * @param target the specified component being laid out
     * @see java.awt.Container
     * @see java.awt.Container#doLayout
     */
    @Override
    public void layoutContainer(Container target)
    {
       Insets insets = target.getInsets();
       int availableWidth = target.getSize().width - (insets.left + insets.right);
       int availableHeight = target.getSize().height - (insets.top + insets.bottom);
       int nComps = target.getComponentCount();
       int x = insets.left, y = insets.top;
       int extraHGap = 0;
       int extraVGap = 0;
       boolean wideforall = true;
       int xwidth = 0, yheight = 0;
       // setSizes runs here only if no size query has run yet; otherwise the cached sizes are
       // used.
       if (sizeUnknown)
          setSizes(target);
      
       if (availableWidth <= minWidth)
          wideforall = true;
       // the extra gaps are spread between components, so a single component gets none
       if (nComps > 1 && availableWidth != preferredWidth)
          extraHGap = (availableWidth - preferredWidth) / (nComps - 1);
       // Spare height is split evenly between the gaps by integer division. For example, 200
       // available, 140 preferred and 4 components give 20 per gap. Without spare height the extra
       // gap stays 0. nComps also counts hidden components.
       if (nComps > 1 && availableHeight > preferredHeight)
          extraVGap = (availableHeight - preferredHeight) / (nComps - 1);
      
       for (int i = 0 ; i < nComps ; i++) 
       {
          Component c = target.getComponent(i);
          if (c.isVisible())
         {
            Dimension cd = c.getPreferredSize();
            if (i > 0) 
            {
               if (!wideforall)
                  x += (xwidth / 2) + extraHGap;
               // Each step down is the previous visible component's height plus vgap plus the
               // extra gap.
               y += yheight + vgap + extraVGap;
             }
            if ((!wideforall) && (x + cd.width > target.getSize().width  - insets.right))
               x = target.getSize().width  - insets.bottom - cd.width;
            if (y + cd.height > target.getSize().height - insets.bottom) 
             {
             }
            if (MitArea.debugmode) System.out.println("component=" + c.getName());
            if (MitArea.debugmode) System.out.println("x=" + x);
            if (MitArea.debugmode) System.out.println("y=" + y);
            // Components keep their preferred size; nothing is stretched or shrunk.
            c.setBounds(x, y, cd.width, cd.height);
            xwidth = cd.width;
            yheight = cd.height;
          }
       }
    }

    /**Returns a string representation of this layout's values.
     * @return a string representation of this layout.
     */
    @Override
    public String toString() 
    {
       return getClass().getName() + "[vgap=" + vgap + ""+ "]";
    }
}
