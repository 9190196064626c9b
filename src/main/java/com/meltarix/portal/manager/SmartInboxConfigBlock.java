/*
 * Keeps the smart inbox switches of the remote configuration in the shared preferences file named
 * by ConfigHandler.PREFERENCES_NAME. persistConfiguration copies the seven flags of the document's
 * "smartInbox" object into that file in one edit. The getters read them back, each from its own
 * key with false as the default.
 */
package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The remote configuration's smart inbox: whether the conversations, newsletter, social media,
 * orders and energy categories' headers, the newsletter teaser and parcel tracking are offered (each
 * off while nothing was downloaded).
 */
public class SmartInboxConfigBlock {

    /**
     * Names the JSON object in the configuration document that holds the flags. Only its fields
     * are stored, never the object itself.
     */
    private static final String KEY_SMART_INBOX = "smartInbox";
    private static final String KEY_CONVERSATIONS_CATEGORY_ENABLED = "conversationsCategoryEnabled";
    private static final String KEY_NEWSLETTER_CATEGORY_ENABLED = "newsletterCategoryEnabled";
    private static final String KEY_NEWSLETTER_TEASER_ENABLED = "newsletterTeaserEnabled";
    private static final String KEY_SOCIAL_MEDIA_CATEGORY_ENABLED = "socialMediaCategoryEnabled";
    private static final String KEY_ORDERS_CATEGORY_ENABLED = "ordersCategoryEnabled";
    private static final String KEY_PARCEL_TRACKING_ENABLED = "parcelTrackingEnabled";
    private static final String KEY_ENERGY_CATEGORY_ENABLED = "energyCategoryEnabled";
    /**
     * Every flag that persistConfiguration writes. Each key is both the field name in the JSON
     * block and the preference key, so a new flag needs an entry here as well as a getter.
     */
    private static final String[] KEYS = {KEY_CONVERSATIONS_CATEGORY_ENABLED, KEY_NEWSLETTER_CATEGORY_ENABLED,
            KEY_NEWSLETTER_TEASER_ENABLED, KEY_SOCIAL_MEDIA_CATEGORY_ENABLED, KEY_ORDERS_CATEGORY_ENABLED,
            KEY_PARCEL_TRACKING_ENABLED, KEY_ENERGY_CATEGORY_ENABLED};

    private final SharedPreferences preferences;

    public SmartInboxConfigBlock(Context context) {
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isConversationsCategoryEnabled() {
        return preferences.getBoolean(KEY_CONVERSATIONS_CATEGORY_ENABLED, false);
    }

    public boolean isNewsletterCategoryEnabled() {
        return preferences.getBoolean(KEY_NEWSLETTER_CATEGORY_ENABLED, false);
    }

    public boolean isNewsletterTeaserEnabled() {
        return preferences.getBoolean(KEY_NEWSLETTER_TEASER_ENABLED, false);
    }

    public boolean isSocialMediaCategoryEnabled() {
        return preferences.getBoolean(KEY_SOCIAL_MEDIA_CATEGORY_ENABLED, false);
    }

    public boolean isOrdersCategoryEnabled() {
        return preferences.getBoolean(KEY_ORDERS_CATEGORY_ENABLED, false);
    }

    public boolean isParcelTrackingEnabled() {
        return preferences.getBoolean(KEY_PARCEL_TRACKING_ENABLED, false);
    }

    public boolean isEnergyCategoryEnabled() {
        return preferences.getBoolean(KEY_ENERGY_CATEGORY_ENABLED, false);
    }

    /**
     * A document without the block leaves the stored value in force.
     */
    void persistConfiguration(JSONObject configDocument) {
        // optJSONObject gives null when the key is absent or not an object, and both cases skip
        // the whole edit.
        JSONObject block = configDocument.optJSONObject(KEY_SMART_INBOX);
        if (block != null) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : KEYS) {
                // Inside a block that is present, a flag it does not carry is written as false.
                // For example, {"smartInbox":{"parcelTrackingEnabled":true}} stores true for
                // parcel tracking and false for the other six flags.
                editor.putBoolean(key, block.optBoolean(key, false));
            }
            // All seven values go out in one apply. Readers in the process see them at once, while
            // the disk write happens later.
            editor.apply();
        }
    }
}
