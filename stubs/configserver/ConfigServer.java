// Stand-in for the config server at app.configserver.example: a static file server on this machine.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    /**
     * Serves the files under the given folders; the first folder that holds a requested path
     * answers, and a path that none holds gets 404.
     */
    public static HttpServer start(int port, Path... roots) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] body = null;
            for (Path root : roots) {
                if (Files.isRegularFile(root.resolve(path))) {
                    body = Files.readAllBytes(root.resolve(path));
                    break;
                }
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
