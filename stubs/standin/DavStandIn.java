/*
 * Stand-in for the CardDAV/CalDAV server of the contact and calendar sync, under /dav/ (setting dav_url in
 * res/values/servers.xml): holds the address books and calendars it is sent, each resource with its ETag, and answers
 * GET, PUT and DELETE (with If-Match / If-None-Match), PROPFIND of a collection (depth 0) or of its resources and the REPORTs the sync
 * sends: sync-collection (changes and deletions since a sync token), calendar-query and the multigets. Locations are
 * kept percent-escaped, so a location means the same however a client escapes it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DavStandIn {

    public static final String PATH = "/dav/";

    private static final Pattern SYNC_TOKEN = Pattern.compile("<[^>]*sync-token>([^<]*)<");
    private static final Pattern HREF = Pattern.compile("<[^>]*href>([^<]*)<");

    /** A stored resource. */
    public static final class Resource {
        public final String body;
        public final String contentType;
        public final String etag;

        Resource(String body, String contentType, String etag) {
            this.body = body;
            this.contentType = contentType;
            this.etag = etag;
        }
    }

    /** A collection: its resources by path and the revision at which each path last changed (deletions too). */
    private static final class Collection {
        final Map<String, Resource> resources = new LinkedHashMap<>();
        final Map<String, Integer> changed = new LinkedHashMap<>();
    }

    private final Map<String, Collection> collections = new LinkedHashMap<>();
    private int revision;
    private int etags;

    /** Stores a resource as a client's PUT does; returns its ETag. */
    public synchronized String put(String path, String body, String contentType) {
        path = canonical(path);
        // A PUT under a collection that does not exist creates that collection here, whereas a
        // WebDAV server answers such a PUT with 409 Conflict.
        Collection collection = collection(parent(path), true);
        Resource resource = new Resource(body, contentType, "\"" + (++etags) + "\"");
        collection.resources.put(path, resource);
        collection.changed.remove(path);
        collection.changed.put(path, ++revision);
        return resource.etag;
    }

    /** Removes a resource as a client's DELETE does. */
    public synchronized boolean delete(String path) {
        path = canonical(path);
        Collection collection = collection(parent(path), false);
        if (collection == null || collection.resources.remove(path) == null) {
            return false;
        }
        collection.changed.remove(path);
        collection.changed.put(path, ++revision);
        return true;
    }

    public synchronized Resource resource(String path) {
        path = canonical(path);
        Collection collection = collection(parent(path), false);
        return collection == null ? null : collection.resources.get(path);
    }

    /** The resources of a collection, by path. */
    public synchronized Map<String, Resource> resources(String collectionPath) {
        collectionPath = canonical(collectionPath);
        Collection collection = collection(collectionPath, false);
        return collection == null ? new LinkedHashMap<>() : new LinkedHashMap<>(collection.resources);
    }

    private Collection collection(String path, boolean create) {
        Collection collection = collections.get(path);
        if (collection == null && create) {
            collection = new Collection();
            collections.put(path, collection);
        }
        return collection;
    }

    /** A path as its percent-escaped form: the same location however a client escapes it. */
    private static String canonical(String path) {
        StringBuilder result = new StringBuilder();
        for (byte b : java.net.URI.create(path).getPath().getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || "/_-!.~'()*".indexOf(c) >= 0)) {
                result.append(c);
            } else {
                result.append(String.format("%%%02X", b & 0xff));
            }
        }
        return result.toString();
    }

    private static String parent(String path) {
        return path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = canonical(exchange.getRequestURI().getRawPath());
        String method = exchange.getRequestMethod();
        String body = StandInServer.body(exchange);
        synchronized (this) {
            switch (method) {
                case "GET": {
                    Resource resource = resource(path);
                    if (resource == null) {
                        send(exchange, 404, null, null, null);
                    } else {
                        send(exchange, 200, resource.body, resource.contentType, resource.etag);
                    }
                    return;
                }
                case "PUT": {
                    Resource existing = resource(path);
                    String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
                    String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
                    // When the resource does not exist, an If-Match header gives 404 in this stub,
                    // unlike HTTP conditional requests, where a failed If-Match gives 412.
                    if (ifMatch != null && (existing == null || !("*".equals(ifMatch) || existing.etag.equals(ifMatch)))) {
                        send(exchange, existing == null ? 404 : 412, null, null, null);
                        return;
                    }
                    if ("*".equals(ifNoneMatch) && existing != null) {
                        send(exchange, 412, null, null, null);
                        return;
                    }
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    String etag = put(path, body, contentType);
                    send(exchange, existing == null ? 201 : 204, null, null, etag);
                    return;
                }
                case "DELETE": {
                    Resource existing = resource(path);
                    String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
                    if (existing == null) {
                        send(exchange, 404, null, null, null);
                    } else if (ifMatch != null && !"*".equals(ifMatch) && !existing.etag.equals(ifMatch)) {
                        send(exchange, 412, null, null, null);
                    } else {
                        delete(path);
                        send(exchange, 204, null, null, null);
                    }
                    return;
                }
                case "PROPFIND":
                    if ("0".equals(exchange.getRequestHeaders().getFirst("Depth"))) {
                        // Depth 0 answers any path as an existing collection, even a stored
                        // resource or an unknown location, and gives only the resource type
                        // whatever properties the PROPFIND named; a real server reports the
                        // resource as it is, or 404.
                        multistatus(exchange, new StringBuilder("<d:response><d:href>").append(path).append("</d:href><d:propstat><d:prop>"
                                + "<d:resourcetype><d:collection/></d:resourcetype></d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat>"
                                + "</d:response>"), null);
                        return;
                    }
                    // Any other depth lists only the members, with their ETag and content type
                    // whatever the request asked. WebDAV's Depth 1 also includes the collection's
                    // own response.
                    multistatus(exchange, responses(path, new ArrayList<>(resources(path).keySet()), false), null);
                    return;
                case "REPORT":
                    report(exchange, path, body);
                    return;
                // Other methods get 405 in this stub, OPTIONS and MKCOL among them, which a real
                // DAV server answers.
                default:
                    send(exchange, 405, null, null, null);
            }
        }
    }

    private void report(HttpExchange exchange, String path, String body) throws IOException {
        Collection collection = collection(path, true);
        if (body.contains("sync-collection")) {
            Matcher token = SYNC_TOKEN.matcher(body);
            int since = 0;
            if (token.find() && !token.group(1).trim().isEmpty()) {
                since = Integer.parseInt(token.group(1).trim().replaceAll(".*/", ""));
            }
            List<String> paths = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : collection.changed.entrySet()) {
                if (entry.getValue() > since && (since > 0 || collection.resources.containsKey(entry.getKey()))) {
                    paths.add(entry.getKey());
                }
            }
            multistatus(exchange, responses(path, paths, true), "http://localhost/dav/sync/" + revision);
        } else if (body.contains("multiget")) {
            List<String> paths = new ArrayList<>();
            Matcher href = HREF.matcher(body);
            while (href.find()) {
                paths.add(canonical(href.group(1).trim()));
            }
            multistatus(exchange, responses(path, paths, true), null);
        } else {
            // A calendar-query, like any other REPORT that is neither sync-collection nor
            // multiget, returns every resource of the collection here, ignoring its filters.
            // CalDAV returns only the matching components.
            multistatus(exchange, responses(path, new ArrayList<>(collection.resources.keySet()), body.contains("calendar-data")), null);
        }
    }

    private StringBuilder responses(String collectionPath, List<String> paths, boolean withData) {
        StringBuilder xml = new StringBuilder();
        for (String resourcePath : paths) {
            Resource resource = resource(resourcePath);
            xml.append("<d:response><d:href>").append(resourcePath).append("</d:href>");
            if (resource == null) {
                xml.append("<d:status>HTTP/1.1 404 Not Found</d:status>");
            } else {
                xml.append("<d:propstat><d:prop><d:getetag>").append(escape(resource.etag)).append("</d:getetag>")
                        .append("<d:getcontenttype>").append(escape(resource.contentType)).append("</d:getcontenttype>");
                if (withData) {
                    String element = resource.contentType != null && resource.contentType.startsWith("text/calendar")
                            ? "cal:calendar-data" : "card:address-data";
                    xml.append('<').append(element).append('>').append(escape(resource.body)).append("</").append(element).append('>');
                }
                xml.append("</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat>");
            }
            xml.append("</d:response>");
        }
        return xml;
    }

    private static void multistatus(HttpExchange exchange, StringBuilder responses, String syncToken) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><d:multistatus xmlns:d=\"DAV:\" "
                + "xmlns:card=\"urn:ietf:params:xml:ns:carddav\" xmlns:cal=\"urn:ietf:params:xml:ns:caldav\">" + responses
                + (syncToken == null ? "" : "<d:sync-token>" + syncToken + "</d:sync-token>") + "</d:multistatus>";
        send(exchange, 207, xml, "application/xml; charset=utf-8", null);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String body, String contentType, String etag) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if (etag != null) {
            exchange.getResponseHeaders().set("ETag", etag);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
