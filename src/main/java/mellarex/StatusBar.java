/*
 * Read-only single-line status display. setStatus puts the text, preceded by a space, into the
 * field and starts a new thread running run(), which flashes it and later clears it; clearStatus
 * empties it at once.
 */
package mellarex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusBar extends JPanel implements Runnable{
  private Thread statusThread;
  private JTextField status_field;

  public StatusBar() {
    super();
    setLayout(new BorderLayout());
    status_field = new JTextField();
    status_field.setEditable(false);
    add(status_field);
    status_field.setFont(new Font("MonoSpaced",Font.BOLD,13));
    status_field.setBackground(Color.lightGray);
    add("Center",status_field);
  }

  public void clearStatus() {
    status_field.setText("");
  }

  public void setStatus(String s) {
    status_field.setText(" "+s);
    statusThread = new Thread(this,"flashStatus");
    statusThread.start();
  }
  /**
   * Flashes the status field twice, then clears it after 15 seconds
   * unless its text has changed in the meantime.
   */
  public void run() {
    String localString = status_field.getText();
    Thread me = Thread.currentThread();
    // Only the thread most recently started by setStatus goes on; one that begins after a newer
    // call replaced statusThread exits at once.
    if (statusThread == me) {
      for(int i=0; i<2; i++){
        status_field.setBackground(Color.yellow);
        try {Thread.sleep(200);} catch(InterruptedException e){}
        status_field.setBackground(Color.lightGray);
        try {Thread.sleep(200);} catch(InterruptedException e){}
      }  
      try {Thread.sleep(15000);} catch(InterruptedException e){}
      // Compared with the text read at thread start, so a newer message is not cleared by an older
      // thread.
      if (status_field.getText().equals(localString)) status_field.setText("");
    }
  }
}
