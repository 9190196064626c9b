/*
 * Copies crash-tracking settings from a downloaded config document into the "cocosconfig"
 * SharedPreferences, and switches the crash manager when the configured type changes.
 * persistConfiguration stores the type, URL and handled-crash flag. postConfigHook then compares
 * the stored configured type with the type recorded as active. On a mismatch it deregisters the
 * old manager, creates the new one, registers it only if the user allows crash tracking, and
 * records the new type as active. The getters read the stored values back with defaults. All
 * methods share one lazily opened preferences instance.
 */
package com.meltarix.portal.trackingcrashes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.android.lib.string.StringUtils;
import com.meltarix.portal.cocosconfig.ConfigBlock;
import com.meltarix.portal.cocosconfig.network.ConfigDocument;
import com.meltarix.portal.cocosconfig.network.CrashTrackingJson;
import com.meltarix.portal.trackingcrashes.optout.CrashTrackingOptOutPreferences;

import de.web.mobile.android.mail.R;

import java.util.Locale;

import timber.log.Timber;

/**
 * commit() is used throughout, so each write finishes on the calling thread before the method
 * continues.
 */
@SuppressLint("ApplySharedPref")
public class CrashTrackingConfigBlock implements ConfigBlock<ConfigDocument> {

    private static final String CRASH_TRACKING_TYPE = "crashTrackingType";
    private static final String ACTIVE_CRASH_TRACKING_TYPE = "activeCrashTrackingType";
    private static final String CRASH_TRACKING_URL = "crashTrackingUrl";
    private static final String CRASH_TRACKING_HANDLED_CRASHES_ENABLED = "reportHandledCrashesEnabled";
    private static final String COCOSCONFIG_DEPENDENCY_NAME = "cocosconfig";
    private final Context context;
    private final MailApplication mailApplication;
    private final CrashTrackingOptOutPreferences optInPreferences;
    private SharedPreferences cocosPreferences;

    public CrashTrackingConfigBlock(Context context, MailApplication mailApplication, CrashTrackingOptOutPreferences optInPreferences) {
        this.context = context;
        this.mailApplication = mailApplication;
        this.optInPreferences = optInPreferences;
    }

    @Override
    public void persistConfiguration(ConfigDocument configDocument) {
        try {
            SharedPreferences.Editor preferences = getPreferences().edit();
            CrashTrackingJson crashTracking = configDocument.getCrashTracking();
            // A missing crash-tracking section or an empty type leaves the previously stored
            // values untouched.
            if (crashTracking != null) {
                String crashTrackingType = crashTracking.getCrashTrackingType();
                if (!StringUtils.isEmpty(crashTrackingType)) {
                    // Uppercasing with Locale.ENGLISH makes, for example, "none" match NONE on any
                    // device locale. An unknown name throws before commit, so nothing is written
                    // and the exception is logged below.
                    Enum trackingEnum = CrashTrackingType.valueOf(crashTrackingType.toUpperCase(Locale.ENGLISH));
                    preferences.putString(CRASH_TRACKING_URL, crashTracking.getCrashTrackingUrl());
                    preferences.putString(CRASH_TRACKING_TYPE, trackingEnum.toString());
                    preferences.putBoolean(CRASH_TRACKING_HANDLED_CRASHES_ENABLED, crashTracking.getReportHandledCrashesEnabled());
                    preferences.commit();
                }
            }
        } catch (IllegalArgumentException ex) {
            Timber.e(ex, "Could not match crashtrackingType");
        }
    }

    /**
     * Opened once and cached in the field; later calls return the same instance.
     */
    private SharedPreferences getPreferences() {
        if (cocosPreferences == null) {
            cocosPreferences = context.getSharedPreferences(COCOSCONFIG_DEPENDENCY_NAME, Context.MODE_PRIVATE);
        }
        return cocosPreferences;
    }

    @Override
    public void postConfigHook() {
        try {
            // Both types default to NONE, so on a fresh install nothing is switched.
            CrashTrackingType configBlockCrashTrackingType = CrashTrackingType.valueOf(getPreferences().getString(CRASH_TRACKING_TYPE, CrashTrackingType.NONE.name()));
            CrashTrackingType activeCrashTrackingType = CrashTrackingType.valueOf(getPreferences().getString(ACTIVE_CRASH_TRACKING_TYPE, CrashTrackingType.NONE.name()));

            if (configBlockCrashTrackingType != activeCrashTrackingType) {
                // The previously active manager is deregistered whether or not it was ever
                // registered, for example while the user had opted out.
                mailApplication.provideCrashManager(activeCrashTrackingType, optInPreferences).deregister();

                CrashManager newTracker = mailApplication.provideCrashManager(configBlockCrashTrackingType, optInPreferences);
                // Without opt-in, the new type is still recorded as active below, so later hooks
                // with the same configured type do not retry the switch.
                if (optInPreferences.isCrashTrackingAllowed()) {
                    newTracker.register();
                }
            }

            SharedPreferences.Editor preferences = getPreferences().edit();
            preferences.putString(ACTIVE_CRASH_TRACKING_TYPE, configBlockCrashTrackingType.toString());
            preferences.commit();
        } catch (IllegalArgumentException ex) {
            Timber.e(ex, "Could not match crashtrackingType");
        }

    }

    public CrashTrackingType getCrashTrackingType(){
        CrashTrackingType type;
        try{
            // An unknown stored name falls back to NONE instead of throwing.
            type = CrashTrackingType.valueOf(getPreferences().getString(CRASH_TRACKING_TYPE, CrashTrackingType.NONE.name()));
        } catch (IllegalArgumentException ex) {
            Timber.e(ex, "Could not match crashtrackingType will return Type NONE");
            type = CrashTrackingType.NONE;
        }
        return type;
    }

    public String getCrashTrackingUrl(){
        // Falls back to the URL from string resources until a config document has supplied one.
        return getPreferences().getString(CRASH_TRACKING_URL, context.getString(R.string.sentry_crash_reporting_url));
    }

    public Boolean isHandledCrashReportingEnabled(){
        // Defaults to false until a config document has been persisted.
        return getPreferences().getBoolean(CRASH_TRACKING_HANDLED_CRASHES_ENABLED, false);
    }
}
