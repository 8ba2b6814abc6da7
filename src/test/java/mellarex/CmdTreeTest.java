/*
 * Drives CmdTree on the Swing event thread and checks the windows it opens, which showing finds
 * among all visible windows by exact title. One test serves examples/sample.pcm from a local
 * HttpServer and checks the request path CmdTree asks for when a form name is given in a URL. One
 * feeds answers to the defaults requests and reads the status bar. One gives a path that does not
 * exist and checks the message dialog, also after a form has been built and hidden. Each test that
 * builds a form ends with closeDown, so no form outlives its test.
 */
package mellarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import mit.MitArea;
import mit.MitAreaTest;
import taltator.TaltaTor;

/**
 * Jobs 15, 16, 19 and 20: the form of the server side, loaded over HTTP or failing to load, and the
 * answers of the server side to its requests for defaults.
 */
public class CmdTreeTest {

  /**
   * Returns the first visible frame or dialog whose title equals the given one exactly, or null.
   * Any window that is not a Frame is cast to Dialog, so the loop expects only those two kinds. A
   * null window title counts as unequal because the call is title.equals.
   */
  static Window showing(String title) {
    for (Window w : Window.getWindows()) {
      if (w.isVisible() && title.equals(w instanceof Frame ? ((Frame) w).getTitle() : ((Dialog) w).getTitle()))
        return w;
    }
    return null;
  }

