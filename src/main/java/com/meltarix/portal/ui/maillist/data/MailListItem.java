package com.meltarix.portal.ui.maillist.data;

/**
 * A row of a mail list: it belongs to an account and a folder and has an id of its kind.
 */
public abstract class MailListItem implements Cloneable {

    private final long id;
    private final long accountId;
    private final long folderId;
    private final String mailType;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * A copy whose selection can change without changing this item.
     */
    @Override
    public MailListItem clone() {
        try {
            return (MailListItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
