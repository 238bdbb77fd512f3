// Stand-in for the app's two servers (the privacy text and the update server): serves the files
// under <root>/<host>/<path> by the request's Host header and path, 404 for anything else. The
// app reaches it through the JVM's http.proxyHost / http.proxyPort.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StubServer {
    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", (HttpExchange exchange) -> {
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
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, new File(args.length > 1 ? args[1] : "stubs/www"));
        System.out.println("stub server on 127.0.0.1:" + port);
    }
}
