package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.newsletteroptin.NewsletterOptInVariant;

import org.json.JSONObject;

/**
 * The remote configuration's newsletter opt-in: the test variant that runs (NONE while nothing was
 * downloaded) and the sender whose trusted mails offer the opt-in.
 */
public class NewsletterOptInConfigBlock {

    static final String KEY_NEWSLETTER_OPT_IN = "newsletterOptIn";
    private static final String KEY_VARIANT = "newsletterOptInVariant";
    private static final String KEY_TRUSTED_MAIL_SENDER = "newsletterOptInTrustedMailSender";

    private final SharedPreferences preferences;

    public NewsletterOptInConfigBlock(Context context) {
        preferences = context.getSharedPreferences(ConfigHandler.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A stored name that no variant has reads as NONE.
     */
    public NewsletterOptInVariant getActiveVariant() {
        try {
            return NewsletterOptInVariant.valueOf(preferences.getString(KEY_VARIANT, NewsletterOptInVariant.NONE.toString()));
        } catch (IllegalArgumentException e) {
            return NewsletterOptInVariant.NONE;
        }
    }

    public String getTrustedMailSender() {
        return preferences.getString(KEY_TRUSTED_MAIL_SENDER, "");
    }

    /**
     * A document without the block leaves the stored values in force.
     */
    void persistConfiguration(JSONObject configDocument) {
        JSONObject block = configDocument.optJSONObject(KEY_NEWSLETTER_OPT_IN);
        if (block != null) {
            preferences.edit()
                    .putString(KEY_VARIANT, block.optString("variant", NewsletterOptInVariant.NONE.toString()))
                    .putString(KEY_TRUSTED_MAIL_SENDER, block.optString("trustedMailSender", ""))
                    .apply();
        }
    }
}
