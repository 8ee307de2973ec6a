/* Stand-in for the licence server that LicenseClient asks: it always refuses. It answers every
 * path under /util/host/ on this machine (loopback, an ephemeral port) with the first line
 * "license_refused", and points the setting licence.host (host:port) at itself. */
package derek.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class LicenseServerStub {
    private static HttpServer server;

    /**
     * Starts the stand-in once per class loader and sets licence.host to its address.
     */
    public static synchronized void startOnce() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
            server.createContext("/util/host/", exchange -> {
                byte[] body = "license_refused\n".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            });
            server.start();
        }
        System.setProperty("licence.host", "localhost:" + server.getAddress().getPort());
    }
}
