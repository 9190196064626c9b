/*
 * Stand-in for the track-and-trace service that the mail stand-in's mobile context names (under
 * /mail/tnt/): per account it holds orders, their shipments and each shipment's tracking history,
 * put in by a test or the start command through the public methods, and answers the app's order
 * lists (filtered by visibility, paged), the orders of a mail, tracking histories, and the archiving
 * and restoring of orders, which change the stored order (the app's hiding and unhiding of orders
 * goes through these). Every request needs "Authorization: Bearer <token>" with a token from
 * Accounts (else 401). While set unavailable it answers every request with 503.
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public final class TrackAndTraceStandIn {

    static final String PATH = "/mail/tnt/";
    // The app's paths name the account by the literal segment "accountId"; the token selects it.
    private static final String ACCOUNT = "trackandtraceaccountsV2/accountId/";

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Accounts accounts;
    private final Map<String, Account> byAddress = new HashMap<>();
    private boolean available = true;

    TrackAndTraceStandIn(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The orders, shipments and trackings of one address. */
    private static final class Account {
        final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> shipments = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> histories = new HashMap<>();
    }

    /**
     * Adds a visible order of the address and returns its id. progress is INITIAL, CONFIRMED,
     * SHIPPED or COMPLETED; mailIds are the uids of the mails that mention the order.
     */
    public synchronized String addOrder(String address, String shop, String description, String progress,
            String... mailIds) {
        String id = UUID.randomUUID().toString();
        String now = now();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("shop", shop);
        order.put("currentProgress", progress);
        order.put("visibility", "VISIBLE");
        order.put("description", description);
        order.put("creationTime", now);
        order.put("modificationTime", now);
        order.put("mailIds", new ArrayList<>(Arrays.asList(mailIds)));
        account(address).orders.put(id, order);
        return id;
    }

    /**
     * Adds a shipment of the address carrying items of the given orders and returns its id.
     */
    public synchronized String addShipment(String address, String carrier, String... orderIds) {
        Account account = account(address);
        for (String orderId : orderIds) {
            order(account, orderId);
        }
        String id = UUID.randomUUID().toString();
        List<Object> mailIds = new ArrayList<>();
        for (String orderId : orderIds) {
            mailIds.addAll((List<?>) order(account, orderId).get("mailIds"));
        }
        Map<String, Object> shipment = new LinkedHashMap<>();
        shipment.put("id", id);
        shipment.put("carrier", carrier);
        shipment.put("orderIds", new ArrayList<>(Arrays.asList(orderIds)));
        shipment.put("mailIds", mailIds);
        account.shipments.put(id, shipment);
        account.histories.put(id, new ArrayList<>());
        return id;
    }

    /**
     * Appends a tracking event, stamped now, to the shipment's history and returns its id. state is
     * one of the app's tracking states, e.g. SHIPPING_PROGRESS or DELIVERED_SUCCESS.
     */
    public synchronized String addTracking(String address, String shipmentId, String state, String location,
            String carrierMessage) {
        return addTracking(address, shipmentId, state, location, carrierMessage, null);
    }

    /**
     * As above, with the carrier's tracking page of the event (null for none).
     */
    public synchronized String addTracking(String address, String shipmentId, String state, String location,
            String carrierMessage, String trackingUrl) {
        List<Map<String, Object>> history = account(address).histories.get(shipmentId);
        if (history == null) {
            throw new IllegalArgumentException("No shipment " + shipmentId);
        }
        String id = UUID.randomUUID().toString();
        Map<String, Object> tracking = new LinkedHashMap<>();
        tracking.put("id", id);
        tracking.put("timestamp", now());
        tracking.put("location", location);
        tracking.put("carrierMessage", carrierMessage);
        tracking.put("trackingState", state);
        if (trackingUrl != null) {
            tracking.put("_links", Map.of("tracking", Map.of("href", trackingUrl)));
        }
        history.add(tracking);
        return id;
    }

    /**
     * The order's visibility on the server: VISIBLE, or ARCHIVED once the app hid it.
     */
    public synchronized String visibility(String address, String orderId) {
        return (String) order(account(address), orderId).get("visibility");
    }

    /**
     * While false, every request is answered 503, as by a service that is down.
     */
    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            if (!available) {
                StandInServer.answer(exchange, 503, null);
                return;
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String address = authorization != null && authorization.startsWith("Bearer ")
                ? accounts.addressOf(authorization.substring("Bearer ".length())) : null;
        if (address == null) {
            StandInServer.answer(exchange, 401, null);
            return;
        }
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        if (!path.startsWith(ACCOUNT)) {
            StandInServer.answer(exchange, 404, null);
            return;
        }
        String[] parts = path.substring(ACCOUNT.length()).split("/");
        String method = exchange.getRequestMethod();
        Object answer;
        synchronized (this) {
            Account account = account(address);
            try {
                if (method.equals("GET") && parts.length == 1 && parts[0].equals("orders")) {
                    answer = orders(account, query(exchange));
                } else if (method.equals("GET") && parts.length == 2 && parts[0].equals("mails")) {
                    answer = ordersOfMail(account, parts[1]);
                } else if (method.equals("GET") && parts.length == 3 && parts[0].equals("shipments")
                        && parts[2].equals("trackinghistories")) {
                    List<Map<String, Object>> history = account.histories.get(parts[1]);
                    answer = history == null ? null : Map.of("trackingHistory", history);
                } else if (method.equals("PUT") && parts.length == 3 && parts[0].equals("orders")
                        && (parts[2].equals("archives") || parts[2].equals("restorations"))) {
                    Map<String, Object> order = account.orders.get(parts[1]);
                    if (order != null) {
                        order.put("visibility", parts[2].equals("archives") ? "ARCHIVED" : "VISIBLE");
                        order.put("modificationTime", now());
                    }
                    StandInServer.answer(exchange, order == null ? 404 : 204, null);
                    return;
                } else {
                    answer = null;
                }
            } catch (IllegalArgumentException e) {
                StandInServer.answer(exchange, 400, JSON.writeValueAsString(Map.of("message", e.getMessage())));
                return;
            }
        }
        StandInServer.answer(exchange, answer == null ? 404 : 200, answer == null ? null : JSON.writeValueAsString(answer));
    }

    // The orders whose visibility is in q.visibility.in, newest first, on 1-based pages (default size 50).
    private static Map<String, Object> orders(Account account, Map<String, String> query) {
        String filter = query.get("q.visibility.in");
        if (filter == null || filter.isEmpty()) {
            throw new IllegalArgumentException("q.visibility.in is required");
        }
        List<String> visibilities = Arrays.asList(filter.split(","));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        int size = Integer.parseInt(query.getOrDefault("size", "50"));
        if (page < 1 || size < 1) {
            throw new IllegalArgumentException("page and size start at 1");
        }
        List<Map<String, Object>> matching = new ArrayList<>();
        for (Map<String, Object> order : account.orders.values()) {
            if (visibilities.contains((String) order.get("visibility"))) {
                Map<String, Object> entry = new LinkedHashMap<>(order);
                entry.put("shipments", shipmentsOf(account, (String) order.get("id")));
                matching.add(0, entry);
            }
        }
        int from = Math.min((page - 1) * size, matching.size());
        int to = Math.min(from + size, matching.size());
        // The last page has no next link.
        Map<String, Object> links = to < matching.size() ? Map.of("next", Map.of("href",
                ACCOUNT + "orders?q.visibility.in=" + filter + "&page=" + (page + 1) + "&size=" + size)) : Map.of();
        return Map.of("content", matching.subList(from, to), "_links", links);
    }

    // The orders that name the mail, each with its shipment ids, and those shipments.
    private static Map<String, Object> ordersOfMail(Account account, String mailUid) {
        List<Map<String, Object>> orders = new ArrayList<>();
        Map<String, Map<String, Object>> shipments = new LinkedHashMap<>();
        for (Map<String, Object> order : account.orders.values()) {
            if (((List<?>) order.get("mailIds")).contains(mailUid)) {
                Map<String, Object> entry = new LinkedHashMap<>(order);
                List<String> shipmentIds = new ArrayList<>();
                for (Map<String, Object> shipment : shipmentsOf(account, (String) order.get("id"))) {
                    shipmentIds.add((String) shipment.get("id"));
                    shipments.put((String) shipment.get("id"), shipment);
                }
                entry.put("shipmentIds", shipmentIds);
                orders.add(entry);
            }
        }
        return Map.of("orders", orders, "shipments", new ArrayList<>(shipments.values()));
    }

    private static List<Map<String, Object>> shipmentsOf(Account account, String orderId) {
        List<Map<String, Object>> shipments = new ArrayList<>();
        for (Map<String, Object> shipment : account.shipments.values()) {
            if (((List<?>) shipment.get("orderIds")).contains(orderId)) {
                shipments.add(shipment);
            }
        }
        return shipments;
    }

    private Account account(String address) {
        return byAddress.computeIfAbsent(address, a -> new Account());
    }

    private static Map<String, Object> order(Account account, String orderId) {
        Map<String, Object> order = account.orders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("No order " + orderId);
        }
        return order;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
