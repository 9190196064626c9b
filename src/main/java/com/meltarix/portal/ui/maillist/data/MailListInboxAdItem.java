/*
 * Row data for an inbox ad kept among the folder's mails. It holds what the row shows (subject,
 * preview, sender, icons, avatar color, read state) and the opt-out url, all final and only read
 * through getters.
 */
package com.meltarix.portal.ui.maillist.data;

/**
 * An inbox ad's row: an ad stored among the folder's mails.
 */
public class MailListInboxAdItem extends MailListContentItem {

    private final String uuid;
    private final String optOutUrl;
    private final String iconUri;
    private final String subject;
    private final String previewText;
    /**
     * Read state is fixed at construction; a changed state needs a new item, since the only setter
     * is the inherited selection.
     */
    private final boolean read;
    private final String sender;
    private final String avatarIconUri;
    private final int avatarColor;

    /**
     * Unlike the two native ad rows, this constructor takes id first, in the superclass order,
     * followed by account and folder.
     */
    public MailListInboxAdItem(long id, long accountId, long folderId, String type, String uuid, String optOutUrl,
                               String iconUri, String subject, String previewText, boolean read, String sender,
                               String avatarIconUri, int avatarColor) {
        super(id, accountId, folderId, type);
        this.uuid = uuid;
        this.optOutUrl = optOutUrl;
        this.iconUri = iconUri;
        this.subject = subject;
        this.previewText = previewText;
        this.read = read;
        this.sender = sender;
        this.avatarIconUri = avatarIconUri;
        this.avatarColor = avatarColor;
    }

    public String getUuid() {
        return uuid;
    }

    public String getOptOutUrl() {
        return optOutUrl;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getSubject() {
        return subject;
    }

    public String getPreviewText() {
        return previewText;
    }

    public boolean isRead() {
        return read;
    }

    public String getSender() {
        return sender;
    }

    public String getAvatarIconUri() {
        return avatarIconUri;
    }

    public int getAvatarColor() {
        return avatarColor;
    }
}
