package com.meltarix.portal.database.orm;

/**
 * One folder of the mail store, as the refreshers read it.
 */
public class MailFolder {

    private final long id;
    private final long accountId;
    private final String path;
    private final int type;
    private final int expireDays;

    public MailFolder(long id, long accountId, String path, int type, int expireDays) {
        this.id = id;
        this.accountId = accountId;
        this.path = path;
        this.type = type;
        this.expireDays = expireDays;
    }

    public long getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    /**
     * The server's uri of the folder ("Folder/<id>"); null for a virtual folder.
     */
    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    /**
     * After how many days the server deletes the folder's mails; -1 never.
     */
    public int getExpireDays() {
        return expireDays;
    }
}
