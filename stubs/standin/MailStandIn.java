/*
 * Stand-in for the provider's mail servers as MailCommunicator reaches them: the mobile context of
 * an account and the services it names (mail REST service, account information, interceptions,
 * user data, mail and news push, news subscriptions, permissions, post notice status, consents,
 * the attachment preview and the PGP service), all under /mail/. Every request needs "Authorization: Bearer <token>"
 * with a token from Accounts (else 401); the token's address selects the Mailbox the request reads
 * and changes. Only the temporary attachment URIs it hands out are served without a token, and the
 * newsletters' one-click unsubscribe addresses ("unsubscribe/<list>"), which it names in a newsletter mail's header
 * and records when called with the one-click form.
 */
package standin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class MailStandIn {

    static final String PATH = "/mail/";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Pattern WIDTH = Pattern.compile("width=\"?(\\d+)");
    private static final Pattern HEIGHT = Pattern.compile("height=\"?(\\d+)");

    private final Accounts accounts;
    private final Map<String, Mailbox> mailboxes = new HashMap<>();
    // Temporary attachment URIs: key -> {address, mail id, attachment id}.
    private final Map<String, String[]> fetchKeys = new HashMap<>();
    /** The PGP key directory: the armored public key published for each address. */
    private final Map<String, String> publicKeys = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<String> previewFileTypes = new ArrayList<>(Arrays.asList("txt", "csv", "html"));

    MailStandIn(Accounts accounts) {
        this.accounts = accounts;
    }

    /**
     * The mailbox of the address, made with the system folders on first use.
     */
    /**
     * The newsletter lists unsubscribed from (one-click POST of the form "List-Unsubscribe=One-Click"
     * to "unsubscribe/<list>", the address a newsletter names), in the order they came.
     */
    public final List<String> unsubscribed = java.util.Collections.synchronizedList(new ArrayList<>());

    /**
     * Publishes the address's armored public key in the PGP key directory
     * (GET pgp/directory/<address>).
     */
    public void publishPublicKey(String address, String armoredKey) {
        publicKeys.put(address, armoredKey);
    }

    public synchronized Mailbox mailbox(String address) {
        return mailboxes.computeIfAbsent(address, Mailbox::new);
    }

    void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        try {
            if (request.path.startsWith("unsubscribe/") && request.method.equals("POST")) {
                // As RFC 8058 asks: a form whose body is "List-Unsubscribe=One-Click"; others get 400.
                String type = request.header("Content-Type");
                boolean oneClick = type != null && type.startsWith("application/x-www-form-urlencoded")
                        && Arrays.asList(new String(request.body(), StandardCharsets.UTF_8).split("&"))
                        .contains("List-Unsubscribe=One-Click");
                if (oneClick) {
                    unsubscribed.add(request.path.substring("unsubscribe/".length()));
                }
                request.answer(oneClick ? 204 : 400, null, null);
                return;
            }
            if (request.path.startsWith("service/Fetch/")) {
                fetch(request, request.path.substring("service/Fetch/".length()));
                return;
            }
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String address = authorization != null && authorization.startsWith("Bearer ")
                    ? accounts.addressOf(authorization.substring("Bearer ".length())) : null;
            if (address == null) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                request.answer(401, null, null);
                return;
            }
            Mailbox mailbox = mailbox(address);
            synchronized (mailbox) {
                route(request, mailbox);
            }
        } catch (Mailbox.NotFound e) {
            request.text(404, e.getMessage());
        } catch (IllegalArgumentException | JsonProcessingException | ClassCastException | NullPointerException e) {
            request.text(400, String.valueOf(e.getMessage()));
        } catch (SecurityException e) {
            request.text(403, e.getMessage());
        } catch (IllegalStateException e) {
            request.text(409, e.getMessage());
        } catch (Refused e) {
            request.text(e.status, e.getMessage());
        }
    }

    private void route(Request request, Mailbox mailbox) throws IOException {
        int slash = request.path.indexOf('/');
        String service = slash < 0 ? request.path : request.path.substring(0, slash);
        String rest = slash < 0 ? "" : request.path.substring(slash + 1);
        switch (service + " " + request.method + " " + rest) {
            case "context GET ":
                request.json(200, context(mailbox));
                return;
            case "accountinfo GET identities":
                request.json(200, identities(mailbox));
                return;
            case "accountinfo GET quota":
                request.json(200, map("maxSize", mailbox.quotaMaxSize, "currentSize", mailbox.usedSize()));
                return;
            case "accountinfo GET spamsetting":
                request.json(200, map("spamFilterLevel", mailbox.spamFilterLevel));
                return;
            case "interception GET interceptions":
                request.json(200, interceptions(mailbox));
                return;
            case "mobsi GET userdata":
                request.json(200, mailbox.userData);
                return;
            case "push POST registrations":
                registerPush(request, mailbox);
                return;
            case "newspush POST registrations":
                registerNewsPush(request, mailbox);
                return;
            case "newspush DELETE registrations":
                removeOrRefuse(mailbox.newsPushRegistrations.remove(
                        request.query("pushReceiverUrn") + "|" + request.query("appInstallId")) != null);
                request.answer(204, null, null);
                return;
            case "permission GET permissions":
                request.json(200, permissions(request, mailbox));
                return;
            case "permission PUT permissions":
                setPermissions(request, mailbox);
                return;
            case "postnotice GET userstate":
                answerOrNoContent(request, mailbox.postNoticeState == null ? null
                        : map("userState", mailbox.postNoticeState));
                return;
            case "traco GET consents":
                request.json(200, map("tcString", mailbox.tcString, "acString", mailbox.acString));
                return;
            case "traco GET layers/next":
                answerOrNoContent(request, mailbox.nextLayer == null ? null
                        : map("layer", mailbox.nextLayer, "showAt", mailbox.nextLayerShowAt));
                return;
            case "viewer GET oov/m/fileTypesAllowed":
                request.json(200, map("fileTypes", previewFileTypes));
                return;
            case "viewer GET oov/m/convert":
                preview(request, mailbox);
                return;
            case "pgp GET settings":
                request.json(200, mailbox.pgpSettings);
                return;
            case "pgp GET privatekeysafe":
                if (mailbox.privateKeySafe == null) {
                    throw new Mailbox.NotFound("No private key safe");
                }
                request.answer(200, mailbox.privateKeySafe, "application/octet-stream");
                return;
            case "pgp GET changelog":
            case "pgp PUT changelog":
            case "pgp DELETE changelog":
                pgpChangelog(request, mailbox);
                return;
            default:
                break;
        }
        if (service.equals("service")) {
            mailService(request, mailbox, rest.split("/"));
        } else if (service.equals("push") && request.method.equals("DELETE") && rest.startsWith("registrations/")) {
            removeOrRefuse(mailbox.pushRegistrations.remove(rest.substring("registrations/".length())) != null);
            request.answer(204, null, null);
        } else if (service.equals("pgp") && request.method.equals("GET") && rest.startsWith("directory/")) {
            String key = publicKeys.get(rest.substring("directory/".length()));
            if (key == null) {
                throw new Mailbox.NotFound("No public key of " + rest.substring("directory/".length()));
            }
            request.text(200, key);
        } else if (service.equals("news") && rest.startsWith("subscriptions/")) {
            newsSubscription(request, mailbox, rest.substring("subscriptions/".length()));
        } else if (service.equals("accountinfo") && request.method.equals("PUT") && rest.startsWith("identities/")) {
            updateIdentity(request, mailbox, rest.substring("identities/".length()));
        } else {
            throw new Refused(404, "No " + request.method + " " + request.path);
        }
    }

    // --- mobile context ---

    private static Map<String, Object> context(Mailbox mailbox) {
        Map<String, Object> context = new LinkedHashMap<>();
        Map<String, String> scopes = new LinkedHashMap<>();
        String[][] services = {
                {"mailServiceBaseUri", "mailServiceAtHint", "service/"},
                {"accountInfoBaseUri", "accountInfoAtHint", "accountinfo/"},
                {"interceptionUri", "interceptionAtHint", "interception/"},
                {"mobsiBaseUri", "mobsiAtHint", "mobsi/"},
                {"mailPushBaseUri", "mailPushAtHint", "push/"},
                {"newsPushBaseUri", "newsPushAtHint", "newspush/"},
                {"newsBaseUri", "newsAtHint", "news/"},
                {"permissionServiceUri", "permissionServiceAtHint", "permission/"},
                {"postAviseStatusUri", "postAviseAtHint", "postnotice/"},
                {"tracoUri", "tracoAtHint", "traco/"},
                {"openOfficeViewerBaseUri", "openOfficeViewerAtHint", "viewer/"},
                {"pgpServiceUri", "pgpServiceAtHint", "pgp/"},
                {"trackAndTraceV2ServiceUri", "trackAndTraceV2AtHint", "tnt/"},
                {"permissionPlayOutUri", "permissionPlayOutAtHint", "ppp/"},
        };
        for (String[] service : services) {
            String hint = service[2].substring(0, service[2].length() - 1);
            context.put(service[0], service[2]);
            context.put(service[1], hint);
            scopes.put(hint, "mail.stand-in." + hint);
        }
        context.put("postAviseWebpageUri", "postnotice/page");
        // The order tracking follows the account's permission for the orders category.
        if ("VALID".equals(mailbox.permissions.get("smartinbox_orders"))) {
            context.put("trackAndTraceV2IsActive", "true");
            context.put("ordersIsActive", "true");
        }
        context.putAll(mailbox.contextValues);
        context.put("scopes", scopes);
        return context;
    }

    // --- PGP service ---

    // The changelog is kept as sent. Its ETag comes from its content: a read naming it
    // (If-None-Match) answers 304, a write naming another one (If-Match) answers 412.
    private static void pgpChangelog(Request request, Mailbox mailbox) throws IOException {
        if (request.method.equals("PUT")) {
            String expected = request.header("If-Match");
            if (expected != null && !expected.equals(mailbox.pgpChangelogETag)) {
                throw new Refused(412, "Changelog is at " + mailbox.pgpChangelogETag);
            }
            mailbox.pgpChangelog = request.body();
            mailbox.pgpChangelogETag = "\"" + Integer.toHexString(Arrays.hashCode(mailbox.pgpChangelog)) + "\"";
            request.exchange.getResponseHeaders().set("ETag", mailbox.pgpChangelogETag);
            request.answer(204, null, null);
            return;
        }
        if (mailbox.pgpChangelog == null) {
            throw new Mailbox.NotFound("No changelog");
        }
        if (request.method.equals("DELETE")) {
            mailbox.pgpChangelog = null;
            mailbox.pgpChangelogETag = null;
            request.answer(204, null, null);
        } else {
            request.exchange.getResponseHeaders().set("ETag", mailbox.pgpChangelogETag);
            boolean held = mailbox.pgpChangelogETag.equals(request.header("If-None-Match"));
            request.answer(held ? 304 : 200, held ? null : mailbox.pgpChangelog, "application/octet-stream");
        }
    }

    // --- mail REST service ---

    private void mailService(Request request, Mailbox mailbox, String[] path) throws IOException {
        String route = request.method + " " + path[0] + (path.length > 2 ? " " + path[2] : path.length > 1 ? " *" : "");
        switch (route) {
            case "GET Folder":
                request.jsonWithETag(map("folders", folders(mailbox)));
                return;
            case "POST Folder": {
                Map<String, Object> body = request.jsonBody();
                Mailbox.Folder folder = mailbox.createFolder((String) body.get("name"), (String) body.get("parentUri"));
                request.exchange.getResponseHeaders().set("Location", "Folder/" + folder.id);
                request.json(201, folder(mailbox, folder));
                return;
            }
            case "PATCH Folder *": {
                Mailbox.Folder folder = mailbox.folder(path[1]);
                Map<String, Object> body = request.jsonBody();
                if (body.containsKey("name")) {
                    if (folder.type != null) {
                        throw new SecurityException("System folder " + folder.type + " cannot be renamed");
                    }
                    folder.name = (String) body.get("name");
                }
                if (body.containsKey("expireDays")) {
                    folder.expireDays = ((Number) body.get("expireDays")).intValue();
                }
                request.json(200, folder(mailbox, folder));
                return;
            }
            case "DELETE Folder *":
                mailbox.deleteFolder(mailbox.folder(path[1]));
                request.answer(204, null, null);
                return;
            case "GET Folder Mail":
                folderMails(request, mailbox, mailbox.folder(path[1]));
                return;
            case "POST Folder Mail": {
                Mailbox.Mail draft = mailbox.storeDraft(null, mailbox.folder(path[1]).id, request.jsonBody());
                request.exchange.getResponseHeaders().set("Location", "Mail/" + draft.id);
                request.json(201, header(draft));
                return;
            }
            case "DELETE Folder Mail": {
                Mailbox.Folder folder = mailbox.folder(path[1]);
                mailbox.mails.values().removeIf(mail -> mail.folderId.equals(folder.id));
                request.answer(204, null, null);
                return;
            }
            case "DELETE Mail":
                mailbox.delete(mailbox.mails(request.jsonList()), !"false".equals(request.query("moveToTrash")));
                request.answer(204, null, null);
                return;
            case "POST Mail *":
                mailAction(request, mailbox, path[1]);
                return;
            case "GET Mail *":
                request.json(200, header(mailbox.mail(path[1])));
                return;
            case "PUT Mail *": {
                Mailbox.Mail draft = mailbox.mail(path[1]);
                mailbox.storeDraft(draft, draft.folderId, request.jsonBody());
                request.exchange.getResponseHeaders().set("Location", "Mail/" + draft.id);
                request.json(200, header(draft));
                return;
            }
            case "GET Mail Body":
                body(request, mailbox.mail(path[1]));
                return;
            case "GET Mail RFCHeader":
                request.text(200, mailbox.mail(path[1]).rfcHeader());
                return;
            case "POST Mail DispositionNotification":
                mailbox.answerDispositionNotification(mailbox.mail(path[1]), true);
                request.answer(204, null, null);
                return;
            case "POST Mail DispositionNotificationDenial":
                mailbox.answerDispositionNotification(mailbox.mail(path[1]), false);
                request.answer(204, null, null);
                return;
            case "GET Mail Attachment":
                if (path.length == 4) {
                    attachment(request, mailbox, mailbox.mail(path[1]), path[3]);
                    return;
                }
                break;
            default:
                break;
        }
        throw new Refused(404, "No " + request.method + " " + request.path);
    }

    private void folderMails(Request request, Mailbox mailbox, Mailbox.Folder folder) throws IOException {
        List<Mailbox.Mail> mails = mailbox.mailsIn(folder, request.queries("condition"));
        String accept = request.header("Accept");
        if (accept != null && accept.startsWith("text/plain")) {
            StringBuilder ids = new StringBuilder();
            for (Mailbox.Mail mail : mails) {
                ids.append(mail.id).append('\n');
            }
            request.textWithETag(ids.toString());
            return;
        }
        String limit = request.query("limit");
        if (limit != null && Integer.parseInt(limit) < mails.size()) {
            mails = mails.subList(0, Integer.parseInt(limit));
        }
        request.jsonWithETag(map("mails", headers(mails)));
    }

    private void mailAction(Request request, Mailbox mailbox, String action) throws IOException {
        switch (action) {
            case "Flags": {
                Map<String, Object> body = request.jsonBody();
                List<Mailbox.Mail> mails = mailbox.mails(strings(body.get("mailURIs")));
                @SuppressWarnings("unchecked")
                Map<String, Boolean> flags = (Map<String, Boolean>) body.get("flags");
                for (String flag : flags.keySet()) {
                    if (!Mailbox.FLAGS.contains(flag)) {
                        throw new IllegalArgumentException("Unknown flag " + flag);
                    }
                }
                for (Mailbox.Mail mail : mails) {
                    flags.forEach(mail::setFlag);
                }
                request.answer(204, null, null);
                return;
            }
            case "Search": {
                Map<String, Object> body = request.jsonBody();
                Object offset = body.get("offset");
                Object excluded = body.get("folderBlackList");
                List<Mailbox.Mail> found = mailbox.search(strings(body.get("query")),
                        excluded == null ? new ArrayList<>() : strings(excluded),
                        Boolean.TRUE.equals(body.get("folderBlackListRecursive")), (String) body.get("order"),
                        offset == null ? 0 : ((Number) offset).intValue(), ((Number) body.get("pageSize")).intValue());
                request.json(200, map("mails", headers(found)));
                return;
            }
            case "Move": {
                Map<String, Object> body = request.jsonBody();
                Mailbox.Folder target = mailbox.folder((String) body.get("targetFolderURI"));
                mailbox.move(mailbox.mails(strings(body.get("mailURIs"))), target);
                request.answer(204, null, null);
                return;
            }
            case "Send": {
                // The body holds the mail as the drafts do: from, to, cc, bcc, subject, textBody or htmlBody.
                Mailbox.Mail sent = mailbox.send(request.jsonBody());
                request.exchange.getResponseHeaders().set("Location", "Mail/" + sent.id);
                request.json(201, header(sent));
                return;
            }
            case "Spam": {
                List<Mailbox.Mail> mails = mailbox.mails(request.jsonList());
                mailbox.move(mails, mailbox.folder("SPAM"));
                request.json(200, map("mails", headers(mails)));
                return;
            }
            default:
                throw new Refused(404, "No POST " + request.path);
        }
    }

    private static void body(Request request, Mailbox.Mail mail) throws IOException {
        String accept = request.header("Accept");
        if (accept != null && accept.startsWith("text/plain")) {
            request.answer(200, mail.text().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } else {
            request.answer(200, mail.html().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    private void attachment(Request request, Mailbox mailbox, Mailbox.Mail mail, String attachmentId)
            throws IOException {
        Mailbox.Attachment attachment = mail.attachments.get(attachmentId);
        if (attachment == null) {
            throw new Mailbox.NotFound("No attachment " + attachmentId);
        }
        String accept = request.header("Accept");
        if (accept != null && accept.contains("fetchuri")) {
            String key = UUID.randomUUID().toString();
            synchronized (this) {
                fetchKeys.put(key, new String[]{mailbox.address, mail.id, attachment.id});
            }
            request.text(200, "http://" + request.header("Host") + PATH + "service/Fetch/" + key);
        } else if (accept != null && accept.contains("thumbnail")) {
            request.answer(200, thumbnail(attachment, number(WIDTH, accept), number(HEIGHT, accept)), "image/jpeg");
        } else {
            request.exchange.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename=\"" + attachment.name + "\"");
            request.answer(200, attachment.content, attachment.contentType);
        }
    }

    private void fetch(Request request, String key) throws IOException {
        String[] target;
        synchronized (this) {
            target = fetchKeys.get(key);
        }
        if (target == null) {
            throw new Mailbox.NotFound("No attachment behind " + key);
        }
        Mailbox mailbox = mailbox(target[0]);
        synchronized (mailbox) {
            Mailbox.Attachment attachment = mailbox.mail(target[1]).attachments.get(target[2]);
            if (attachment == null) {
                throw new Mailbox.NotFound("The attachment is gone");
            }
            request.answer(200, attachment.content, attachment.contentType);
        }
    }

    // A JPEG of the image attachment scaled to fit width x height, keeping its proportions.
    private static byte[] thumbnail(Mailbox.Attachment attachment, int width, int height) throws IOException {
        BufferedImage image = attachment.contentType.startsWith("image/")
                ? ImageIO.read(new ByteArrayInputStream(attachment.content)) : null;
        if (image == null) {
            throw new Refused(406, "No thumbnail of " + attachment.contentType);
        }
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int scaledWidth = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int scaledHeight = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, scaledWidth, scaledHeight, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, "jpg", out);
        return out.toByteArray();
    }

    // An HTML page showing a text attachment, for the preview service.
    private void preview(Request request, Mailbox mailbox) throws IOException {
        Mailbox.Mail mail = mailbox.mail(request.query("mailId"));
        Mailbox.Attachment attachment = mail.attachments.get(request.query("attachmentId"));
        if (attachment == null) {
            throw new Mailbox.NotFound("No attachment " + request.query("attachmentId"));
        }
        String name = request.query("attachmentName");
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!previewFileTypes.contains(type)) {
            throw new Refused(415, "No preview of ." + type + " files");
        }
        String content = new String(attachment.content, StandardCharsets.UTF_8);
        String page = type.equals("html") ? content : "<html><head><title>" + Mailbox.escape(name)
                + "</title></head><body><pre>" + Mailbox.escape(content) + "</pre></body></html>";
        request.answer(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // --- account services ---

    private static Map<String, Object> identities(Mailbox mailbox) {
        List<Map<String, Object>> identities = new ArrayList<>();
        mailbox.identities.forEach((email, displayName) -> identities.add(map("email", email,
                "displayName", displayName, "defaultIdentity", email.equals(mailbox.address))));
        return map("identities", identities);
    }

    private static void updateIdentity(Request request, Mailbox mailbox, String email) throws IOException {
        if (!mailbox.identities.containsKey(email)) {
            throw new Mailbox.NotFound("No identity " + email);
        }
        mailbox.identities.put(email, (String) request.jsonBody().get("displayName"));
        request.answer(204, null, null);
    }

    private static List<Map<String, Object>> interceptions(Mailbox mailbox) {
        List<Map<String, Object>> interceptions = new ArrayList<>();
        mailbox.interceptions.forEach((id, url) -> interceptions.add(map("id", id, "url", url)));
        return interceptions;
    }

    private static void registerPush(Request request, Mailbox mailbox) throws IOException {
        if (mailbox.pushRegistrationsRefused) {
            throw new Refused(403, "Push registrations refused for " + mailbox.address);
        }
        Map<String, Object> body = request.jsonBody();
        List<String> folders = strings(body.get("folderURIs"));
        for (String folder : folders) {
            mailbox.folder(folder);
        }
        mailbox.pushRegistrations.put(required(body, "pushReceiverUrn"), folders);
        request.answer(201, null, null);
    }

    private static void registerNewsPush(Request request, Mailbox mailbox) throws IOException {
        Map<String, Object> body = request.jsonBody();
        mailbox.newsPushRegistrations.put(required(body, "pushReceiverUrn") + "|" + required(body, "appInstallId"),
                required(body, "subscriptionType"));
        request.answer(201, null, null);
    }

    private static void newsSubscription(Request request, Mailbox mailbox, String appId) throws IOException {
        String subscription = appId + "|" + request.query("type");
        if (request.method.equals("PUT") && mailbox.newsSubscriptionsRefused) {
            throw new Refused(403, "News subscriptions refused for " + mailbox.address);
        } else if (request.method.equals("PUT")) {
            mailbox.newsSubscriptions.add(subscription);
        } else if (request.method.equals("DELETE")) {
            removeOrRefuse(mailbox.newsSubscriptions.remove(subscription));
        } else {
            throw new Refused(405, request.method + " not allowed");
        }
        request.answer(204, null, null);
    }

    private static Map<String, Object> permissions(Request request, Mailbox mailbox) {
        Map<String, String> permissions = new LinkedHashMap<>();
        String names = request.query("names");
        if (names == null) {
            permissions.putAll(mailbox.permissions);
        } else {
            for (String name : names.split(",")) {
                permissions.put(name, mailbox.permissions.getOrDefault(name, "UNKNOWN"));
            }
        }
        return map("permissions", permissions);
    }

    private static void setPermissions(Request request, Mailbox mailbox) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, String> permissions = (Map<String, String>) request.jsonBody().get("permissions");
        for (String state : permissions.values()) {
            if (!Arrays.asList("VALID", "INVALID", "UNKNOWN").contains(state)) {
                throw new IllegalArgumentException("Unknown permission state " + state);
            }
        }
        mailbox.permissions.putAll(permissions);
        request.answer(204, null, null);
    }

    // --- JSON of the stored data ---

    private static List<Map<String, Object>> folders(Mailbox mailbox) {
        List<Map<String, Object>> folders = new ArrayList<>();
        for (Mailbox.Folder folder : mailbox.folders.values()) {
            folders.add(folder(mailbox, folder));
        }
        return folders;
    }

    private static Map<String, Object> folder(Mailbox mailbox, Mailbox.Folder folder) {
        int total = 0;
        int unread = 0;
        for (Mailbox.Mail mail : mailbox.mails.values()) {
            if (mail.folderId.equals(folder.id)) {
                total++;
                unread += mail.seen ? 0 : 1;
            }
        }
        return map("uri", "Folder/" + folder.id, "id", folder.id, "name", folder.name, "type", folder.type,
                "parentUri", folder.parentId == null ? null : "Folder/" + folder.parentId,
                "totalMails", total, "unreadMails", unread, "expireDays", folder.expireDays);
    }

    private static List<Map<String, Object>> headers(List<Mailbox.Mail> mails) {
        List<Map<String, Object>> headers = new ArrayList<>();
        for (Mailbox.Mail mail : mails) {
            headers.add(header(mail));
        }
        return headers;
    }

    private static Map<String, Object> header(Mailbox.Mail mail) {
        List<Map<String, Object>> attachments = new ArrayList<>();
        for (Mailbox.Attachment attachment : mail.attachments.values()) {
            attachments.add(map("id", attachment.id, "name", attachment.name, "contentType", attachment.contentType,
                    "size", attachment.content.length));
        }
        String text = mail.text();
        Map<String, Object> header = map("uri", "Mail/" + mail.id, "id", mail.id,
                "folderUri", "Folder/" + mail.folderId, "from", mail.from, "to", mail.to,
                "cc", mail.cc, "replyTo", mail.replyTo, "subject", mail.subject, "sentDate", mail.sentDate,
                "internalDate", mail.internalDate, "size", mail.size(),
                "preview", text.length() > 100 ? text.substring(0, 100) : text,
                "bodyUri", "../Mail/" + mail.id + "/Body", "tags", mail.tags,
                "dispositionNotificationTo", mail.dispositionNotificationTo, "attachments", attachments);
        for (String flag : Mailbox.FLAGS) {
            header.put(flag, mail.flag(flag));
        }
        header.put("draft", mail.draft);
        if (mail.trustedSender != null) {
            header.put("trustedSender", mail.trustedSender);
        }
        if (mail.newsletterList != null) {
            header.put("newsletterUnsubscribeUri", "http://localhost:" + StandInServer.PORT + PATH + "unsubscribe/"
                    + mail.newsletterList);
        }
        if (mail.energyProviderClass != null) {
            header.put("energyProviderClass", mail.energyProviderClass);
        }
        return header;
    }

    // --- helpers ---

    private static void answerOrNoContent(Request request, Object json) throws IOException {
        if (json == null) {
            request.answer(204, null, null);
        } else {
            request.json(200, json);
        }
    }

    private static void removeOrRefuse(boolean removed) {
        if (!removed) {
            throw new Mailbox.NotFound("Not registered");
        }
    }

    private static String required(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return (String) value;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        if (!(value instanceof List)) {
            throw new IllegalArgumentException("A list was expected");
        }
        return (List<String>) value;
    }

    private static int number(Pattern pattern, String accept) {
        Matcher matcher = pattern.matcher(accept);
        if (!matcher.find()) {
            throw new IllegalArgumentException("No " + pattern.pattern() + " in " + accept);
        }
        return Integer.parseInt(matcher.group(1));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A refusal with its HTTP status.
     */
    private static final class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One request: its method, its path below /mail/, query parameters and body, and the answers.
     */
    private static final class Request {
        final HttpExchange exchange;
        final String method;
        final String path;
        final Map<String, List<String>> query = new HashMap<>();
        private byte[] body;

        Request(HttpExchange exchange) {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().substring(PATH.length());
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int equals = pair.indexOf('=');
                    String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                    query.computeIfAbsent(key, k -> new ArrayList<>())
                            .add(equals < 0 ? "" : decode(pair.substring(equals + 1)));
                }
            }
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> queries(String name) {
            return query.getOrDefault(name, new ArrayList<>());
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        byte[] body() throws IOException {
            if (body == null) {
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    body = out.toByteArray();
                }
            }
            return body;
        }

        Map<String, Object> jsonBody() throws IOException {
            return JSON.readValue(body(), new TypeReference<Map<String, Object>>() { });
        }

        List<String> jsonList() throws IOException {
            return JSON.readValue(body(), new TypeReference<List<String>>() { });
        }

        void json(int status, Object json) throws IOException {
            answer(status, JSON.writeValueAsBytes(json), "application/json");
        }

        void jsonWithETag(Object json) throws IOException {
            withETag(JSON.writeValueAsBytes(json), "application/json");
        }

        void text(int status, String text) throws IOException {
            answer(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        void textWithETag(String text) throws IOException {
            withETag(text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        // Answers 304 without a body when the client holds this answer already.
        private void withETag(byte[] content, String contentType) throws IOException {
            String eTag = "\"" + Integer.toHexString(Arrays.hashCode(content)) + "\"";
            exchange.getResponseHeaders().set("ETag", eTag);
            if (eTag.equals(header("If-None-Match"))) {
                answer(304, null, null);
            } else {
                answer(200, content, contentType);
            }
        }

        void answer(int status, byte[] content, String contentType) throws IOException {
            body();
            if (contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", contentType);
            }
            boolean empty = content == null || content.length == 0;
            exchange.sendResponseHeaders(status, empty ? -1 : content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!empty) {
                    out.write(content);
                }
            }
        }

        private static String decode(String value) {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }
    }
}
