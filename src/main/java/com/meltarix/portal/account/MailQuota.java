package com.meltarix.portal.account;

/**
 * An account's mail quota in bytes, as the mail server last reported it.
 */
public class MailQuota {

    private final long maxSize;
    private final long currentSize;

    public MailQuota(long maxSize, long currentSize) {
        this.maxSize = maxSize;
        this.currentSize = currentSize;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * The used share of the storage in whole percent, as text.
     */
    public String getMailStorageFullPercentageFormatted() {
        return String.valueOf(maxSize == 0 ? 0 : currentSize * 100 / maxSize);
    }
}
