/*
 * Reacts to edits in a HyphCheckboxItem's text field. Removals only refresh the owner's view.
 * Insertions are first checked with okInput, and a failure sets a status message and stops.
 * Otherwise an earlier invalid report is cleared, a warning appears when the text is longer than
 * maxLength, the text is stored in lastTextValue and the view is refreshed.
 */
package mit;

import javax.swing.event.DocumentEvent;

class HyphCheckGroupTextChange extends HyphCheckGroup.HyphCheckboxItem.NodeTextChanged {
    private final HyphCheckGroup.HyphCheckboxItem item;
    HyphCheckGroupTextChange(HyphCheckGroup.HyphCheckboxItem aHCis) {
      aHCis.super();
      item = aHCis;
    }
    public void removeUpdate(DocumentEvent e) {
      item.owner.updateView();
    }
    public void insertUpdate(DocumentEvent e) {
      String currText = item.item_text.getText();
      if (!item.okInput()) {
        item.owner.node.setStatus("The input was not valid.");
        item.invalidFlagged = true;
        // Rejected input leaves lastTextValue and the view unchanged.
        return;
      }
      if (item.invalidFlagged) {
        item.owner.node.clearStatus();
        item.invalidFlagged = false;
      }
      if (currText.length() > item.maxLength) {
        // the value is too long: warn the user
        item.item_text.setEnabled(false);
        new InfoDia(item.owner.node.getFrame(),
                    "CommandForm - Message",
                    "Warning! The value given is very long.\n" +
                    "You can send at most 998 characters.\n");
        item.maxLength = 998;
      }
      item.lastTextValue = currText;
      item.owner.updateView();
      item.item_text.setEnabled(true);
    }
  }
