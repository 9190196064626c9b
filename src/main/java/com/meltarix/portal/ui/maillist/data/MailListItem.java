package com.meltarix.portal.ui.maillist.data;

/**
 * A row of a mail list: it belongs to an account and a folder and has an id of its kind.
 */
public abstract class MailListItem {

    private final long id;
    private final long accountId;
    private final long folderId;
    private final String mailType;

    protected MailListItem(long id, long accountId, long folderId, String mailType) {
        this.id = id;
        this.accountId = accountId;
        this.folderId = folderId;
        this.mailType = mailType;
    }

    public long getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getMailType() {
        return mailType;
    }
}
