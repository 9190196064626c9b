/*
 * Plain stand-in for the inbox ad server (under /ads/inbox): it holds one list of inbox ads (a JSON
 * array), which a PUT replaces, and answers every request for ads with it. It keeps the requests'
 * URIs, whose query is the ad targeting the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class InboxAdStandIn {

    static final String PATH = "/ads/inbox";

    private String ads = "[]";
    private final List<String> requests = new ArrayList<>();

    synchronized void handle(HttpExchange exchange) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            ads = StandInServer.body(exchange);
            StandInServer.answer(exchange, 204, null);
            return;
        }
        requests.add(exchange.getRequestURI().toString());
        StandInServer.answer(exchange, 200, ads);
    }

    public synchronized void put(String json) {
        ads = json;
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }
}
