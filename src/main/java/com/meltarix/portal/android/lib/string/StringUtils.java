/*
 * Two static helpers: one treats null as empty, and the other counts two nulls as equal but null
 * as unequal to any text.
 */
package com.meltarix.portal.android.lib.string;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Equal texts, or both null.
     */
    public static boolean areEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
