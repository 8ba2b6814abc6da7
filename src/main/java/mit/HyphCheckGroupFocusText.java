/*
 * Handles focus for a HyphCheckboxItem whose own text becomes two spaces when focused and three
 * when not. Gaining focus also switches the font and scrolls the node into view. Losing focus
 * clears inTheFocus and, for non-empty field text, reports an invalid okValue on the status line
 * or clears an earlier report.
 */
package mit;

import java.awt.event.FocusEvent;

class HyphCheckGroupFocusText extends HyphCheckGroup.HyphCheckboxItem.focus_listener {
    private final HyphCheckGroup.HyphCheckboxItem item;
    HyphCheckGroupFocusText(HyphCheckGroup.HyphCheckboxItem aHCboxI) {
      aHCboxI.super();
      item = aHCboxI;
    }
    public void focusGained(FocusEvent event) {
      item.inTheFocus = HyphItem.buttonFocus;
      item.setText("  ");
      item.setFont(item.owner.node.focusFont);
      item.owner.node.scroll();
    }
    public void focusLost(FocusEvent event) {
      item.inTheFocus = 0;
      item.setText("   ");
      if (item.item_text.getText().length() > 0) {
        if (!item.okValue()) {
          item.owner.node.setStatus("The value of " + item.myName + " is not valid.");
          item.invalidFlagged = true;
        } else if (item.invalidFlagged) {
          item.owner.node.clearStatus();
          item.invalidFlagged = false;
        }
      }
    }
  }
