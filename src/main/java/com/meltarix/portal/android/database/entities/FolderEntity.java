package com.meltarix.portal.android.database.entities;

/**
 * One row of the folder table.
 */
public class FolderEntity {

    private final long id;
    private final long accountId;
    private final int type;

    public FolderEntity(long id, long accountId, int type) {
        this.id = id;
        this.accountId = accountId;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getType() {
        return type;
    }
}
