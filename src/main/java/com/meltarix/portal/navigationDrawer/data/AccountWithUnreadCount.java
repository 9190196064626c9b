package com.meltarix.portal.navigationDrawer.data;

/**
 * One account of the navigation drawer's account list: its id, the name shown, and the number of
 * unread mails in its inbox.
 */
public final class AccountWithUnreadCount {

    private final long id;
    private final String name;
    private final int unreadCount;

    public AccountWithUnreadCount(long id, String name, int unreadCount) {
        this.id = id;
        this.name = name;
        this.unreadCount = unreadCount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
