// Stand-in for the wallpaper catalogue's server, which can't be had here: a small HTTPS file
// server on 127.0.0.1:443 for the name wallpapers.example, serving a catalogue folder (full/ and
// small/ JPEGs). The tests and the start bring it up; the hosts file and the keystore beside this
// folder point the app's JVM at it.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CatalogueServer {
  private static final Pattern IMAGE = Pattern.compile("/images/(full|small)/(\\d+)\\.jpg");
  private static final char[] PASSWORD = "catalogue".toCharArray();
  private static HttpsServer server;

  private CatalogueServer() {}

  /** Starts the server on the folder that the build names, unless one is running already. */
  public static synchronized void start() throws Exception {
    if (server != null) {
      return;
    }
    File dir = new File(System.getProperty("catalogue.dir", "stubs/catalogue"));
    HttpsServer https;
    try {
      https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    } catch (BindException e) {
      return; // another one serves the port already
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(new File(dir, "wallpapers.example.p12"))) {
      keys.load(in, PASSWORD);
    }
    KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    factory.init(keys, PASSWORD);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(factory.getKeyManagers(), null, null);
    https.setHttpsConfigurator(new HttpsConfigurator(context));
    https.createContext("/", exchange -> serve(dir, exchange));
    https.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
      Thread thread = new Thread(runnable, "catalogue-server");
      thread.setDaemon(true);
      return thread;
    }));
    https.start();
    server = https;
  }

  /** Stops the server this JVM started, so that requests fail as with the server down. */
  public static synchronized void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  private static void serve(File dir, HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    Matcher image = IMAGE.matcher(path);
    boolean get = "GET".equals(exchange.getRequestMethod());
    byte[] body = null;
    if (get && path.equals("/count.txt")) {
      String[] full = new File(dir, "full").list((folder, name) -> name.endsWith(".jpg"));
      body = String.valueOf(full == null ? 0 : full.length).getBytes(StandardCharsets.US_ASCII);
      exchange.getResponseHeaders().set("Content-Type", "text/plain");
    } else if (get && image.matches()) {
      File file = new File(dir, image.group(1) + "/" + Integer.parseInt(image.group(2)) + ".jpg");
      if (file.isFile()) {
        body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
      }
    }
    if (body == null) {
      exchange.sendResponseHeaders(404, -1);
    } else {
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    }
    exchange.close();
  }
}
