package com.meltarix.portal.android.mail.outboxsync.enums;

/**
 * The priority a mail is sent with, as the mail header's value: 1 high, 3 normal, 5 low.
 */
public enum OutboxMailPriority {
    HIGH(1),
    NORMAL(3),
    LOW(5);

    private final int priorityInt;

    OutboxMailPriority(int priorityInt) {
        this.priorityInt = priorityInt;
    }

    public int getPriorityInt() {
        return priorityInt;
    }

    /**
     * The priority of a header value; values between the three steps go to the nearest one.
     */
    public static OutboxMailPriority fromPriorityInt(int priorityInt) {
        if (priorityInt <= 2) {
            return HIGH;
        }
        return priorityInt >= 4 ? LOW : NORMAL;
    }
}
