/*
 * CommandFormServer - a stand-in for the server side of the command form program.
 *
 * The real server side is another program. This one does what it does towards the Java part,
 * for trying the Java part by hand: it listens on localhost, starts the Java part
 * (java -cp target/classes taltator.TaltaTor <port>) with its console output shown here,
 * accepts its connection, sends the messages typed on standard input and prints every message
 * the Java part sends, decoded. It answers LPFN_CMDREADY and keeps the defaults in memory
 * (scope 1 all channels, 2 this channel; LPFN_GETDFLTVALUE with scope 3 looks in this channel's
 * and then all channels').
 *
 * Run from the project root after `mvn compile` (under `xvfb-run -a` when there is no display):
 *   java stubs/CommandFormServer.java [port]      (no port: a free one is chosen)
 *
 * Standard input, one message per line:
 *   init
 *   new COMMAND|FOREGROUND|PCMFILE|BUTTONTEXT|INT
 *       fields separated by '|', may be empty or contain spaces; the Java part fills the form
 *       from the arguments of COMMAND, e.g.
 *       new SMPCMD:NAME=abc,NUM=5;|fg|examples/sample.pcm|Send|1
 *   close
 *   exit
 * When standard input ends the connection is closed; the program ends when the Java part has
 * ended. It also ends when the Java part closes the connection.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CommandFormServer {
  static Socket socket;
  static OutputStream out;
  static Process javaPart;
  /** Defaults by scope ("1" or "2") and command name. */
  static final Map<String, String> defaults = new HashMap<>();

  public static void main(String[] args) throws Exception {
    ServerSocket listener = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 0, 1,
                                             InetAddress.getLoopbackAddress());
    String port = String.valueOf(listener.getLocalPort());
    System.out.println("CommandFormServer: listening on localhost:" + port);
    String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    javaPart = new ProcessBuilder(java, "-cp", "target/classes", "taltator.TaltaTor", port)
      .redirectOutput(ProcessBuilder.Redirect.INHERIT)
      .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    listener.setSoTimeout(1000);
    while (socket == null) {
      try {
        socket = listener.accept();
      } catch (SocketTimeoutException e) {
        if (!javaPart.isAlive()) end("the Java part ended before it connected");
      }
    }
    listener.close();
    out = socket.getOutputStream();
    System.out.println("CommandFormServer: the Java part is connected");
    Thread reader = new Thread(CommandFormServer::receive, "receive");
    reader.start();

    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = stdin.readLine()) != null; ) {
      try {
        if (!line.isBlank()) command(line.stripLeading());
      } catch (IllegalArgumentException | IOException e) {
        System.out.println("CommandFormServer: " + e.getMessage());
      }
    }
    System.out.println("CommandFormServer: end of input, closing the connection");
    try {
      socket.shutdownOutput();
    } catch (IOException e) {
      // already closed by the Java part
    }
    reader.join(10000);
    socket.close();
    reader.join();
  }

  /** Sends the message for one input line. */
  static void command(String line) throws IOException {
    String word = line.split(" ", 2)[0];
    switch (word) {
    case "init": send(2); return;
    case "close": send(4); return;
    case "exit": send(5); return;
    case "new":
      String[] f = (line.length() > 4 ? line.substring(4) : "").split("\\|", -1);
      if (f.length != 5) throw new IllegalArgumentException("usage: new COMMAND|FOREGROUND|PCMFILE|BUTTONTEXT|INT");
      int i;
      try {
        i = Integer.parseInt(f[4].trim());
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("the last field of new must be an int: " + f[4]);
      }
      send(3, f[0], f[1], f[2], f[3], i);
      return;
    default:
      throw new IllegalArgumentException("unknown message '" + word + "' (init, new, close, exit)");
    }
  }

  /** Sends a bare id and its fields (Integer or String) as one write. */
  static synchronized void send(int id, Object... fields) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    DataOutputStream d = new DataOutputStream(buf);
    d.writeInt(id);
    StringBuilder text = new StringBuilder(name(id));
    for (Object o : fields) {
      if (o instanceof Integer) {
        d.writeInt((Integer) o);
        text.append(' ').append(o);
      } else {
        byte[] b = ((String) o).getBytes(StandardCharsets.UTF_8);
        d.writeInt(b.length);
        d.write(b);
        text.append(" \"").append(o).append('"');
      }
    }
    System.out.println("sent     " + text);
    out.write(buf.toByteArray());
    out.flush();
  }

  /** Reads, prints and answers the messages of the Java part until the connection ends. */
  static void receive() {
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      for (;;) {
        int len = in.readInt();
        if (len < 4) throw new IOException("bad message length " + len);
        byte[] body = new byte[len];
        in.readFully(body);
        DataInputStream m = new DataInputStream(new ByteArrayInputStream(body));
        int id = m.readInt();
        String text = name(id);
        switch (id) {
        case 2: case 3: case 4: case 5:
          text += " " + m.readInt();
          break;
        case 6:
          String cmd = str(m);
          text += " command=\"" + cmd + "\"";
          System.out.println("received " + text);
          send(10);
          continue;
        case 7: {
          int mode = m.readInt();
          String label = str(m);
          System.out.println("received " + text + " mode=" + mode + " label=\"" + label + "\"");
          String v = mode == 3 ? defaults.getOrDefault("2 " + label, defaults.get("1 " + label))
                               : defaults.get(mode + " " + label);
          if (v != null) send(15, v); else send(11, 1);
          continue;
        }
        case 8: {
          int mode = m.readInt();
          String label = str(m), value = str(m);
          System.out.println("received " + text + " mode=" + mode + " label=\"" + label
                             + "\" value=\"" + value + "\"");
          if (mode != 1 && mode != 2) { send(12, -1); continue; }
          if (value.equals("NULL")) defaults.remove(mode + " " + label);
          else defaults.put(mode + " " + label, value);
          send(12, 0);
          continue;
        }
        case 9:
          text += " \"" + str(m) + "\" \"" + str(m) + "\" mode=" + m.readInt();
          break;
        case 14:
          break;
        default:
          text += " (" + (len - 4) + " bytes skipped)";
        }
        System.out.println("received " + text);
      }
    } catch (IOException e) {
      System.out.println("CommandFormServer: connection ended (" + e + ")");
    }
    end(null);
  }

  static String str(DataInputStream m) throws IOException {
    byte[] b = new byte[m.readInt()];
    m.readFully(b);
    return new String(b, StandardCharsets.UTF_8);
  }

  static String name(int id) {
    String[] names = {null, "ERROR", "initCmForm2", "newCmForm2", "closeCmForm2", "exitCmForm2",
      "LPFN_CMDREADY", "LPFN_GETDFLTVALUE", "LPFN_SETDFLTVALUE", "LPFN_REQUESTDOC",
      "LPFN_CMDREADY_RETURN", "LPFN_GETDFLTVALUE_RETURN_INT", "LPFN_SETDFLTVALUE_RETURN",
      "LPFN_REQUESTDOC_RETURN", "WINHELP", "LPFN_GETDFLTVALUE_RETURN_STRING"};
    return id > 0 && id < names.length ? names[id] + "(" + id + ")" : "unknown(" + id + ")";
  }

  /** Waits for the Java part to end and exits. */
  static void end(String why) {
    if (why != null) System.out.println("CommandFormServer: " + why);
    try {
      if (!javaPart.waitFor(10, TimeUnit.SECONDS)) {
        System.out.println("CommandFormServer: the Java part did not end, stopping it");
        javaPart.destroyForcibly().waitFor();
      }
      System.out.println("CommandFormServer: the Java part ended with status " + javaPart.exitValue());
    } catch (InterruptedException e) {
      javaPart.destroyForcibly();
    }
    System.exit(why == null ? 0 : 1);
  }
}
