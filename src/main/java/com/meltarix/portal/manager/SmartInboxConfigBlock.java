package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The remote configuration's smart inbox: whether the conversations category is offered (off while
 * nothing was downloaded).
 */
public class SmartInboxConfigBlock {

    private static final String KEY_SMART_INBOX = "smartInbox";
    private static final String KEY_CONVERSATIONS_CATEGORY_ENABLED = "conversationsCategoryEnabled";

    private final SharedPreferences preferences;

    public SmartInboxConfigBlock(Context context) {
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isConversationsCategoryEnabled() {
        return preferences.getBoolean(KEY_CONVERSATIONS_CATEGORY_ENABLED, false);
    }

    /**
     * A document without the block leaves the stored value in force.
     */
    void persistConfiguration(JSONObject configDocument) {
        JSONObject block = configDocument.optJSONObject(KEY_SMART_INBOX);
        if (block != null) {
            preferences.edit()
                    .putBoolean(KEY_CONVERSATIONS_CATEGORY_ENABLED, block.optBoolean(KEY_CONVERSATIONS_CATEGORY_ENABLED, false))
                    .apply();
        }
    }
}
