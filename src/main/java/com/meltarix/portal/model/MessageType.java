package com.meltarix.portal.model;

/**
 * The kind of an entry in the mail table, stored as its text in the mail_type column.
 */
public enum MessageType {
    EMAIL("email");

    private final String text;

    MessageType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
