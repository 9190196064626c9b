/*
 * Stand-in for the remote configuration ("cocos") server: it holds one configuration document and
 * one force-update document, which a PUT replaces, and answers the app's requests with what it
 * holds. It keeps the requests the app sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CocosStandIn {

    private final Map<String, String> documents = new HashMap<>();
    private final List<String> requests = new ArrayList<>();

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("PUT".equals(exchange.getRequestMethod())) {
            documents.put(path, StandInServer.body(exchange));
            StandInServer.answer(exchange, 204, null);
            return;
        }
        requests.add(exchange.getRequestMethod() + " " + path + " " + StandInServer.body(exchange));
        String document = documents.get(path);
        StandInServer.answer(exchange, document == null ? 404 : 200, document);
    }

    public synchronized void put(String path, String json) {
        documents.put(path, json);
    }

    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }
}
