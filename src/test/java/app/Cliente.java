package app;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Cliente TCP de pruebas: una línea por petición; la respuesta llega sin fin de línea. */
public class Cliente implements AutoCloseable {

  private final Socket sk;
  private final InputStream in;
  private final OutputStream out;

  public Cliente(int puerto) throws Exception {
    Socket s = null;
    for (int i = 0; s == null; i++) {
      try {
        s = new Socket("127.0.0.1", puerto);
      } catch (ConnectException e) {
        // servidor aún arrancando
        if (i == 100) throw e;
        Thread.sleep(100);
      }
    }
    sk = s;
    sk.setSoTimeout(10000);
    in = sk.getInputStream();
    out = sk.getOutputStream();
  }

  /** Envía una línea y devuelve la respuesta; null si el servidor cerró la sesión. */
  public String pide(String linea) throws Exception {
    out.write((linea + "\n").getBytes(StandardCharsets.UTF_8));
    out.flush();
    byte[] buf = new byte[65536];
    int n = in.read(buf);
    return n < 0 ? null : new String(buf, 0, n, StandardCharsets.UTF_8);
  }

  private static boolean slfc;

  /** Arranca SL y FC juntos (app.SL_FC) una sola vez para todas las pruebas. */
  public static synchronized void arrancaSL_FC() {
    if (!slfc) arranca(() -> SL_FC.main(null));
    slfc = true;
  }

  /** Arranca un programa en un hilo demonio, como lo arranca su orden del README. */
  public static void arranca(Runnable main) {
    Thread h = new Thread(main);
    h.setDaemon(true);
    h.start();
  }

  @Override
  public void close() throws Exception {
    sk.close();
  }
}
