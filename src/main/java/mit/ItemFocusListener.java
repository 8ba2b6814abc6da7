/*
 * Focus listener for items shown as buttons: on gain it records button focus, switches the button
 * to the node's focus font and scrolls the node; on loss it clears focus and restores the font.
 */
package mit;

import java.awt.event.FocusEvent;

class ItemFocusListener extends HyphItem.focus_listener {
  private final HyphItem item;

  ItemFocusListener( HyphItem p ) {
	// The qualified super call binds this inner-class subclass to its enclosing item.
	p.super();
	item = p;
  }

  public void focusGained(FocusEvent e) {
    item.inFocus = HyphItem.buttonFocus;
    if (item.noButtonText)
      item.item_button.setText("   ");
    item.item_button.setFont(item.node.focusFont);
    item.node.scroll();
  }
  
  public void focusLost(FocusEvent e) {
    item.inFocus = 0;
    if (item.noButtonText)
      item.item_button.setText("   ");
    item.item_button.setFont(item.node.myFont);
  }
}
