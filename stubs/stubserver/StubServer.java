// Stand-in for the app's two servers (the privacy text and the update server): serves the files
// under <root>/<host>/<path> by the request's Host header and path, 404 for anything else. The
// app reaches it as its proxy, through the JVM's http.proxyHost / http.proxyPort for plain HTTP
// and https.proxyHost / https.proxyPort for HTTPS: a CONNECT tunnel ends here in TLS with a
// self-signed certificate for www.calc-updates.example, made by keytool once a run in
// keyStore(); a client trusts it through javax.net.ssl.trustStore.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {
    public static final String PASSWORD = "stubserver";
    private static File keyStore;
    private final ServerSocket front;
    private final HttpServer http;
    private final SSLContext tls;

    private StubServer(int port, File root) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", (HttpExchange exchange) -> {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            File file = new File(new File(root, host), path);
            boolean found = !host.contains("..") && !path.contains("..") && file.isFile();
            byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        tls = sslContext();
        front = new ServerSocket(port, 50, loopback);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    Thread relay = new Thread(() -> relay(client));
                    relay.setDaemon(true);
                    relay.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static StubServer start(int port, File root) throws Exception {
        return new StubServer(port, root);
    }

    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        http.stop(0);
    }

    /** The PKCS12 store (password PASSWORD) with the TLS side's key and certificate. */
    public static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("stubserver", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.calc-updates.example", "-ext", "SAN=dns:www.calc-updates.example",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = file;
        }
        return keyStore;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Hands a proxy client's requests on to the HTTP side: a CONNECT tunnel's once TLS is
     * undone, the rest as they come.
     */
    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            boolean tunnel = line.startsWith("CONNECT ");
            if (tunnel) {
                while (!readLine(in).isEmpty()) {
                    // the proxy headers end at the empty line
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                back.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            Socket from = tunnel ? serverSide(c) : c;
            Thread down = new Thread(() -> pipe(back, from));
            down.setDaemon(true);
            down.start();
            pipe(from, back);
            down.join();
        } catch (IOException | InterruptedException e) {
            // the client or the server went away
        }
    }

    /** The TLS server end of a tunnel over c. */
    private Socket serverSide(Socket c) throws IOException {
        SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, "127.0.0.1", c.getPort(), true);
        secure.setUseClientMode(false);
        return secure;
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/www"));
        System.out.println("stub server on 127.0.0.1:" + port + ", trust store " + keyStore());
    }
}
