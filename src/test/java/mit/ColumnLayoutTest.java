/*
 * Checks that ColumnLayout stacks a panel's visible components at x 0, each at its preferred size,
 * with the gap given to its constructor between them. A hidden component takes neither space nor
 * gap.
 */
package mit;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/** Job 23: ColumnLayout lays its visible components out one below another. */
public class ColumnLayoutTest {

  @Test
  public void visibleComponentsStandOneBelowAnother() {
    // The gap between neighbours is 5, as the expected height and y values show.
    JPanel column = new JPanel(new ColumnLayout(5));
    JLabel[] labels = new JLabel[4];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = new JLabel("label " + i);
      // Widths are 40, 50, 60 and 70 with height 20, so each label's size can be told apart.
      labels[i].setPreferredSize(new Dimension(40 + 10 * i, 20));
      column.add(labels[i]);
    }
    // Hiding the third label, width 60, leaves the last label the widest at 70.
    labels[2].setVisible(false);
    // The width is that of the widest visible label, 70. The height is three rows of 20 plus two
    // gaps of 5, which is 70.
    assertEquals(new Dimension(70, 3 * 20 + 2 * 5), column.getPreferredSize());
    column.setSize(column.getPreferredSize());
    // doLayout is called directly because the panel sits in no window that would validate it.
    column.doLayout();
    assertEquals(0, labels[0].getY());
    // 0 plus 20 plus 5 gives 25. The next label skips the hidden one, so 25 plus 20 plus 5 gives
    // 50.
    assertEquals(25, labels[1].getY());
    assertEquals(50, labels[3].getY());
    for (int i : new int[] {0, 1, 3}) {
      assertEquals(0, labels[i].getX());
      // Labels are not stretched to the column width of 70.
      assertEquals(labels[i].getPreferredSize(), labels[i].getSize());
    }
  }
}
