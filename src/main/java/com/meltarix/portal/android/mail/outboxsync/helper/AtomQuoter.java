package com.meltarix.portal.android.mail.outboxsync.helper;

/**
 * Quotes a display name for a mail header when it is not a plain RFC 822 phrase.
 */
public class AtomQuoter {

    private static final String SPECIALS = "()<>@,;:\\\".[]";

    /**
     * The text as it is when it has no RFC 822 special character, else in double quotes with
     * backslashes and quotes escaped: {@code Doe, Jane} becomes {@code "Doe, Jane"}.
     */
    public String quoteAtomIfNecessary(String text) {
        boolean needsQuotes = false;
        for (int i = 0; i < text.length() && !needsQuotes; i++) {
            needsQuotes = SPECIALS.indexOf(text.charAt(i)) >= 0;
        }
        if (!needsQuotes) {
            return text;
        }
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
