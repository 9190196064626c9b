package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * The remote configuration of the permission play-out: "pppTicketLifetime" is how long, in
 * milliseconds, the access token handed to the play-out page must still be valid (five minutes
 * while nothing was downloaded).
 */
public class PermissionPlayOutConfigBlock {

    static final String KEY_TICKET_LIFETIME = "pppTicketLifetime";

    private static final long DEFAULT_TICKET_LIFETIME = TimeUnit.MINUTES.toMillis(5);

    private final Context context;

    public PermissionPlayOutConfigBlock(Context context) {
        this.context = context;
    }

    public long getTicketLifetime() {
        return context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TICKET_LIFETIME, DEFAULT_TICKET_LIFETIME);
    }

    /**
     * A document without the lifetime leaves the stored one in force.
     */
    static void persistConfiguration(SharedPreferences preferences, JSONObject configDocument) {
        long ticketLifetime = configDocument.optLong(KEY_TICKET_LIFETIME, 0L);
        if (ticketLifetime > 0) {
            preferences.edit().putLong(KEY_TICKET_LIFETIME, ticketLifetime).apply();
        }
    }
}
