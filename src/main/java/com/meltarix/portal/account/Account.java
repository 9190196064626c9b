package com.meltarix.portal.account;

import java.util.UUID;

/**
 * A signed-in mail account. Its settings live in the account store (Preferences) under its uuid.
 */
public class Account {

    private long id = -1;
    private String uuid = UUID.randomUUID().toString();
    private String email;
    private String name;
    private int optOutFlag;
    private long lastTimeUserEnteredAccount;
    private boolean usingPush;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 1 when the user opted out of tracking.
     */
    public int getOptOutFlag() {
        return optOutFlag;
    }

    void setOptOutFlag(int optOutFlag) {
        this.optOutFlag = optOutFlag;
    }

    /**
     * The time of the newest mail when the user last looked at the account.
     */
    public long getLastTimeUserEnteredAccount() {
        return lastTimeUserEnteredAccount;
    }

    public void setLastTimeUserEnteredAccount(long lastTimeUserEnteredAccount) {
        this.lastTimeUserEnteredAccount = lastTimeUserEnteredAccount;
    }

    public boolean isUsingPush() {
        return usingPush;
    }

    public void setUsingPush(boolean usingPush) {
        this.usingPush = usingPush;
    }

    public void save(Preferences preferences) {
        preferences.save(this);
    }
}
