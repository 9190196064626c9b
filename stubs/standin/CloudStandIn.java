/*
 * Stand-in for the cloud storage REST service that RestFSClient calls (under /cloud/, setting
 * cloud_storage_url): per address it keeps a tree of folders and files with their bytes, the trash,
 * the used space, and the shares made on resources, and answers from that. The root folder and the
 * trash have the ids "ROOT" and "TRASH". Every request needs "Authorization: Bearer <token>" with a
 * token from Accounts (else 401); a share link's calls (/cloud/link/) need none, only the share's
 * PIN where it has one. The shares of others connected to an address are kept under /cloud/connected.
 */
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CloudStandIn {

    static final String PATH = "/cloud/";
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final long QUOTA = 2L * 1024 * 1024 * 1024;

    private final Accounts accounts;
    private final Map<String, Drive> drives = new HashMap<>();
    private long lastId;
    private volatile boolean reachable = true;

    CloudStandIn(Accounts accounts) {
        this.accounts = accounts;
    }

    /** A folder or file. */
    private static final class Node {
        String id;
        String name;
        String parentId;
        boolean container;
        String mimeType;
        byte[] bytes = new byte[0];
        long created = System.currentTimeMillis();
        Map<String, Object> share;
        String description;
        Map<String, String> place;
        /** A file created for an upload whose bytes have not come yet: listed nowhere. */
        boolean shadow;
    }

    /** The storage of one address. */
    private static final class Drive {
        final String address;
        final Map<String, Node> nodes = new LinkedHashMap<>();
        long syncPoint;
        final Map<String, Map<String, Object>> pushRegistrations = new LinkedHashMap<>();

        Drive(String address) {
            this.address = address;
            folder(this, "ROOT", "", null);
            folder(this, "TRASH", "Trash", null);
        }
    }

    private synchronized Drive drive(String address) {
        return drives.computeIfAbsent(address, Drive::new);
    }

    private static Node folder(Drive drive, String id, String name, String parentId) {
        Node node = new Node();
        node.id = id;
        node.name = name;
        node.parentId = parentId;
        node.container = true;
        drive.nodes.put(id, node);
        return node;
    }

    /** Adds a folder to the address's storage and returns its id. */
    public synchronized String addFolder(String address, String parentId, String name) {
        return folder(drive(address), newId(), name, parentId).id;
    }

    /** Adds a file with its bytes and returns its id. */
    public synchronized String addFile(String address, String parentId, String name, String mimeType, byte[] bytes) {
        Node node = new Node();
        node.id = newId();
        node.name = name;
        node.parentId = parentId;
        node.mimeType = mimeType;
        node.bytes = bytes;
        drive(address).nodes.put(node.id, node);
        return node.id;
    }

    /** Adds a photo or video taken at the given time and returns its id. */
    public synchronized String addMedia(String address, String parentId, String name, String mimeType, long taken) {
        String id = addFile(address, parentId, name, mimeType, new byte[] {1});
        drive(address).nodes.get(id).created = taken;
        return id;
    }

    /** Where a photo was taken: its country, state, city, suburb and street (null where unknown). */
    public synchronized void setPlace(String address, String id, String country, String state, String city,
                                      String suburb, String street) {
        Map<String, String> place = new LinkedHashMap<>();
        place.put("country", country);
        place.put("state", state);
        place.put("city", city);
        place.put("suburb", suburb);
        place.put("street", street);
        drive(address).nodes.get(id).place = place;
    }

    /** Ids are "resource/<n>", as the service numbers its resources. */
    private synchronized String newId() {
        return "resource/" + (++lastId);
    }

    /** The names of the children of a folder, as the server holds them. */
    public synchronized List<String> names(String address, String folderId) {
        List<String> names = new ArrayList<>();
        for (Node node : drive(address).nodes.values()) {
            if (folderId.equals(node.parentId) && !node.shadow) {
                names.add(node.name);
            }
        }
        return names;
    }

    /** The id of the child of a folder with this name, or null. */
    public synchronized String idOf(String address, String parentId, String name) {
        Node node = child(drive(address), parentId, name);
        return node == null ? null : node.id;
    }

    /** The bytes of a file, or null when there is no such file. */
    public synchronized byte[] bytes(String address, String id) {
        Node node = drive(address).nodes.get(id);
        return node == null ? null : node.bytes;
    }

    /** The description of a resource as stored, or null. */
    public synchronized String description(String address, String id) {
        return drive(address).nodes.get(id).description;
    }

    /** The share of a resource as stored, or null. */
    public synchronized Map<String, Object> share(String address, String id) {
        Node node = drive(address).nodes.get(id);
        return node == null ? null : node.share;
    }

    /** Shares a resource by link, with the expiry given (-1: none), as if its owner had. */
    public synchronized void addShare(String address, String id, long expirationDate) {
        Node node = drive(address).nodes.get(id);
        node.share = new LinkedHashMap<>();
        node.share.put("shareId", address + "/" + UUID.randomUUID().toString().substring(0, 8));
        node.share.put("pin", null);
        node.share.put("expirationDate", expirationDate);
        node.share.put("writable", false);
        node.share.put("notificationsEnabled", false);
    }

    /** The push registrations of an address, by push URN, as the app sent them. */
    public synchronized Map<String, Map<String, Object>> pushRegistrations(String address) {
        return new LinkedHashMap<>(drive(address).pushRegistrations);
    }

    /** While false, every connection is closed unanswered, as the service is to a device that is offline. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    void handle(HttpExchange exchange) throws IOException {
        if (!reachable) {
            exchange.close();
            return;
        }
        String path = exchange.getRequestURI().getRawPath().substring(PATH.length());
        if (path.startsWith("link/")) {
            handleLink(exchange, path.substring("link/".length()).split("/"));
            return;
        }
        String[] parts = path.split("/");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String address = authorization == null ? null : accounts.addressOf(authorization.replace("Bearer ", ""));
        if (address == null) {
            StandInServer.answer(exchange, 401, null);
            return;
        }
        byte[] body = read(exchange);
        String method = exchange.getRequestMethod();
        synchronized (this) {
            Drive drive = drive(address);
            if (!"GET".equals(method)) {
                drive.syncPoint++;
            }
            Node node = parts.length > 1 ? drive.nodes.get(decode(parts[1])) : null;
            String action = parts.length > 2 ? parts[2] : "";
            if ("userinfo".equals(parts[0])) {
                json(exchange, 200, userinfo(drive));
            } else if ("connected".equals(parts[0])) {
                handleConnected(exchange, address, method, parts.length > 1 ? decode(parts[1]) : null, body);
            } else if ("shares".equals(parts[0])) {
                List<Object> shared = new ArrayList<>();
                for (Node each : drive.nodes.values()) {
                    if (each.share != null) {
                        shared.add(describe(each));
                    }
                }
                json(exchange, 200, Map.of("resources", shared));
            } else if ("timeline".equals(parts[0]) && parts.length > 1 && "search".equals(parts[1])) {
                json(exchange, 200, Map.of("resources", search(drive, query(exchange))));
            } else if ("geosuggestions".equals(parts[0])) {
                json(exchange, 200, geoSuggestions(drive, decode(query(exchange).get("q"))));
            } else if ("timeline".equals(parts[0])) {
                json(exchange, 200, timeline(drive, query(exchange).get("syncPoint")));
            } else if ("trash".equals(parts[0])) {
                for (Object id : (List<?>) JSON.readValue(body, Map.class).get("ids")) {
                    Node trashed = drive.nodes.get(id);
                    if (trashed != null) {
                        trashed.parentId = "TRASH";
                    }
                }
                StandInServer.answer(exchange, 204, null);
            } else if ("push".equals(parts[0])) {
                // push/<osServiceId>: POST registers a device, push/<osServiceId>/<urn>: DELETE drops it.
                if (parts.length < 2 || !address.equals(decode(parts[1]))) {
                    StandInServer.answer(exchange, 403, null);
                } else if ("POST".equals(method)) {
                    Map<String, Object> registration = JSON.readValue(body, Map.class);
                    drive.pushRegistrations.put((String) registration.get("pushUrn"), registration);
                    StandInServer.answer(exchange, 204, null);
                } else {
                    boolean known = parts.length > 2 && drive.pushRegistrations.remove(decode(parts[2])) != null;
                    StandInServer.answer(exchange, known ? 204 : 404, null);
                }
            } else if ("upload".equals(parts[0]) && node != null && "PUT".equals(method)) {
                node.bytes = body;
                node.shadow = false;
                node.mimeType = typeOf(node.name, null, body);
                StandInServer.answer(exchange, 204, null);
            } else if (!"resource".equals(parts[0]) || node == null) {
                StandInServer.answer(exchange, 404, null);
            } else if ("GET".equals(method) && action.isEmpty()) {
                Map<String, Object> info = describe(node);
                List<Object> children = new ArrayList<>();
                for (Node child : drive.nodes.values()) {
                    if (node.id.equals(child.parentId) && !child.shadow) {
                        children.add(describe(child));
                    }
                }
                info.put("children", children);
                json(exchange, 200, Map.of("info", info));
            } else if ("DELETE".equals(method) && action.isEmpty()) {
                drive.nodes.remove(node.id);
                StandInServer.answer(exchange, 204, null);
            } else if ("content".equals(action) && "GET".equals(method)) {
                exchange.sendResponseHeaders(200, node.bytes.length == 0 ? -1 : node.bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(node.bytes);
                }
            } else if ("folder".equals(action) || "file".equals(action)) {
                String name = "folder".equals(action) ? (String) JSON.readValue(body, Map.class).get("name")
                        : decode(query(exchange).get("name"));
                if (hasChild(drive, node.id, name, null)) {
                    conflict(exchange, "folder".equals(action) ? "GENERAL_DUPLICATE_FOLDER" : "GENERAL_FILE_NAME_CONFLICT");
                    return;
                }
                String id = "folder".equals(action) ? addFolder(address, node.id, name) : addFile(address, node.id, name,
                        typeOf(name, exchange.getRequestHeaders().getFirst("Content-Type"), body), body);
                json(exchange, 201, describe(drive.nodes.get(id)));
            } else if ("upload".equals(action)) {
                // Creates a file to upload: a name in use is a conflict, unless it is a file whose
                // upload never finished and the request takes such files over.
                Map<?, ?> request = JSON.readValue(body, Map.class);
                String name = (String) request.get("name");
                Node existing = child(drive, node.id, name);
                if (existing != null && !(existing.shadow && Boolean.TRUE.equals(request.get("overwriteShadowFile")))) {
                    conflict(exchange, "GENERAL_FILE_NAME_CONFLICT");
                    return;
                }
                if (existing == null) {
                    existing = drive.nodes.get(addFile(address, node.id, name, null, new byte[0]));
                    existing.shadow = true;
                }
                json(exchange, 201, Map.of("resourceId", existing.id, "uploadUri", "upload/" + existing.id.replace("/", "%2F")));
            } else if ("overwrite".equals(action)) {
                json(exchange, 200, Map.of("resourceId", node.id, "uploadUri", "upload/" + node.id.replace("/", "%2F")));
            } else if ("contains".equals(action)) {
                json(exchange, 200, Map.of("contains", contains(drive, node.id, decode(query(exchange).get("hash")))));
            } else if ("rename".equals(action)) {
                String name = (String) JSON.readValue(body, Map.class).get("name");
                if (hasChild(drive, node.parentId, name, node.id)) {
                    conflict(exchange, "GENERAL_FILE_NAME_CONFLICT");
                    return;
                }
                node.name = name;
                json(exchange, 200, describe(node));
            } else if ("description".equals(action)) {
                node.description = (String) JSON.readValue(body, Map.class).get("description");
                json(exchange, 200, describe(node));
            } else if ("copy".equals(action) || "move".equals(action)) {
                Map<?, ?> request = JSON.readValue(body, Map.class);
                String target = (String) request.get("target");
                // With autoRename a copy takes the first free name of "name (1).ext", "name (2).ext", ...
                String name = node.name;
                int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
                for (int n = 1; Boolean.TRUE.equals(request.get("autoRename")) && hasChild(drive, target, name, null); n++) {
                    name = node.name.substring(0, dot) + " (" + n + ")" + node.name.substring(dot);
                }
                if (!drive.nodes.containsKey(target) || hasChild(drive, target, name, node.id)) {
                    conflict(exchange, "GENERAL_FILE_NAME_CONFLICT");
                    return;
                }
                if ("move".equals(action)) {
                    node.parentId = target;
                } else {
                    copy(drive, node, target, name);
                }
                StandInServer.answer(exchange, 204, null);
            } else if ("share".equals(action)) {
                if ("POST".equals(method)) {
                    addShare(drive.address, node.id, -1L);
                } else if ("PUT".equals(method)) {
                    node.share.putAll(JSON.readValue(body, Map.class));
                } else if ("DELETE".equals(method)) {
                    node.share = null;
                }
                if (node.share == null) {
                    StandInServer.answer(exchange, "DELETE".equals(method) ? 204 : 404, null);
                } else {
                    Map<String, Object> share = new LinkedHashMap<>(node.share);
                    share.put("resourceId", node.id);
                    json(exchange, 200, share);
                }
            } else {
                StandInServer.answer(exchange, 400, null);
            }
        }
    }

    private void copy(Drive drive, Node node, String target, String name) {
        Node copy = node.container ? folder(drive, newId(), name, target) : new Node();
        if (!node.container) {
            copy.id = newId();
            copy.name = name;
            copy.parentId = target;
            copy.mimeType = node.mimeType;
            copy.bytes = node.bytes;
            drive.nodes.put(copy.id, copy);
        }
        for (Node child : new ArrayList<>(drive.nodes.values())) {
            if (node.id.equals(child.parentId)) {
                copy(drive, child, copy.id, child.name);
            }
        }
    }

    private static Node child(Drive drive, String parentId, String name) {
        for (Node child : drive.nodes.values()) {
            if (parentId.equals(child.parentId) && child.name.equalsIgnoreCase(name)) {
                return child;
            }
        }
        return null;
    }

    /** Whether the folder or one below it holds a finished file whose SHA-256 (Base64) is the hash. */
    private static boolean contains(Drive drive, String folderId, String hash) throws IOException {
        for (Node child : drive.nodes.values()) {
            if (folderId.equals(child.parentId) && !child.shadow) {
                if (child.container ? contains(drive, child.id, hash) : hash.equals(sha256(child.bytes))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String sha256(byte[] bytes) throws IOException {
        try {
            return java.util.Base64.getEncoder().encodeToString(
                    java.security.MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static boolean hasChild(Drive drive, String parentId, String name, String exceptId) {
        for (Node child : drive.nodes.values()) {
            if (child.parentId != null && child.parentId.equals(parentId) && child.name.equalsIgnoreCase(name)
                    && !child.id.equals(exceptId)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> userinfo(Drive drive) {
        long used = 0;
        for (Node node : drive.nodes.values()) {
            used += node.bytes.length;
        }
        return Map.of("account", Map.of("osServiceId", drive.address),
                "quotas", Map.of("CONTENT_SIZE", Map.of("current", used, "max", QUOTA)));
    }

    /**
     * The type the service gives an upload: the one it was sent with, unless that says no more than
     * bytes, else the one of its name's ending, else the one its content begins with.
     */
    private static String typeOf(String name, String sent, byte[] bytes) throws IOException {
        if (sent != null && !sent.startsWith("application/octet-stream")) {
            return sent;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        type = type != null ? type : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
        return type != null ? type : "application/octet-stream";
    }

    private static Map<String, Object> describe(Node node) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", node.id);
        info.put("name", node.name);
        info.put("parentId", node.parentId);
        info.put("container", node.container);
        info.put("mimeType", node.mimeType);
        info.put("size", (long) node.bytes.length);
        info.put("created", node.created);
        info.put("shared", node.share != null);
        info.put("shareExpiration", node.share == null ? null : node.share.get("expirationDate"));
        info.put("thumbnail", node.mimeType != null && node.mimeType.startsWith("image/")
                ? "resource/" + node.id.replace("/", "%2F") + "/content" : null);
        info.put("etag", Integer.toHexString((node.name + node.parentId + node.description).hashCode()));
        info.put("description", node.description);
        info.put("place", node.place);
        return info;
    }

    /**
     * The photos and videos outside the trash, newest first, with the storage's sync point; given the
     * current sync point it answers that nothing changed, with no resources.
     */
    private static Map<String, Object> timeline(Drive drive, String since) {
        long syncPoint = drive.syncPoint + drive.nodes.size();
        List<Object> media = new ArrayList<>();
        if (!String.valueOf(syncPoint).equals(since)) {
            for (Node node : drive.nodes.values()) {
                if (node.mimeType != null && (node.mimeType.startsWith("image/") || node.mimeType.startsWith("video/"))
                        && !"TRASH".equals(node.parentId)) {
                    media.add(describe(node));
                }
            }
            media.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("created"), (Long) ((Map<?, ?>) a).get("created")));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("syncPoint", syncPoint);
        answer.put("changed", !String.valueOf(syncPoint).equals(since));
        answer.put("resources", media);
        return answer;
    }

    private static boolean isMedia(Node node) {
        return node.mimeType != null && (node.mimeType.startsWith("image/") || node.mimeType.startsWith("video/"))
                && !"TRASH".equals(node.parentId);
    }

    private static final String[] PLACE_KINDS = {"country", "state", "city", "street", "suburb"};

    /**
     * The places of the photos whose name holds the query, by kind, each with its number of photos;
     * a place's id is "<kind>:<name>".
     */
    private static Map<String, Object> geoSuggestions(Drive drive, String query) {
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String kind : PLACE_KINDS) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> addresses = new HashMap<>();
            for (Node node : drive.nodes.values()) {
                String name = node.place == null ? null : node.place.get(kind);
                if (isMedia(node) && name != null && name.toLowerCase().contains(query.toLowerCase())) {
                    counts.merge(name, 1, Integer::sum);
                    addresses.put(name, node.place.get("country"));
                }
            }
            List<Object> locations = new ArrayList<>();
            counts.forEach((name, count) -> locations.add(Map.of("count", count, "osmLocation",
                    Map.of("id", kind + ":" + name, "name", name, "address", addresses.get(name)))));
            answer.put(kind + "Query", locations);
        }
        return answer;
    }

    /**
     * The photos and videos, newest first, whose name, description or place holds the text, at the
     * places named by "geo" (ids joined by ","), of the kind "type" (PHOTOS, VIDEOS or ALL) and
     * taken in the years from "fromYear" to "toYear".
     */
    private static List<Object> search(Drive drive, Map<String, String> query) {
        String text = query.containsKey("text") ? decode(query.get("text")).toLowerCase() : "";
        String type = query.getOrDefault("type", "ALL");
        List<String> geo = query.containsKey("geo") ? List.of(decode(query.get("geo")).split(",")) : List.of();
        List<Object> found = new ArrayList<>();
        for (Node node : drive.nodes.values()) {
            java.util.Calendar taken = java.util.Calendar.getInstance();
            taken.setTimeInMillis(node.created);
            int year = taken.get(java.util.Calendar.YEAR);
            String haystack = (node.name + " " + node.description + " "
                    + (node.place == null ? "" : String.join(" ", node.place.values()))).toLowerCase();
            boolean atPlace = geo.isEmpty() || node.place != null && geo.stream().anyMatch(id -> {
                String[] kindAndName = id.split(":", 2);
                return kindAndName[1].equals(node.place.get(kindAndName[0]));
            });
            if (isMedia(node) && atPlace && (geo.isEmpty() ? haystack.contains(text) : true)
                    && ("ALL".equals(type) || node.mimeType.startsWith("PHOTOS".equals(type) ? "image/" : "video/"))
                    && (!query.containsKey("fromYear") || year >= Integer.parseInt(query.get("fromYear")))
                    && (!query.containsKey("toYear") || year <= Integer.parseInt(query.get("toYear")))) {
                found.add(describe(node));
            }
        }
        found.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) b).get("created"), (Long) ((Map<?, ?>) a).get("created")));
        return found;
    }

    private static void conflict(HttpExchange exchange, String error) throws IOException {
        json(exchange, 409, Map.of("error", error));
    }

    private static void json(HttpExchange exchange, int status, Object answer) throws IOException {
        StandInServer.answer(exchange, status, JSON.writeValueAsString(answer));
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    /** The shares of others connected to each address, by share hash. */
    private final Map<String, Map<String, Map<String, Object>>> connected = new HashMap<>();

    /** The shares of others connected to an address. */
    public synchronized List<Map<String, Object>> connectedShares(String address) {
        return new ArrayList<>(connected.computeIfAbsent(address, a -> new LinkedHashMap<>()).values());
    }

    /**
     * connected: GET lists the address's connected shares, POST adds or updates one; connected/<hash>:
     * PUT updates a connected share (404 when there is none), DELETE drops it.
     */
    private void handleConnected(HttpExchange exchange, String address, String method, String hash, byte[] body)
            throws IOException {
        Map<String, Map<String, Object>> shares = connected.computeIfAbsent(address, a -> new LinkedHashMap<>());
        if ("GET".equals(method)) {
            json(exchange, 200, shares.values());
        } else if ("POST".equals(method)) {
            Map<String, Object> share = JSON.readValue(body, Map.class);
            Node shared = shared((String) share.get("ownerId"), (String) share.get("shareHash"));
            if (shared != null) {
                share.put("hasPin", shared.share.get("pin") != null && !((String) shared.share.get("pin")).isEmpty());
            }
            shares.computeIfAbsent((String) share.get("shareHash"), h -> new LinkedHashMap<>()).putAll(share);
            StandInServer.answer(exchange, 204, null);
        } else if ("PUT".equals(method) && shares.containsKey(hash)) {
            shares.get(hash).putAll(JSON.readValue(body, Map.class));
            StandInServer.answer(exchange, 204, null);
        } else {
            StandInServer.answer(exchange, "DELETE".equals(method) && shares.remove(hash) != null ? 204 : 404, null);
        }
    }

    /**
     * A share link's calls, link/<owner>/<hash>/...: resource/<id> (ROOT: the shared resource) with the
     * actions of the owner's calls, and trash. No token is needed, only the share's PIN where it has one,
     * in the header X-Share-Pin (none: 401, another: 403 WRONG_PIN); an expired share answers 410, and
     * changes need a writable share (403).
     */
    private synchronized void handleLink(HttpExchange exchange, String[] parts) throws IOException {
        byte[] body = read(exchange);
        String method = exchange.getRequestMethod();
        Node shared = parts.length > 2 ? shared(decode(parts[0]), decode(parts[1])) : null;
        if (shared == null) {
            StandInServer.answer(exchange, 404, null);
            return;
        }
        Drive drive = drives.get(decode(parts[0]));
        Map<String, Object> share = shared.share;
        long expiration = ((Number) share.get("expirationDate")).longValue();
        String pin = (String) share.get("pin");
        String given = exchange.getRequestHeaders().getFirst("X-Share-Pin");
        boolean writable = Boolean.TRUE.equals(share.get("writable"));
        Node node = "resource".equals(parts[2]) && parts.length > 3
                ? ("ROOT".equals(decode(parts[3])) ? shared : drive.nodes.get(decode(parts[3]))) : shared;
        String action = "resource".equals(parts[2]) && parts.length > 4 ? parts[4] : "";
        if (expiration >= 0 && expiration < System.currentTimeMillis()) {
            StandInServer.answer(exchange, 410, null);
        } else if (pin != null && !pin.isEmpty() && given == null) {
            json(exchange, 401, Map.of("error", "PIN_MISSING"));
        } else if (pin != null && !pin.isEmpty() && !pin.equals(given)) {
            json(exchange, 403, Map.of("error", "WRONG_PIN"));
        } else if ("trash".equals(parts[2]) && writable) {
            for (Object id : (List<?>) JSON.readValue(body, Map.class).get("ids")) {
                Node trashed = drive.nodes.get(id);
                if (trashed != null && trashed != shared && within(drive, trashed, shared)) {
                    trashed.parentId = "TRASH";
                }
            }
            StandInServer.answer(exchange, 204, null);
        } else if (node == null || !within(drive, node, shared)) {
            StandInServer.answer(exchange, 404, null);
        } else if ("GET".equals(method) && action.isEmpty()) {
            Map<String, Object> info = describe(node);
            List<Object> children = new ArrayList<>();
            for (Node child : drive.nodes.values()) {
                if (node.id.equals(child.parentId)) {
                    children.add(describe(child));
                }
            }
            info.put("children", children);
            Map<String, Object> linkShare = new LinkedHashMap<>();
            linkShare.put("expirationMillis", expiration < 0 ? null : expiration);
            linkShare.put("resourcePermission", Map.of("writable", writable));
            json(exchange, 200, Map.of("info", info, "share", Map.of("share", List.of(linkShare))));
        } else if ("content".equals(action)) {
            exchange.sendResponseHeaders(200, node.bytes.length == 0 ? -1 : node.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(node.bytes);
            }
        } else if (!writable) {
            StandInServer.answer(exchange, 403, null);
        } else if ("folder".equals(action) || "file".equals(action)) {
            String name = "folder".equals(action) ? (String) JSON.readValue(body, Map.class).get("name")
                    : decode(query(exchange).get("name"));
            if (hasChild(drive, node.id, name, null)) {
                conflict(exchange, "folder".equals(action) ? "GENERAL_DUPLICATE_FOLDER" : "GENERAL_FILE_NAME_CONFLICT");
            } else {
                String id = "folder".equals(action) ? addFolder(drive.address, node.id, name) : addFile(drive.address,
                        node.id, name, typeOf(name, exchange.getRequestHeaders().getFirst("Content-Type"), body), body);
                json(exchange, 201, describe(drive.nodes.get(id)));
            }
        } else if ("rename".equals(action)) {
            String name = (String) JSON.readValue(body, Map.class).get("name");
            if (hasChild(drive, node.parentId, name, node.id)) {
                conflict(exchange, "GENERAL_FILE_NAME_CONFLICT");
            } else {
                node.name = name;
                json(exchange, 200, describe(node));
            }
        } else {
            StandInServer.answer(exchange, 400, null);
        }
    }

    /** The resource the owner shares under the hash, or null. */
    private synchronized Node shared(String owner, String hash) {
        Drive drive = drives.get(owner);
        for (Node node : drive == null ? new ArrayList<Node>() : drive.nodes.values()) {
            if (node.share != null && (owner + "/" + hash).equals(node.share.get("shareId"))) {
                return node;
            }
        }
        return null;
    }

    /** Whether the node is the shared resource or lies under it. */
    private static boolean within(Drive drive, Node node, Node shared) {
        for (Node at = node; at != null; at = at.parentId == null ? null : drive.nodes.get(at.parentId)) {
            if (at == shared) {
                return true;
            }
        }
        return false;
    }
}
