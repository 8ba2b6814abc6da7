/*
 * Handles focus for a HyphCheckboxItem's text field. Gaining focus restores a white background,
 * records inputFocus and scrolls the node into view. Losing focus checks non-empty text with
 * okValue and, when it is invalid, turns the field red and reports on the status line. When a
 * flagged value is valid again, the report is cleared.
 */
package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;

  class HyphCheckGroupFocusInput extends HyphCheckGroup.HyphCheckboxItem.focus_listener {
    private final HyphCheckGroup.HyphCheckboxItem item;
    HyphCheckGroupFocusInput(HyphCheckGroup.HyphCheckboxItem aHCboxI) {
      aHCboxI.super();
      item = aHCboxI;
    }
    public void focusGained(FocusEvent event) {
      if (item.item_text.getBackground() != Color.white) {
        item.item_text.setBackground(Color.white);
      }
      item.inTheFocus = HyphCheckGroup.inputFocus;
      item.owner.node.scroll();
    }
    public void focusLost(FocusEvent event) {
      item.inTheFocus = 0;
      if (item.item_text.getText().length() > 0) {
        if (!item.okValue()) {
          item.item_text.setBackground(Color.red);
          item.owner.node.setStatus("Invalid value of " + item.myName + ".");
          item.invalidFlagged = true;
        } else if (item.invalidFlagged) {
          item.owner.node.clearStatus();
          item.invalidFlagged = false;
        }
      }
    }
  }
