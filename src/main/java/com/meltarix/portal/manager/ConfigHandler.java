/*
 * Stores the downloaded remote configuration and schedules the next download. persistCocosConfig
 * hands the JSON to each config block in turn, and the blocks keep their values in preferences. It
 * then sets the next check time to now plus the document's ttl. Callers compare
 * getNextConfigCheckTime with the clock to decide when to fetch again.
 */
package com.meltarix.portal.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.meltarix.portal.cocosconfig.CocosConfigHandler;
import com.meltarix.portal.cocosconfig.network.ConfigDocument;
import com.meltarix.portal.trackingcrashes.CrashTrackingConfigBlock;
import com.meltarix.portal.ui.maillist.view.ads.Swipe2UpsellConfigBlock;
import com.meltarix.portal.util.TimeProvider;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the downloaded remote configuration: hands its blocks to the config blocks and decides when
 * the configuration is due to be fetched again, from the document's "ttl" in seconds.
 */
public class ConfigHandler implements CocosConfigHandler {

    /**
     * AdFreeIAPConfigBlock, FeaturesConfigBlock and NewsletterOptInConfigBlock open this same file
     * by name, so values written during persisting and read by the blocks meet in one file.
     */
    static final String PREFERENCES_NAME = "cocosconfig";

    private static final String KEY_NEXT_CONFIG_CHECK_TIME = "nextConfigCheckTime";
    private static final String KEY_TTL = "ttl";
    /**
     * Used when the document has no ttl or gives zero or less, which is 86400 seconds.
     */
    private static final long DEFAULT_TTL_SECONDS = TimeUnit.DAYS.toSeconds(1);

    private final SharedPreferences preferences;
    private final TimeProvider timeProvider;
    private final RatingTypeConfigBlock ratingTypeConfigBlock;
    private final CrashTrackingConfigBlock crashTrackingConfigBlock;
    private final NewsletterOptInConfigBlock newsletterOptInConfigBlock;
    private final Swipe2UpsellConfigBlock swipe2UpsellConfigBlock;
    private final SmartInboxConfigBlock smartInboxConfigBlock;
    private final FeaturesConfigBlock featuresConfigBlock;

    /**
     * The rating and crash blocks are injected, while the newsletter, swipe, smart inbox and
     * features blocks are built here over the same Context.
     */
    public ConfigHandler(Context context, TimeProvider timeProvider, RatingTypeConfigBlock ratingTypeConfigBlock,
                         CrashTrackingConfigBlock crashTrackingConfigBlock) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.timeProvider = timeProvider;
        this.ratingTypeConfigBlock = ratingTypeConfigBlock;
        this.crashTrackingConfigBlock = crashTrackingConfigBlock;
        this.newsletterOptInConfigBlock = new NewsletterOptInConfigBlock(context);
        // The swipe block gets a supplier of the app's default preferences instead of the shared
        // config file, so its values live elsewhere.
        this.swipe2UpsellConfigBlock = new Swipe2UpsellConfigBlock(() -> PreferenceManager.getDefaultSharedPreferences(context));
        this.smartInboxConfigBlock = new SmartInboxConfigBlock(context);
        this.featuresConfigBlock = new FeaturesConfigBlock(context);
    }

    /**
     * Milliseconds since the epoch; 0 until a configuration was stored, so the first check is due at
     * once.
     */
    public long getNextConfigCheckTime() {
        return preferences.getLong(KEY_NEXT_CONFIG_CHECK_TIME, 0L);
    }

    @Override
    public void persistCocosConfig(ConfigDocument configDocument) {
        // Unwraps the JSON and takes the same path as the JSONObject overload.
        persistCocosConfig(configDocument.getJson());
    }

    /**
     * Blocks are written before the schedule, so a block that throws leaves the old next check
     * time in place.
     */
    public void persistCocosConfig(JSONObject configDocument) {
        ratingTypeConfigBlock.persistConfiguration(configDocument);
        AdFreeIAPConfigBlock.persistConfiguration(preferences, configDocument);
        // The crash and swipe blocks take a ConfigDocument wrapper, and each one's postConfigHook
        // runs right after its values are stored.
        crashTrackingConfigBlock.persistConfiguration(new ConfigDocument(configDocument));
        crashTrackingConfigBlock.postConfigHook();
        TimeoutConfigBlock.persistConfiguration(preferences, configDocument);
        PermissionPlayOutConfigBlock.persistConfiguration(preferences, configDocument);
        newsletterOptInConfigBlock.persistConfiguration(configDocument);
        swipe2UpsellConfigBlock.persistConfiguration(new ConfigDocument(configDocument));
        swipe2UpsellConfigBlock.postConfigHook();
        smartInboxConfigBlock.persistConfiguration(configDocument);
        featuresConfigBlock.persistConfiguration(configDocument);
        // optLong also falls back to the default when ttl is not a number.
        long ttlSeconds = configDocument.optLong(KEY_TTL, DEFAULT_TTL_SECONDS);
        if (ttlSeconds <= 0) {
            ttlSeconds = DEFAULT_TTL_SECONDS;
        }
        // With ttl 3600 and a current time of 1,000,000 ms, the next check is 1,000,000 +
        // 3,600,000 = 4,600,000 ms.
        preferences.edit()
                .putLong(KEY_NEXT_CONFIG_CHECK_TIME, timeProvider.getCurrentTimeMillis() + TimeUnit.SECONDS.toMillis(ttlSeconds))
                .apply();
    }

    /**
     * The page where a new mail address is registered, from the server settings.
     */
    public String getRegistrationUrl(Context context) {
        // The resource is read through the context passed in here, not one held by this class.
        return context.getString(de.web.mobile.android.mail.R.string.registration_url);
    }
}
