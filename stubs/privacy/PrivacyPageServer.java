// Stand-in for the privacy policy site (privacy.example): a small HTTP server on the loopback
// address serving the policy's version page (policy-version), which shows the policy version it is
// given, e.g. "1.2#20261201". The app finds the site through the setting privacy.url (a system
// property), which it sets.
package privacy;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class PrivacyPageServer {
    /** The setting the app reads the privacy site's address from. */
    public static final String SETTING = "privacy.url";
    /**
     * The version the page shows, kept as a system property: the start's server comes up before the
     * app (in the start's own class loader) and must show what a later `privacy` line sets.
     */
    private static final String VERSION = "privacy.version";

    private PrivacyPageServer() {
    }

    /**
     * Starts the server once a process (port chosen by the system) and points the setting at it;
     * the version page shows policyVersion from now on (null: the page is not found, 404).
     */
    public static synchronized String serve(String policyVersion) throws IOException {
        if (policyVersion == null) {
            System.clearProperty(VERSION);
        } else {
            System.setProperty(VERSION, policyVersion);
        }
        if (System.getProperty(SETTING) == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/policy-version", PrivacyPageServer::handle);
            server.start();
            System.setProperty(SETTING, "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort());
        }
        return System.getProperty(SETTING);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String v = System.getProperty(VERSION);
        byte[] body = (v == null ? "not found"
                : "<html><body><h1>Privacy Policy</h1><p>Version " + v + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(v == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
