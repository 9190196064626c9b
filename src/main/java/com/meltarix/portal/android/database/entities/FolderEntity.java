package com.meltarix.portal.android.database.entities;

/**
 * One row of the folder table.
 */
public class FolderEntity {

    private final long id;
    private final long accountId;
    private final int type;
    private String name;
    private String sortingPath;
    private long parentFolderId = -1;
    private int expireDays = -1;
    private boolean syncEnabled = true;
    private int unreadCount;

    public FolderEntity(long id, long accountId, int type) {
        this.id = id;
        this.accountId = accountId;
        this.type = type;
    }

    public FolderEntity(long id, long accountId, int type, String name, String sortingPath, long parentFolderId,
                        int expireDays, boolean syncEnabled, int unreadCount) {
        this(id, accountId, type);
        this.name = name;
        this.sortingPath = sortingPath;
        this.parentFolderId = parentFolderId;
        this.expireDays = expireDays;
        this.syncEnabled = syncEnabled;
        this.unreadCount = unreadCount;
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

    public String getName() {
        return name;
    }

    /**
     * Orders the folder among its siblings; never null, so that it can be compared.
     */
    public String getSortingPath() {
        return sortingPath == null ? "" : sortingPath;
    }

    /**
     * The parent's row id; -1 for a top folder.
     */
    public long getParentFolderId() {
        return parentFolderId;
    }

    /**
     * After how many days the server deletes the folder's mails; 0 or less never.
     */
    public int getExpireDays() {
        return expireDays;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
