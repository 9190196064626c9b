/*
 * Stand-in for the tracking pixel servers: it takes every pixel request and keeps its path and
 * query, so that a run or a test can see which pixels the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PixelStandIn {

    private final List<String> received = new ArrayList<>();

    void handle(HttpExchange exchange) throws IOException {
        synchronized (received) {
            received.add(exchange.getRequestURI().toString());
        }
        StandInServer.answer(exchange, 204, null);
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
