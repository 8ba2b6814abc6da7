/*
 * Checks that TaltaTor prints its version, that it ends when its connection closes, and that a
 * full form session works in a child JVM. In that session the test plays the server side over a
 * loopback socket and tells the child which buttons to click through its standard input. The test
 * sends a bare int id followed by ints or length-prefixed UTF-8 strings, and each reply is a
 * length-prefixed body that starts with its id.
 */
package taltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Drives TaltaTor in a JVM of its own over a socket, as the server side does. The child runs
 * TaltaTorDriver, which clicks the form's buttons named on its standard input.
 */
public class TaltaTorTest {
  /**
   * Set once the child connects in formDrivenOverTheConnection, and used by send and reply, so
   * those helpers work only inside that test.
   */
  private DataInputStream in;
  private DataOutputStream out;

  @Test
  public void versionWithNoArgumentOrVersionFlag() {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      TaltaTor.main(new String[0]);
      TaltaTor.main(new String[] {"-version"});
    } finally {
      System.setOut(old);
    }
    String line = "CommandForm version: 2.1.8" + System.lineSeparator();
    // Running with no argument and with -version each print the same line once, so the buffer
    // holds it twice.
    assertEquals(line + line, buf.toString());
  }

  @Test(timeout = 120000)
  public void formDrivenOverTheConnection() throws Exception {
    File log = new File("target/taltator-child.log");
    Process child = null;
    // Port 0 picks a free port, with a backlog of 1 and loopback only, and that port is passed to
    // the child as its argument.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      child = start(server, "taltator.TaltaTorDriver", log);
      PrintWriter driver = new PrintWriter(child.getOutputStream(), true);
      try (Socket socket = server.accept()) {
        // A missing reply fails the read after 30 seconds instead of waiting for the test timeout.
        socket.setSoTimeout(30000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());

        send(2);
        assertEquals(1, reply(2).readInt());
        // The fields are the command, an empty string, a file path, the button text and the int 1.
        send(3, "SMPCMD:NAME=abc,NUM=5,MODE=FAST,PAR=EM-1;", "", "examples/sample.pcm", "Send", 1);
        reply(3);

        driver.println("click Hide on Send");
        driver.println("click Send");
        // Message 6 carries the command text, and the test answers it with message 10.
        String command = str(reply(6));
        assertEquals("SMPCMD:NAME=abc,NUM=5,MODE=FAST,PAR=EM-1;", command);
        send(10);

        driver.println("click Save defaults");
        driver.println("click This channel");
        DataInputStream m = reply(8);
        // This channel gives scope 2, and All channels gives scope 1 further down; the label is
        // the command name before the colon.
        assertEquals(2, m.readInt());
        assertEquals("SMPCMD", str(m));
        assertEquals(command, str(m));
        send(12, 0);

        driver.println("click Get defaults");
        m = reply(7);
        // Scope 3 is answered below with message 15, which carries a string value.
        assertEquals(3, m.readInt());
        assertEquals("SMPCMD", str(m));
        send(15, "SMPCMD:NAME=xyz,NUM=7;");

        driver.println("click Documentation");
        m = reply(9);
        assertEquals("SMPCMD", str(m));
        assertEquals("", str(m));
        assertEquals(7, m.readInt());
        driver.println("click Help");
        reply(14);
        driver.println("f1");
        reply(14);

        // a command for another name is sent only once it is confirmed
        driver.println("type OTHER:X=1;");
        driver.println("click Send");
        // Cancel drops X=1, and the two clicks on X=2 first ask and then confirm, so the next
        // message 6 must carry X=2.
        driver.println("click Cancel");
        driver.println("type OTHER:X=2;");
        driver.println("click Send");
        driver.println("click Send");
        assertEquals("OTHER:X=2;", str(reply(6)));
        send(10);

        // Saving with the text field empty sends the value "NULL".
        driver.println("type ");
        driver.println("click Save defaults");
        driver.println("click All channels");
        m = reply(8);
        assertEquals(1, m.readInt());
        assertEquals("SMPCMD", str(m));
        assertEquals("NULL", str(m));
        send(12, 0);

        // Close (4) and exit (5) are each answered with the same id before the child ends with
        // status 0.
        send(4);
        reply(4);
        send(5);
        reply(5);
        assertTrue("child ended", child.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
        String output = Files.readString(log.toPath());
        assertFalse(output, output.contains("Exception"));
      }
    } finally {
      // The child is killed so that a hung child cannot outlive the test, and the log is printed
      // either way.
      if (child != null) child.destroyForcibly();
      if (log.exists()) System.out.print(Files.readString(log.toPath()));
    }
  }

  @Test(timeout = 60000)
  public void aClosedConnectionEndsTheProgram() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      Process child = start(server, "taltator.TaltaTor", new File("target/taltator-closed.log"));
      try {
        // The connection is closed at once, so the child sees the end of the stream and must exit
        // on its own with status 0.
        server.accept().close();
        assertTrue(child.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());
      } finally {
        child.destroyForcibly();
      }
    }
  }

  /** Starts the program in a JVM of its own, given the server's port as the server side does. */
  private static Process start(ServerSocket server, String mainClass, File log) throws IOException {
    // The accept call waits at most 30 seconds, so a child that never connects fails the test.
    server.setSoTimeout(30000);
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    // The test classes are on the classpath because the driver class is a test class, and stderr
    // is merged into the log.
    return new ProcessBuilder(java, "-cp", "target/classes" + File.pathSeparator + "target/test-classes",
                              mainClass, String.valueOf(server.getLocalPort()))
      .redirectErrorStream(true).redirectOutput(log).start();
  }

  /** Sends a bare id and its fields (Integer or String), as the server side does. */
  private void send(int id, Object... fields) throws IOException {
    out.writeInt(id);
    for (Object f : fields) {
      if (f instanceof Integer) {
        out.writeInt((Integer) f);
      } else {
        // The length is in UTF-8 bytes, not characters, so "abc" is sent as 3 followed by three
        // bytes.
        byte[] b = ((String) f).getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
      }
    }
    out.flush();
  }

  /** Reads one length-prefixed message, checks its id and returns its fields. */
  private DataInputStream reply(int id) throws IOException {
    // The length counts the whole body, including the 4-byte id that is read next.
    byte[] body = new byte[in.readInt()];
    in.readFully(body);
    DataInputStream m = new DataInputStream(new ByteArrayInputStream(body));
    assertEquals("message id", id, m.readInt());
    return m;
  }

  /**
   * Decodes the length-prefixed UTF-8 string format that send writes.
   */
  private static String str(DataInputStream m) throws IOException {
    byte[] b = new byte[m.readInt()];
    m.readFully(b);
    return new String(b, StandardCharsets.UTF_8);
  }
}
