package com.meltarix.portal.model;

/**
 * The kind of an entry in the mail table, stored as its text in the mail_type column.
 */
public enum MessageType {
    EMAIL("email"),
    GOOGLE("google"),
    UNKNOWN("unknown");

    private final String text;

    MessageType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * The type stored as the text, UNKNOWN for any other text.
     */
    public static MessageType fromString(String text) {
        for (MessageType type : values()) {
            if (type.text.equalsIgnoreCase(text)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
