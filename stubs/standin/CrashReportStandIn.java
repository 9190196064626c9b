/*
 * Plain stand-in for the crash-report server: it takes the events the crash reporting client posts
 * to its store path (setting sentry_crash_reporting_url, or the URL the remote configuration names)
 * and keeps their JSON, so that a run or a test can see what was reported. It answers each event
 * with the event's own id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class CrashReportStandIn {

    static final String PATH = "/crash/";

    private static final Pattern EVENT_ID = Pattern.compile("\"event_id\"\\s*:\\s*\"([^\"]*)\"");

    private final List<String> events = new ArrayList<>();

    void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().endsWith("/store/")) {
            StandInServer.answer(exchange, 404, null);
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String json = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? gunzip(body) : new String(body, StandardCharsets.UTF_8);
        synchronized (events) {
            events.add(json);
        }
        Matcher id = EVENT_ID.matcher(json);
        StandInServer.answer(exchange, 200, "{\"id\":\"" + (id.find() ? id.group(1) : "") + "\"}");
    }

    private static String gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * The JSON of each event received, oldest first.
     */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
