/*
 * Stand-in for the data that the provider's mail servers keep for one account: folders, mails
 * (headers, bodies, attachments, flags, tags), sender identities, quota, spam setting, user data,
 * push registrations, permissions, consents, news subscriptions, post notice status and the
 * switches of the account's mobile context. MailStandIn serves it; a test or the start command
 * fills it through the public methods. All methods lock the mailbox.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

public final class Mailbox {

    /**
     * The system folders every mailbox has, by type.
     */
    static final List<String> SYSTEM_FOLDERS = Arrays.asList("INBOX", "SENT", "DRAFTS", "SPAM", "TRASH", "OUTBOX");
    static final List<String> FLAGS = Arrays.asList("seen", "answered", "forwarded", "flagged");

    // Ids are unique over all mailboxes, and every stored mail gets a later internal date than the
    // one before, so that "newest first" is the order of storing.
    private static final AtomicLong IDS = new AtomicLong();
    private static final AtomicLong CLOCK = new AtomicLong();

    final String address;
    final Map<String, Folder> folders = new LinkedHashMap<>();
    final Map<String, Mail> mails = new LinkedHashMap<>();
    long quotaMaxSize = 1L << 30;
    String spamFilterLevel = "NORMAL";
    final Map<String, String> identities = new LinkedHashMap<>();
    final Map<String, Object> userData = new LinkedHashMap<>();
    final Map<String, String> interceptions = new LinkedHashMap<>();
    final Map<String, List<String>> pushRegistrations = new LinkedHashMap<>();
    final Map<String, String> newsPushRegistrations = new LinkedHashMap<>();
    final Set<String> newsSubscriptions = new LinkedHashSet<>();
    boolean newsSubscriptionsRefused;
    boolean pushRegistrationsRefused;
    final Map<String, String> permissions = new LinkedHashMap<>();
    String tcString;
    String acString;
    String nextLayer;
    long nextLayerShowAt;
    String postNoticeState;
    final Map<String, Object> contextValues = new LinkedHashMap<>();
    // PGP service: the settings, the encrypted private key safe and the encrypted changelog with its
    // ETag (null while the app has stored none).
    final Map<String, Object> pgpSettings = new LinkedHashMap<>();
    byte[] privateKeySafe;
    byte[] pgpChangelog;
    String pgpChangelogETag;

    Mailbox(String address) {
        this.address = address;
        for (String type : SYSTEM_FOLDERS) {
            String name = type.charAt(0) + type.substring(1).toLowerCase(Locale.ROOT);
            Folder folder = new Folder(nextId("f"), name, type, null);
            folders.put(folder.id, folder);
        }
        identities.put(address, null);
        userData.put("hashedAccountId", sha256(address));
        userData.put("tgpOptOut", 0);
        contextValues.put("showAdvertising", "true");
        contextValues.put("payMail", false);
    }

    // --- filling it ---

    /**
     * Adds a folder of the user's; parentId may be null for a top folder.
     *
     * @return the folder's id
     */
    public synchronized String addFolder(String name, String parentId) {
        Folder folder = new Folder(nextId("f"), name, null, parentId == null ? null : folder(parentId).id);
        folders.put(folder.id, folder);
        return folder.id;
    }

    /**
     * The id of the system folder of this type (INBOX, SENT, DRAFTS, SPAM, TRASH, OUTBOX).
     */
    public synchronized String folderOfType(String type) {
        return folder(type).id;
    }

    /**
     * Stores an unread mail with a text body in the folder (id or type), sent now; one in the
     * drafts folder is a draft.
     *
     * @return the mail's id
     */
    public synchronized String addMail(String folder, String from, String to, String subject, String textBody) {
        Mail mail = new Mail(nextId("m"), folder(folder).id);
        mail.from = from;
        mail.to.add(to);
        mail.subject = subject;
        mail.textBody = textBody;
        mail.draft = mail.folderId.equals(folder("DRAFTS").id);
        mails.put(mail.id, mail);
        return mail.id;
    }

    public synchronized void setHtmlBody(String mailId, String html) {
        mail(mailId).htmlBody = html;
    }

    /**
     * @return the attachment's id
     */
    public synchronized String addAttachment(String mailId, String name, String contentType, byte[] content) {
        Mail mail = mail(mailId);
        Attachment attachment = new Attachment(nextId("a"), name, contentType, content);
        mail.attachments.put(attachment.id, attachment);
        return attachment.id;
    }

    /**
     * Gives the mail the server tags that smart inbox categories select by (newsletter, shopping, …).
     */
    public synchronized void tag(String mailId, String... tags) {
        mail(mailId).tags.addAll(Arrays.asList(tags));
    }

    /**
     * Marks the mail as sent by a trusted sender: the sender's logo id and logo, and the seal shown beside it.
     */
    public synchronized void markTrusted(String mailId, String logoId, String logoUri, String sealUri) {
        mail(mailId).trustedSender = new LinkedHashMap<>(Map.of("logoId", logoId, "logo", logoUri, "seal", sealUri));
    }

    /**
     * Makes the mail a newsletter of the list: its header names the stand-in's one-click unsubscribe
     * address of the list.
     */
    public synchronized void markNewsletter(String mailId, String list) {
        mail(mailId).tags.add("newsletter");
        mail(mailId).newsletterList = list;
    }

    /**
     * Makes the mail an energy provider's mail of the provider class.
     */
    public synchronized void markEnergy(String mailId, String providerClass) {
        mail(mailId).energyProviderClass = providerClass;
    }

    /**
     * The mail asks for a read receipt to this address.
     */
    public synchronized void requestDispositionNotification(String mailId, String to) {
        mail(mailId).dispositionNotificationTo = to;
    }

    public synchronized void setQuotaMaxSize(long bytes) {
        quotaMaxSize = bytes;
    }

    /**
     * OFF, NORMAL or STRICT.
     */
    public synchronized void setSpamFilterLevel(String level) {
        spamFilterLevel = level;
    }

    /**
     * Sets one of the user data: gender, birthDate (yyyy-MM-dd), zipCode, countryIso, tgpOptOut (0
     * or 1), hashedAccountId.
     */
    public synchronized void setUserData(String key, Object value) {
        userData.put(key, value);
    }

    /**
     * @return the interception's id
     */
    public synchronized String addInterception(String url) {
        String id = nextId("i");
        interceptions.put(id, url);
        return id;
    }

    public synchronized void setConsents(String tcString, String acString) {
        this.tcString = tcString;
        this.acString = acString;
    }

    /**
     * The consent layer the app has to show from the given time on; a null layer for none.
     */
    public synchronized void setNextForcedLayer(String layer, long showAt) {
        nextLayer = layer;
        nextLayerShowAt = showAt;
    }

    public synchronized void setPostNoticeState(String state) {
        postNoticeState = state;
    }

    /**
     * From now on the news service refuses (403) new news subscriptions of the account.
     */
    public synchronized void refuseNewsSubscriptions() {
        newsSubscriptionsRefused = true;
    }

    /**
     * From now on the push service refuses (403) the account's registrations for new mail.
     */
    public synchronized void refusePushRegistrations() {
        pushRegistrationsRefused = true;
    }

    /**
     * Sets a switch of the account's mobile context, for example "payMail" (a boolean),
     * "showAdvertising" or "trackAndTraceV2IsActive" ("true" or "false"), "conversationTestgroup".
     */
    public synchronized void setContextValue(String key, Object value) {
        contextValues.put(key, value);
    }

    /**
     * Sets a PGP setting of the account, for example "pgpEnabled" (a boolean).
     */
    public synchronized void setPgpSetting(String key, Object value) {
        pgpSettings.put(key, value);
    }

    /**
     * Stores the account's encrypted private key safe as the PGP service hands it out.
     */
    public synchronized void setPrivateKeySafe(byte[] keySafe) {
        privateKeySafe = keySafe.clone();
    }

    // --- reading what the app sent ---

    /**
     * The encrypted PGP changelog the app stored last, or null.
     */
    public synchronized byte[] pgpChangelog() {
        return pgpChangelog == null ? null : pgpChangelog.clone();
    }

    /**
     * The push receivers registered for new mail.
     */
    public synchronized Set<String> pushReceivers() {
        return new LinkedHashSet<>(pushRegistrations.keySet());
    }

    /**
     * The push receivers registered for news, as "receiver urn|app install id".
     */
    public synchronized Set<String> newsPushReceivers() {
        return new LinkedHashSet<>(newsPushRegistrations.keySet());
    }

    /**
     * The news subscriptions, as "application id|subscription type".
     */
    public synchronized Set<String> newsSubscriptions() {
        return new LinkedHashSet<>(newsSubscriptions);
    }

    // --- what MailStandIn serves ---

    /**
     * The folder named by id, type or URI ("Folder/<id or type>").
     */
    Folder folder(String reference) {
        String key = strip(reference, "Folder/");
        Folder folder = folders.get(key);
        if (folder == null) {
            for (Folder candidate : folders.values()) {
                if (key.equals(candidate.type)) {
                    folder = candidate;
                }
            }
        }
        if (folder == null) {
            throw new NotFound("No folder " + reference);
        }
        return folder;
    }

    /**
     * The mail named by id or URI ("Mail/<id>", "../Mail/<id>/Body").
     */
    Mail mail(String reference) {
        String key = strip(strip(reference, "../"), "Mail/");
        if (key.endsWith("/Body")) {
            key = key.substring(0, key.length() - "/Body".length());
        }
        Mail mail = mails.get(key);
        if (mail == null) {
            throw new NotFound("No mail " + reference);
        }
        return mail;
    }

    List<Mail> mails(Collection<String> references) {
        List<Mail> found = new ArrayList<>();
        for (String reference : references) {
            found.add(mail(reference));
        }
        return found;
    }

    Folder createFolder(String name, String parentReference) {
        String parentId = parentReference == null ? null : folder(parentReference).id;
        for (Folder folder : folders.values()) {
            if (folder.name.equals(name) && Objects.equals(folder.parentId, parentId)) {
                throw new IllegalStateException("Folder " + name + " exists");
            }
        }
        Folder folder = new Folder(nextId("f"), name, null, parentId);
        folders.put(folder.id, folder);
        return folder;
    }

    /**
     * Deletes a folder of the user's with its subfolders and their mails.
     */
    void deleteFolder(Folder folder) {
        if (folder.type != null) {
            throw new SecurityException("System folder " + folder.type + " cannot be deleted");
        }
        Set<String> ids = withSubfolders(Arrays.asList(folder.id));
        folders.keySet().removeAll(ids);
        mails.values().removeIf(mail -> ids.contains(mail.folderId));
    }

    Set<String> withSubfolders(Collection<String> folderIds) {
        Set<String> ids = new HashSet<>(folderIds);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Folder folder : folders.values()) {
                if (folder.parentId != null && ids.contains(folder.parentId) && ids.add(folder.id)) {
                    grown = true;
                }
            }
        }
        return ids;
    }

    /**
     * The mails of the folder that meet every condition, newest first.
     */
    List<Mail> mailsIn(Folder folder, List<String> conditions) {
        List<Mail> found = new ArrayList<>();
        for (Mail mail : mails.values()) {
            if (mail.folderId.equals(folder.id) && matchesAll(mail, conditions)) {
                found.add(mail);
            }
        }
        found.sort(NEWEST_FIRST);
        return found;
    }

    /**
     * The mails outside the excluded folders that meet every condition, in the order asked for
     * ("INTERNALDATE desc" or "INTERNALDATE asc"), from offset on, at most pageSize.
     */
    List<Mail> search(List<String> conditions, Collection<String> excludedFolders, boolean recursive, String order,
                      int offset, int pageSize) {
        Set<String> excluded = new HashSet<>();
        for (String reference : excludedFolders) {
            excluded.add(folder(reference).id);
        }
        if (recursive) {
            excluded = withSubfolders(excluded);
        }
        List<Mail> found = new ArrayList<>();
        for (Mail mail : mails.values()) {
            if (!excluded.contains(mail.folderId) && matchesAll(mail, conditions)) {
                found.add(mail);
            }
        }
        String[] orderParts = order.trim().split("\\s+");
        if (!orderParts[0].equalsIgnoreCase("INTERNALDATE")) {
            throw new IllegalArgumentException("Cannot order by " + order);
        }
        boolean ascending = orderParts.length > 1 && orderParts[1].equalsIgnoreCase("asc");
        found.sort(ascending ? NEWEST_FIRST.reversed() : NEWEST_FIRST);
        return found.subList(Math.min(offset, found.size()), Math.min(offset + pageSize, found.size()));
    }

    private static boolean matchesAll(Mail mail, List<String> conditions) {
        for (String condition : conditions) {
            if (!matches(mail, condition)) {
                return false;
            }
        }
        return true;
    }

    // The conditions of the app's queries: mail.attribute.<isFlag>:<true|false>, mail.attribute.tag:
    // and mail.attribute.without-tag: with comma separated tags, mail.header:<headers>:<text> and
    // mail.id.in:<ids>.
    private static boolean matches(Mail mail, String condition) {
        int colon = condition.indexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("Condition without value: " + condition);
        }
        String key = condition.substring(0, colon);
        String value = condition.substring(colon + 1);
        switch (key) {
            case "mail.attribute.tag":
                return !Collections.disjoint(mail.tags, list(value));
            case "mail.attribute.without-tag":
                return Collections.disjoint(mail.tags, list(value));
            case "mail.id.in":
                return list(value).contains(mail.id);
            case "mail.header": {
                int split = value.indexOf(':');
                if (split < 0) {
                    throw new IllegalArgumentException("Header condition without text: " + condition);
                }
                String text = value.substring(split + 1).toLowerCase(Locale.ROOT);
                for (String header : list(value.substring(0, split))) {
                    if (mail.header(header).toLowerCase(Locale.ROOT).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
            default:
                if (key.startsWith("mail.attribute.is")) {
                    String flag = key.substring("mail.attribute.is".length()).toLowerCase(Locale.ROOT);
                    if (FLAGS.contains(flag)) {
                        return mail.flag(flag) == Boolean.parseBoolean(value);
                    }
                }
                throw new IllegalArgumentException("Unknown condition " + condition);
        }
    }

    /**
     * Moves the mails into the folder.
     */
    void move(List<Mail> moved, Folder target) {
        for (Mail mail : moved) {
            mail.folderId = target.id;
        }
    }

    /**
     * Moves the mails to the trash; those in the trash already, or all when toTrash is false, are
     * deleted.
     */
    void delete(List<Mail> deleted, boolean toTrash) {
        Folder trash = folder("TRASH");
        for (Mail mail : deleted) {
            if (toTrash && !mail.folderId.equals(trash.id)) {
                mail.folderId = trash.id;
            } else {
                mails.remove(mail.id);
            }
        }
    }

    /**
     * Stores a draft in the folder, or replaces the content of the draft given.
     */
    Mail storeDraft(Mail draft, String folderId, Map<String, Object> content) {
        if (draft == null) {
            draft = new Mail(nextId("m"), folderId);
            mails.put(draft.id, draft);
        } else if (!draft.draft) {
            throw new IllegalStateException("Mail " + draft.id + " is no draft");
        }
        draft.draft = true;
        draft.seen = true;
        draft.from = (String) content.get("from");
        draft.to = strings(content.get("to"));
        draft.cc = strings(content.get("cc"));
        draft.bcc = strings(content.get("bcc"));
        draft.subject = (String) content.get("subject");
        draft.textBody = (String) content.get("textBody");
        draft.htmlBody = (String) content.get("htmlBody");
        if (content.get("attachments") != null) {
            // Each attachment as {name, contentType, content (Base64)}; they replace the draft's.
            draft.attachments.clear();
            for (Object item : (List<?>) content.get("attachments")) {
                Map<?, ?> attachment = (Map<?, ?>) item;
                Attachment stored = new Attachment(nextId("a"), (String) attachment.get("name"),
                        (String) attachment.get("contentType"),
                        java.util.Base64.getDecoder().decode((String) attachment.get("content")));
                draft.attachments.put(stored.id, stored);
            }
        }
        draft.sentDate = draft.internalDate = CLOCK.incrementAndGet() + System.currentTimeMillis();
        return draft;
    }

    /**
     * Sends a mail: it is stored, read, in the sent folder. A mail without recipients or with an
     * address lacking "@" is refused with the service's error code.
     */
    Mail send(Map<String, Object> content) {
        List<String> recipients = new ArrayList<>(strings(content.get("to")));
        recipients.addAll(strings(content.get("cc")));
        recipients.addAll(strings(content.get("bcc")));
        if (recipients.isEmpty()) {
            throw new IllegalArgumentException("MISSING_RECIPIENTS");
        }
        for (String recipient : recipients) {
            if (!recipient.contains("@")) {
                throw new IllegalArgumentException("INVALID_ADDRS");
            }
        }
        Mail sent = storeDraft(null, folder("SENT").id, content);
        sent.draft = false;
        return sent;
    }

    /**
     * The text of the newest mail in the folder (id or type)
     * with the subject, and its attachments as "name: content".
     */
    public synchronized List<String> contentOf(String folder, String subject) {
        String folderId = folder(folder).id;
        Mail found = null;
        for (Mail mail : mails.values()) {
            if (mail.folderId.equals(folderId) && subject.equals(mail.subject)
                    && (found == null || NEWEST_FIRST.compare(mail, found) < 0)) {
                found = mail;
            }
        }
        List<String> content = new ArrayList<>();
        if (found != null) {
            content.add(found.text());
            for (Attachment attachment : found.attachments.values()) {
                content.add(attachment.name + ": " + new String(attachment.content, StandardCharsets.UTF_8));
            }
        }
        return content;
    }

    /**
     * The subjects of the mails in the folder (id or type), newest first.
     */
    public synchronized List<String> subjectsIn(String folder) {
        String folderId = folder(folder).id;
        List<Mail> found = new ArrayList<>();
        for (Mail mail : mails.values()) {
            if (mail.folderId.equals(folderId)) {
                found.add(mail);
            }
        }
        found.sort(NEWEST_FIRST);
        List<String> subjects = new ArrayList<>();
        for (Mail mail : found) {
            subjects.add(mail.subject);
        }
        return subjects;
    }

    /**
     * Answers a mail's read receipt request: a receipt goes out from the sent folder, unless it is
     * denied.
     */
    void answerDispositionNotification(Mail mail, boolean send) {
        if (mail.dispositionNotificationTo == null) {
            throw new IllegalStateException("Mail " + mail.id + " asks for no read receipt");
        }
        if (send) {
            Mail receipt = new Mail(nextId("m"), folder("SENT").id);
            receipt.from = address;
            receipt.to.add(mail.dispositionNotificationTo);
            receipt.subject = "Read: " + mail.subject;
            receipt.textBody = "Your mail \"" + mail.subject + "\" to " + address + " was read.";
            receipt.seen = true;
            mails.put(receipt.id, receipt);
        }
        mail.dispositionNotificationTo = null;
    }

    long usedSize() {
        long size = 0;
        for (Mail mail : mails.values()) {
            size += mail.size();
        }
        return size;
    }

    private static final Comparator<Mail> NEWEST_FIRST = (a, b) -> Long.compare(b.internalDate, a.internalDate);

    private static String nextId(String prefix) {
        return prefix + IDS.incrementAndGet();
    }

    private static String strip(String value, String prefix) {
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    private static List<String> list(String commaSeparated) {
        List<String> values = new ArrayList<>();
        for (String value : commaSeparated.split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Object value) {
        return value == null ? new ArrayList<>() : new ArrayList<>((List<String>) value);
    }

    private static String sha256(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }

    /**
     * A folder; system folders have a type.
     */
    static final class Folder {
        final String id;
        String name;
        final String type;
        final String parentId;
        int expireDays;

        Folder(String id, String name, String type, String parentId) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.parentId = parentId;
        }
    }

    /**
     * A stored mail.
     */
    static final class Mail {
        final String id;
        String folderId;
        String from;
        List<String> to = new ArrayList<>();
        List<String> cc = new ArrayList<>();
        List<String> bcc = new ArrayList<>();
        String replyTo;
        String subject;
        String textBody;
        String htmlBody;
        long sentDate;
        long internalDate;
        boolean seen;
        boolean answered;
        boolean forwarded;
        boolean flagged;
        boolean draft;
        final Set<String> tags = new LinkedHashSet<>();
        String dispositionNotificationTo;
        Map<String, String> trustedSender;
        String newsletterList;
        String energyProviderClass;
        final Map<String, Attachment> attachments = new LinkedHashMap<>();

        Mail(String id, String folderId) {
            this.id = id;
            this.folderId = folderId;
            sentDate = internalDate = CLOCK.incrementAndGet() + System.currentTimeMillis();
        }

        boolean flag(String name) {
            switch (name) {
                case "seen":
                    return seen;
                case "answered":
                    return answered;
                case "forwarded":
                    return forwarded;
                default:
                    return flagged;
            }
        }

        void setFlag(String name, boolean value) {
            switch (name) {
                case "seen":
                    seen = value;
                    break;
                case "answered":
                    answered = value;
                    break;
                case "forwarded":
                    forwarded = value;
                    break;
                case "flagged":
                    flagged = value;
                    break;
                default:
                    throw new IllegalArgumentException("Unknown flag " + name);
            }
        }

        /**
         * A header's value as text, addresses comma separated; "" when the mail has none.
         */
        String header(String name) {
            switch (name) {
                case "from":
                    return from == null ? "" : from;
                case "to":
                    return String.join(", ", to);
                case "cc":
                    return String.join(", ", cc);
                case "bcc":
                    return String.join(", ", bcc);
                case "replyTo":
                    return replyTo == null ? "" : replyTo;
                case "subject":
                    return subject == null ? "" : subject;
                default:
                    throw new IllegalArgumentException("Unknown header " + name);
            }
        }

        /**
         * The header lines as the mail would carry them.
         */
        String rfcHeader() {
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuilder header = new StringBuilder();
            header.append("From: ").append(header("from")).append("\r\n");
            header.append("To: ").append(header("to")).append("\r\n");
            if (!cc.isEmpty()) {
                header.append("Cc: ").append(header("cc")).append("\r\n");
            }
            if (replyTo != null) {
                header.append("Reply-To: ").append(replyTo).append("\r\n");
            }
            header.append("Subject: ").append(header("subject")).append("\r\n");
            header.append("Date: ").append(format.format(new Date(sentDate))).append("\r\n");
            header.append("Message-ID: <").append(id).append("@mail.stand-in>\r\n");
            if (dispositionNotificationTo != null) {
                header.append("Disposition-Notification-To: ").append(dispositionNotificationTo).append("\r\n");
            }
            header.append("MIME-Version: 1.0\r\n");
            return header.toString();
        }

        String text() {
            if (textBody != null) {
                return textBody;
            }
            return htmlBody == null ? "" : htmlBody.replaceAll("<[^>]*>", "").trim();
        }

        String html() {
            if (htmlBody != null) {
                return htmlBody;
            }
            return "<html><body><pre>" + escape(text()) + "</pre></body></html>";
        }

        long size() {
            long size = rfcHeader().length();
            size += textBody == null ? 0 : textBody.getBytes(StandardCharsets.UTF_8).length;
            size += htmlBody == null ? 0 : htmlBody.getBytes(StandardCharsets.UTF_8).length;
            for (Attachment attachment : attachments.values()) {
                size += attachment.content.length;
            }
            return size;
        }
    }

    /**
     * An attachment of a stored mail.
     */
    static final class Attachment {
        final String id;
        final String name;
        final String contentType;
        final byte[] content;

        Attachment(String id, String name, String contentType, byte[] content) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.content = content;
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