  @Test
  public void aPcmNameOnAnHttpDocumentServerIsFetched() throws Exception {
    // The path is relative, so the tests must run from the directory that holds examples/.
    byte[] sample = Files.readAllBytes(Paths.get("examples/sample.pcm"));
    // A one-element array lets the handler lambda, which runs on the server's thread, pass back
    // the path it was asked for.
    String[] asked = new String[1];
    // Port 0 lets the system pick a free port, which is read back through getAddress when the URL
    // is built. The backlog 0 takes the system default.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      asked[0] = exchange.getRequestURI().toString();
      // Giving the length here makes the reply a fixed-length body of exactly the sample's bytes.
      exchange.sendResponseHeaders(200, sample.length);
      exchange.getResponseBody().write(sample);
      exchange.close();
    });
    server.start();
    try {
      // The form name in the URL is lower case, unlike the path the server is expected to see.
      String url = "http://localhost:" + server.getAddress().getPort() + "/forms.alx&FN=smpcmd.pcm";
      CmdTree[] tree = new CmdTree[1];
      // invokeAndWait returns only after the constructor has finished, and the path check below
      // relies on the fetch having happened by then.
      SwingUtilities.invokeAndWait(() -> tree[0] = new CmdTree("Send", url, new TaltaTor(), false, "SMPCMD:NUM=4;"));
      // Only the file name after FN= is upper-cased and its .pcm ending is kept, so smpcmd.pcm is
      // asked for as SMPCMD.pcm.
      assertEquals("/forms.alx&FN=SMPCMD.pcm", asked[0]);
      // A visible window with this title shows that a form was built from the served bytes.
      Window form = showing("SMPCMD - CommandForm 2.1");
      assertNotNull(form);
      SwingUtilities.invokeAndWait(tree[0]::closeDown);
      // closeDown disposes the form rather than just hiding it, so it is no longer displayable.
      assertFalse(form.isDisplayable());
    } finally {
      // Stops at once, with no delay for exchanges still open.
      server.stop(0);
    }
  }

  @Test
  public void answersOfTheServerSideShowInTheForm() throws Exception {
    CmdTree[] tree = new CmdTree[1];
    SwingUtilities.invokeAndWait(() -> tree[0] = new CmdTree("Send", "examples/sample.pcm", new TaltaTor(), true, ""));
    Window form = showing("SMPCMD - CommandForm 2.1");
    // The status text is the first text field inside the first StatusBar. The name field is the
    // first text field of the first MitArea. Both follow the depth-first order of MitAreaTest.all.
    JTextField status = MitAreaTest.all(MitAreaTest.all(form, StatusBar.class).get(0), JTextField.class).get(0);
    JTextField name = MitAreaTest.all(MitAreaTest.all(form, MitArea.class).get(0), JTextField.class).get(0);
    // Each row pairs what setGetDefaultReturn is given, a command string or an int code, with the
    // trimmed status text expected after it. For example, code 1 gives "No defaults defined" and
    // -1 gives "Failed getting defaults".
    Object[][] answers = {{"SMPCMD:NAME=xyz,NUM=7;", "Defaults:SMPCMD:NAME=xyz,NUM=7;"},
                          {1, "No defaults defined"}, {-1, "Failed getting defaults"}};
    for (Object[] answer : answers) {
      SwingUtilities.invokeAndWait(() -> {
        // The element's type picks which setGetDefaultReturn is called: the String one or the
        // numeric one.
        if (answer[0] instanceof String) tree[0].setGetDefaultReturn((String) answer[0]);
        else tree[0].setGetDefaultReturn((Integer) answer[0]);
      });
      // The status is read right after invokeAndWait, so it must already be set when the call
      // returns.
      assertEquals(answer[1], status.getText().trim());
    }
    // The name keeps the value from the first answer, so the two failing answers that follow leave
    // the filled fields as they were.
    assertEquals("xyz", name.getText());
    // setSetDefaultReturn reports 0 as success and -1 as failure in the same status field.
    SwingUtilities.invokeAndWait(() -> tree[0].setSetDefaultReturn(0));
    assertEquals("Defaults set", status.getText().trim());
    SwingUtilities.invokeAndWait(() -> tree[0].setSetDefaultReturn(-1));
    assertEquals("Failed setting defaults", status.getText().trim());
    SwingUtilities.invokeAndWait(tree[0]::closeDown);
  }

  @Test
  public void aPcmFileThatCannotBeLoadedOpensTheMessage() throws Exception {
    // For a path that does not exist, the constructor still returns, leaving a message dialog open
    // instead of a form.
    SwingUtilities.invokeAndWait(() -> new CmdTree("Send", "no/such/file.pcm", new TaltaTor(), false, ""));
    // The cast also works on null, so a missing dialog is reported by assertNotNull rather than by
    // an exception.
    InfoDiaCF message = (InfoDiaCF) showing("CommandForm - Message");
    assertNotNull(message);
    // The message text is the first component of the dialog's content pane.
    String text = ((JTextArea) message.getContentPane().getComponent(0)).getText();
    // The actual text serves as the assertion message. The expected start is a heading, the reason
    // and the path, each on its own line.
    assertTrue(text, text.startsWith("No CommandForm tree could be built.\nThe file was not found.\nno/such/file.pcm"));
    assertNull(showing("CommandForm 2.1"));
    SwingUtilities.invokeAndWait(message::dispose);

    // a later form that cannot be loaded leaves the hidden form hidden
    CmdTree[] tree = new CmdTree[1];
    SwingUtilities.invokeAndWait(() -> tree[0] = new CmdTree("Send", "examples/sample.pcm", new TaltaTor(), false, ""));
    Window form = showing("SMPCMD - CommandForm 2.1");
    // The form is hidden first, so the next step can show whether a failed reload brings it back.
    SwingUtilities.invokeAndWait(() -> form.setVisible(false));
    // newTree is called on the same CmdTree with a missing file. The old form must stay hidden
    // while the message opens.
    SwingUtilities.invokeAndWait(() -> tree[0].newTree("Send", "no/such/file.pcm", false, ""));
    assertFalse(form.isVisible());
    // showing runs on the test thread before the call, which binds dispose to the dialog that is
    // open now.
    SwingUtilities.invokeAndWait(showing("CommandForm - Message")::dispose);
    SwingUtilities.invokeAndWait(tree[0]::closeDown);
  }
}
