package mellarex;

import java.awt.event.KeyAdapter;

import javax.swing.JFrame;

import mit.InfoDia;

/**
 * The message dialog of the command form's frame: shows a title and a text with an OK button and
 * is disposed when it is closed.
 */
public class InfoDiaCF extends InfoDia {

  public InfoDiaCF(JFrame owner, String title, String text, boolean modal) {
    super(owner, title, modal);
    addListeners(new DismissTextKeyListener(this), new DismissButtonKeyListener(this), new DismissWindowListener(this));
    showText(text);
  }

  /** Base of the key listeners that close the dialog. */
  class Key_listener extends KeyAdapter {
  }
}
