/*
 * Row data for one mail of a mail list, filled in a single constructor call and then read through
 * getters. Most fields are final; only the contact color and the trusted configuration can be
 * replaced afterwards. The inherited clone copies fields shallowly. A clone therefore gets its own
 * values of these two fields, but shares referenced objects such as the trusted configuration and
 * the contact image optional with the original.
 */
package com.meltarix.portal.ui.maillist.data;

import android.net.Uri;

import com.meltarix.portal.android.lib.util.Optional;
import com.meltarix.portal.android.mail.trusteddialog.TrustedConfiguration;
import com.meltarix.portal.android.mail.trusteddialog.TrustedMail;
import com.meltarix.portal.ui.maillist.view.MailListAttachmentView;

import java.util.Collections;
import java.util.List;

/**
 * A mail's row in a mail list: a mail of the mail store, a draft or an outbox mail.
 */
public class MailListMailItem extends MailListContentItem implements TrustedMail {

    private final String uid;
    private final String subject;
    private final String sender;
    private final String from;
    private final String replyTo;
    private final String to;
    private final String cc;
    private final String bcc;
    private final long date;
    /**
     * Stored as given; nothing here checks that it is one of the header values 1, 3 or 5.
     */
    private final int priority;
    private final String preview;
    private final boolean hasAttachments;
    private final boolean unread;
    private final boolean forwarded;
    private final boolean answered;
    private final boolean starred;
    private final boolean trusted;
    private final String sealUri;
    private final int syncStatus;
    private final String trustedLogo;
    private final String trustedLogoId;
    /**
     * Folder name as text, held apart from the numeric folder id kept in the superclass.
     */
    private final String mailFolderName;
    private final String pgpType;
    private final int previewDownloaded;
    private final boolean hasHtmlDisplayPart;
    /**
     * An Optional, so a row without a contact picture can carry an empty value instead of null.
     */
    private final Optional<Uri> contactImageUri;
    private final long internalDate;
    /**
     * Not final, unlike the fields above; setContactColor replaces it, and on a clone that changes
     * only the clone.
     */
    private int contactColor;
    /**
     * Also replaceable through setTrustedConfiguration; a fresh clone starts with the same object
     * reference as its original.
     */
    private TrustedConfiguration trustedConfiguration;

    /**
     * @param date         the header date, in milliseconds
     * @param priority     the header value: 1 important, 3 normal, 5 unimportant
     * @param syncStatus   the ordinal of the row's sync state in its own store
     * @param internalDate when the server received the mail; 0 when unknown, as for drafts and the
     *                     outbox, and then the header date stands for it
     */
    public MailListMailItem(long id, String uid, long folderId, long accountId, String subject, String sender,
            String from, String replyTo, String to, String cc, String bcc, long date, int priority, String preview,
            boolean hasAttachments, boolean unread, boolean forwarded, boolean answered, boolean starred,
            boolean trusted, String sealUri, int syncStatus, String trustedLogo, String trustedLogoId,
            String mailFolderName, String mailType, String pgpType, int previewDownloaded,
            boolean hasHtmlDisplayPart, Optional<Uri> contactImageUri, long internalDate, int contactColor,
            TrustedConfiguration trustedConfiguration) {
        // Arguments go id, uid, folder, account, while the superclass takes id, account, folder;
        // swapping the two longs would compile and go unnoticed.
        super(id, accountId, folderId, mailType);
        this.uid = uid;
        this.subject = subject;
        this.sender = sender;
        this.from = from;
        this.replyTo = replyTo;
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
        this.date = date;
        this.priority = priority;
        this.preview = preview;
        this.hasAttachments = hasAttachments;
        this.unread = unread;
        this.forwarded = forwarded;
        this.answered = answered;
        this.starred = starred;
        this.trusted = trusted;
        this.sealUri = sealUri;
        this.syncStatus = syncStatus;
        this.trustedLogo = trustedLogo;
        this.trustedLogoId = trustedLogoId;
        this.mailFolderName = mailFolderName;
        this.pgpType = pgpType;
        this.previewDownloaded = previewDownloaded;
        this.hasHtmlDisplayPart = hasHtmlDisplayPart;
        this.contactImageUri = contactImageUri;
        this.internalDate = internalDate;
        this.contactColor = contactColor;
        this.trustedConfiguration = trustedConfiguration;
    }

    public String getUid() {
        return uid;
    }

    public String getSubject() {
        return subject;
    }

    public String getSender() {
        return sender;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public long getDate() {
        return date;
    }

    /**
     * When the server received the mail, or the header date when that is unknown.
     */
    public long getInternalDate() {
        // Any value not above 0 counts as unknown. For example, internalDate 0 with date 5000
        // gives 5000, while internalDate 7000 gives 7000 whatever the header date.
        return internalDate > 0 ? internalDate : date;
    }

    public int getPriority() {
        return priority;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * A flag only; getAttachments stays empty even when this is true.
     */
    public boolean getHasAttachments() {
        return hasAttachments;
    }

    public boolean isUnread() {
        return unread;
    }

    public boolean isForwarded() {
        return forwarded;
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isStarred() {
        return starred;
    }

    public int getSyncStatus() {
        return syncStatus;
    }

    public String getMailFolderName() {
        return mailFolderName;
    }

    public String getPgpType() {
        return pgpType;
    }

    public int getPreviewDownloaded() {
        return previewDownloaded;
    }

    public int getContactColor() {
        return contactColor;
    }

    /**
     * Can differ from the value passed to the constructor once setTrustedConfiguration has run.
     */
    public TrustedConfiguration getTrustedConfiguration() {
        return trustedConfiguration;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public String getSealUri() {
        return sealUri;
    }

    public String getTrustedLogo() {
        return trustedLogo;
    }

    public String getTrustedLogoId() {
        return trustedLogoId;
    }

    public boolean getHasHtmlDisplayPart() {
        return hasHtmlDisplayPart;
    }

    public Optional<Uri> getContactImageUri() {
        return contactImageUri;
    }

    /**
     * These two setters and the inherited selection are the only mutators; each changes just this
     * instance.
     */
    public void setContactColor(int contactColor) {
        this.contactColor = contactColor;
    }

    public void setTrustedConfiguration(TrustedConfiguration trustedConfiguration) {
        this.trustedConfiguration = trustedConfiguration;
    }

    /**
     * The attachments shown in the row; the mail store keeps none per mail, so the row shows the
     * attachment mark instead.
     */
    public List<MailListAttachmentView.DataItem> getAttachments() {
        // Collections.emptyList is a shared immutable list, so callers must not try to add to what
        // is returned.
        return Collections.emptyList();
    }
}
