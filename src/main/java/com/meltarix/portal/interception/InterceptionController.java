package com.meltarix.portal.interception;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps the interceptions (screens that take over the app for a while, e.g. after an update) that
 * are waiting to be shown, each valid until its own time. Other prompts stay away while one is.
 */
public final class InterceptionController {

    private static final Map<String, Long> VALID_UNTIL = new HashMap<>();

    private InterceptionController() {
    }

    /**
     * @param validUntilMillis milliseconds since the epoch after which the interception no longer counts
     */
    public static synchronized void addInterception(String id, long validUntilMillis) {
        VALID_UNTIL.put(id, validUntilMillis);
    }

    public static synchronized void removeInterception(String id) {
        VALID_UNTIL.remove(id);
    }

    public static synchronized boolean areThereValidInterceptions() {
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = VALID_UNTIL.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() < now) {
                iterator.remove();
            }
        }
        return !VALID_UNTIL.isEmpty();
    }
}
