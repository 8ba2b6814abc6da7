/*
 * Shows focus on a HyphCheckboxItem by its font: gaining focus records buttonFocus, switches to
 * the node's focusFont and scrolls; losing focus clears inTheFocus and restores myFont.
 */
package mit;

import java.awt.event.FocusEvent;

  class HyphCheckGroupFocusPlain extends HyphCheckGroup.HyphCheckboxItem.focus_listener {
    private final HyphCheckGroup.HyphCheckboxItem item;
    HyphCheckGroupFocusPlain(HyphCheckGroup.HyphCheckboxItem aHCboxI) {
      aHCboxI.super();
      item = aHCboxI;
    }
    public void focusGained(FocusEvent event) {
      item.inTheFocus = HyphItem.buttonFocus;
      item.setFont(item.owner.node.focusFont);
      item.owner.node.scroll();
    }
    public void focusLost(FocusEvent event) {
      item.inTheFocus = 0;
      item.setFont(item.owner.node.myFont);
    }
  }
