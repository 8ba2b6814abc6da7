/*
 * Focus listener for a HyphText field. On gain it paints the field white, sets inputFocus so
 * showSelectedPath will not paint it red, and scrolls the node. On loss it checks non-empty text
 * with okValue, then either paints it red with a status message or clears a status flagged
 * earlier.
 */
package mit;

import java.awt.Color;
import java.awt.event.FocusEvent;

class TextFocusListener extends HyphItem.focus_listener {
  private final HyphText text;

  TextFocusListener( HyphText p ) {
	p.super();
	text = p;
  }

  public void focusGained(FocusEvent e) {
    if (text.node_text.getBackground() != Color.white) {
      text.node_text.setBackground(Color.white);
    }
    text.inFocus = HyphText.inputFocus;
    text.node.scroll();
  }
  
  public void focusLost(FocusEvent e) {
    text.inFocus = 0;
    if (text.node_text.getText().length() > 0) {
      if (! text.okValue()) {
        text.node_text.setBackground(Color.red);
        text.node.setStatus("Invalid value of " + text.name + ".");
	text.invalidFlagged = true;
      } else if (text.invalidFlagged) {
        text.node.clearStatus();
	text.invalidFlagged = false;
      }
    }
  }
}
