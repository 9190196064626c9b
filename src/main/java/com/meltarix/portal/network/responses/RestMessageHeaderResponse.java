package com.meltarix.portal.network.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

/**
 * The header of one mail: where it lies, its addresses and subject, dates (milliseconds since the
 * epoch), flags, server tags, attachments, the address that asked for a read receipt while
 * none has been sent or denied, a newsletter's unsubscribe address and an energy mail's provider class.
 */
public class RestMessageHeaderResponse {

    @JsonProperty("uri")
    private String uri;
    @JsonProperty("id")
    private String id;
    @JsonProperty("folderUri")
    private String folderUri;
    @JsonProperty("from")
    private String from;
    @JsonProperty("to")
    private List<String> to;
    @JsonProperty("cc")
    private List<String> cc;
    @JsonProperty("replyTo")
    private String replyTo;
    @JsonProperty("subject")
    private String subject;
    @JsonProperty("sentDate")
    private long sentDate;
    @JsonProperty("internalDate")
    private long internalDate;
    @JsonProperty("size")
    private long size;
    @JsonProperty("preview")
    private String preview;
    @JsonProperty("bodyUri")
    private String bodyUri;
    @JsonProperty("seen")
    private boolean seen;
    @JsonProperty("answered")
    private boolean answered;
    @JsonProperty("forwarded")
    private boolean forwarded;
    @JsonProperty("flagged")
    private boolean flagged;
    @JsonProperty("draft")
    private boolean draft;
    @JsonProperty("tags")
    private List<String> tags;
    @JsonProperty("dispositionNotificationTo")
    private String dispositionNotificationTo;
    @JsonProperty("attachments")
    private List<Attachment> attachments;
    @JsonProperty("trustedSender")
    private Map<String, String> trustedSender;
    @JsonProperty("newsletterUnsubscribeUri")
    private String newsletterUnsubscribeUri;
    @JsonProperty("energyProviderClass")
    private String energyProviderClass;

    /**
     * "Mail/<id>".
     */
    public String getUri() {
        return uri;
    }

    public String getId() {
        return id;
    }

    /**
     * "Folder/<id>".
     */
    public String getFolderUri() {
        return folderUri;
    }

    public String getFrom() {
        return from;
    }

    public List<String> getTo() {
        return to;
    }

    public List<String> getCc() {
        return cc;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public String getSubject() {
        return subject;
    }

    public long getSentDate() {
        return sentDate;
    }

    public long getInternalDate() {
        return internalDate;
    }

    public long getSize() {
        return size;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * The body, relative to the mail list ("../Mail/<id>/Body").
     */
    public String getBodyUri() {
        return bodyUri;
    }

    public boolean isSeen() {
        return seen;
    }

    /**
     * Where the sender is a trusted one, its "logoId", "logo" and "seal"; null otherwise.
     */
    public Map<String, String> getTrustedSender() {
        return trustedSender;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isDraft() {
        return draft;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getDispositionNotificationTo() {
        return dispositionNotificationTo;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * Where the mail is a newsletter with a one-click unsubscribe, its address; null otherwise.
     */
    public String getNewsletterUnsubscribeUri() {
        return newsletterUnsubscribeUri;
    }

    /**
     * Where the mail is an energy provider's, the provider's class; null otherwise.
     */
    public String getEnergyProviderClass() {
        return energyProviderClass;
    }

    /**
     * One attachment of the mail.
     */
    public static class Attachment {

        @JsonProperty("id")
        private String id;
        @JsonProperty("name")
        private String name;
        @JsonProperty("contentType")
        private String contentType;
        @JsonProperty("size")
        private long size;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getContentType() {
            return contentType;
        }

        public long getSize() {
            return size;
        }
    }
}
