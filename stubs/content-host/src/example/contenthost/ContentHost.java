// Stand-in for the game server content-host.example, which is not on these machines: an HTTPS static file
// server over a folder, on 127.0.0.1:443. The test JVM finds the name through -Djdk.net.hosts.file and trusts
// the self-signed certificate that build/android.sh makes, which is also this server's key store
// (javax.net.ssl.keyStore and javax.net.ssl.trustStore in surefire's argLine).
package example.contenthost;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class ContentHost implements AutoCloseable {

    // The folder of stubs/ that the server serves as it stands
    public static final Path WWW = Path.of("stubs/content-host/www");

    private final HttpsServer server;

    public ContentHost(Path root) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
