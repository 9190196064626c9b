/*
 * Stand-in for the app's servers, started on this machine by the README's start command and by the
 * tests: one HTTP server on localhost whose paths are served by the stand-ins of this folder, the
 * cloud stand-in also over HTTPS (certificate for localhost made by the build, trusted by the JVM
 * that runs the start and the tests), and the DNS stand-in on its own UDP port. The app finds them
 * through res/values/servers.xml.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final int PORT = 8085;
    public static final int HTTPS_PORT = 8443;

    private static StandInServer running;

    public final PixelStandIn pixels = new PixelStandIn();
    public final CocosStandIn cocos = new CocosStandIn();
    public final Accounts accounts = new Accounts();
    public final MailStandIn mail = new MailStandIn(accounts);
    public final TrackAndTraceStandIn trackAndTrace = new TrackAndTraceStandIn(accounts);
    public final DnsStandIn dns;
    public final SignInStandIn signIn = new SignInStandIn(accounts);
    public final CrashReportStandIn crashReports = new CrashReportStandIn();
    public final CloudStandIn cloud = new CloudStandIn(accounts);
    public final DavStandIn dav = new DavStandIn();
    public final InboxAdStandIn inboxAds = new InboxAdStandIn();
    private final HttpServer server;
    private final HttpsServer httpsServer;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/pixel/", pixels::handle);
        server.createContext("/cocos/", cocos::handle);
        server.createContext(MailStandIn.PATH, mail::handle);
        server.createContext(TrackAndTraceStandIn.PATH, trackAndTrace::handle);
        server.createContext(SignInStandIn.PATH, signIn::handle);
        server.createContext(CrashReportStandIn.PATH, crashReports::handle);
        server.createContext(CloudStandIn.PATH, cloud::handle);
        server.createContext(DavStandIn.PATH, dav::handle);
        server.createContext(InboxAdStandIn.PATH, inboxAds::handle);
        // Exchanges run on their own threads, so that stop() closes the listener at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 0);
        try {
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        httpsServer.createContext(CloudStandIn.PATH, cloud::handle);
        httpsServer.setExecutor(Executors.newCachedThreadPool());
        httpsServer.start();
        dns = new DnsStandIn();
        accounts.onAddressAdded(address -> dns.setMailDomain(address.substring(address.indexOf('@') + 1)));
    }

    /**
     * Starts the stand-ins once per process and returns them.
     */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    /**
     * Stops the stand-ins, as when the servers are down; the next start begins with empty ones.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.httpsServer.stop(0);
            running.dns.stop();
            running = null;
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
