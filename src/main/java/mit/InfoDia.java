package mit;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A dialog that shows a title and a text with an OK button. A message dialog is made, shown and
 * disposed for each text; the one static instance shows the nodes' help and is only hidden, so
 * that it reopens where it was.
 */
public class InfoDia extends JDialog {

  private static InfoDia instance = null;

  /** Where the instance was when it was closed; -1 until then. */
  int x = -1;
  int y = -1;

  private JTextArea textArea;
  private JButton okButton;
  private KeyListener textKeyListener = null;
  private KeyListener buttonKeyListener = null;
  private WindowListener windowListener = null;
  private ActionListener okListener = null;

  /** A modal message dialog: returns when it is closed. */
  public InfoDia(JFrame owner, String title, String text) {
    this(owner, title, text, true);
  }

  public InfoDia(JFrame owner, String title, String text, boolean modal) {
    this(owner, title, modal);
    addListeners(new InfoDiaKeyDisposeListener(this), new InfoDiaButtonKeyDisposeListener(this),
                 new InfoDiaWindowDisposer(this));
    showText(text);
  }

  /** Builds the dialog without listeners and without showing it. */
  protected InfoDia(JFrame owner, String title, boolean modal) {
    super(owner, title, modal);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    textArea = new JTextArea();
    textArea.setEditable(false);
    okButton = new JButton("OK");
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    getContentPane().add(textArea, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * The dialog closes through the given listeners; OK closes it as the window's X does.
   */
  protected void addListeners(KeyListener onText, KeyListener onButton, WindowListener onWindow) {
    textKeyListener = onText;
    buttonKeyListener = onButton;
    windowListener = onWindow;
    okListener = e -> windowListener.windowClosing(null);
    textArea.addKeyListener(textKeyListener);
    okButton.addKeyListener(buttonKeyListener);
    addWindowListener(windowListener);
    okButton.addActionListener(okListener);
  }

  protected void showText(String text) {
    textArea.setText(text);
    pack();
    if (x < 0) setLocationRelativeTo(getOwner());
    else setLocation(x, y);
    setVisible(true);
  }

  public void removeAllListeners() {
    textArea.removeKeyListener(textKeyListener);
    okButton.removeKeyListener(buttonKeyListener);
    removeWindowListener(windowListener);
    okButton.removeActionListener(okListener);
  }

  // ////////////////////////// the instance ////////////////////////// //

  public static void createInfoDiaInstance(JFrame owner) {
    killInstance();
    instance = new InfoDia(owner, "", false);
    instance.addListeners(new InfoDiaKeyHideListener(instance), new InfoDiaKeyHideFocusListener(instance),
                          new InfoDiaWindowCloser(instance));
  }

  /** Shows the text in the instance, which is made first when there is none yet. */
  public static void showInstance(String title, String text) {
    if (instance == null) createInfoDiaInstance(new JFrame());
    instance.setTitle(title);
    instance.showText(text);
  }

  public static void hideInstance() {
    if (instance != null) instance.setVisible(false);
  }

  public static void killInstance() {
    if (instance != null) {
      instance.setVisible(false);
      instance.removeAllListeners();
      instance.dispose();
      instance = null;
    }
  }

  /** Base of the key listeners that close the dialog. */
  class Key_listener extends KeyAdapter {
  }
}
