package com.meltarix.portal.android.lib.util;

import java.io.Closeable;

/**
 * Closing without caring whether that fails.
 */
public final class Io {

    private Io() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do about it
        }
    }
}
