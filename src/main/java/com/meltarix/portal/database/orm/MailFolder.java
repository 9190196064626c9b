package com.meltarix.portal.database.orm;

/**
 * One folder of the mail store, as the refreshers read it.
 */
public class MailFolder {

    private final long id;
    private final long accountId;
    private final String path;

    public MailFolder(long id, long accountId, String path) {
        this.id = id;
        this.accountId = accountId;
        this.path = path;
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
}
