package mellarex;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The connection to the server side of the CommandForm, on localhost at the given port.
 * Ints go as 4 bytes big-endian, strings as an int byte count and then the UTF-8 bytes.
 */
public class Server {
  private Socket socket = null;
  private DataInputStream in = null;
  private DataOutputStream out = null;
  public static boolean debugmode = false;

  /** A failed connection is not thrown here; the first read or write throws IOException. */
  public Server(String port) {
    try {
      socket = new Socket("localhost", Integer.parseInt(port.trim()));
      in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      if (debugmode) System.out.println("Server::Server:connected to localhost:"+port);
    } catch (IOException | RuntimeException e) {
      if (debugmode) System.out.println("Server::Server:no connection to localhost:"+port+", "+e);
    }
  }

  public int readInt() throws IOException {
    return input().readInt();
  }

  public String readString() throws IOException {
    int n = input().readInt();
    if (n < 0) throw new IOException("Server::readString:bad length "+n);
    byte[] b = new byte[n];
    in.readFully(b);
    return new String(b, StandardCharsets.UTF_8);
  }

  /** Each write is flushed, so it reaches the server side at once. */
  public synchronized void writeInt(int i) throws IOException {
    output().writeInt(i);
    out.flush();
  }

  public synchronized void writeString(String s) throws IOException {
    byte[] b = bytes(s);
    output().writeInt(b.length);
    out.write(b);
    out.flush();
  }

  /** Bytes that writeInt puts on the wire. */
  public int len(int i) {
    return 4;
  }

  /** Bytes that writeString puts on the wire. */
  public int len(String s) {
    return 4 + bytes(s).length;
  }

  /** Closes the connection; does nothing when there is none. */
  public synchronized void dispose() {
    if (socket == null) return;
    if (debugmode) System.out.println("Server::dispose");
    try {
      socket.close();
    } catch (IOException e) {
      if (debugmode) System.out.println("Server::dispose:"+e);
    }
  }

  private static byte[] bytes(String s) {
    return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
  }

  private DataInputStream input() throws IOException {
    if (in == null) throw new IOException("Server:not connected");
    return in;
  }

  private DataOutputStream output() throws IOException {
    if (out == null) throw new IOException("Server:not connected");
    return out;
  }
}
