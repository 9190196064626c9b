/*
 * Implements CrashManager with the static Sentry client. register initialises Sentry with the URL
 * from the crash-tracking config block and subscribes this object to send results. onSuccess
 * stores the time at which a FATAL event was confirmed as sent, and hasCrashedSince compares that
 * stored time against a window. Handled crashes are sent as warnings, and only while the config
 * block enables them. Breadcrumbs are translated from the app's generic type and level enums into
 * Sentry's.
 */
package com.meltarix.portal.trackingcrashes.sentry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.meltarix.portal.android.lib.util.TimeHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.trackingcrashes.CrashManager;
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb;
import com.meltarix.portal.trackingcrashes.Level;
import com.meltarix.portal.trackingcrashes.Type;

import io.sentry.Sentry;
import io.sentry.connection.EventSendCallback;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.interfaces.ExceptionInterface;

import timber.log.Timber;

public class SentryCrashManager implements CrashManager, EventSendCallback {

    /**
     * Holds the epoch milliseconds of the last FATAL event Sentry confirmed as sent; absent means
     * 0.
     */
    private static final String PREF_LAST_CRASH_TIME = "preference_crash_manager_last_crash_time";
    private final Context context;
    private final TimeHelper timeHelper;
    private final SharedPreferences defaultSharedPreferences;

    public SentryCrashManager(Context context, TimeHelper timeHelper, SharedPreferences defaultSharedPreferences) {

        this.context = context;
        this.timeHelper = timeHelper;
        this.defaultSharedPreferences = defaultSharedPreferences;
    }

    @Override
    public void submitHandledCrash(Throwable throwable, String textReason) {
        // The flag is checked on every call, so a config change takes effect without
        // re-registering.
        if(ComponentProvider.getApplicationComponent().getCrashTrackingConfigBlock().isHandledCrashReportingEnabled()){
            EventBuilder builder = new EventBuilder();
            builder.withMessage(throwable.getMessage());
            // WARNING level keeps handled crashes out of the FATAL-only timestamp written in
            // onSuccess.
            builder.withLevel(Event.Level.WARNING);
            builder.withExtra("handled_crash_description", textReason);
            builder.withSentryInterface(new ExceptionInterface(throwable));
            Sentry.capture(builder);
        }
    }

    @Override
    public void register() {
        Timber.i("Registering Sentry");
        // The URL is read once at init time, so a later URL change needs another register. The
        // callback is attached to the returned client so that onSuccess and onFailure receive its
        // send results.
        Sentry.init(ComponentProvider.getApplicationComponent().getCrashTrackingConfigBlock().getCrashTrackingUrl(), new CustomSentryClientFactory(context)).addEventSendCallback(this);

    }

    @Override
    @SuppressLint("HardwareIds")
    public String getDeviceIdentifier() {
        return Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    @Override
    public boolean hasCrashedSince(long timeSinceCrashWasReported) {
        // Example: last crash at 1,000,000, now 1,500,000, window 600,000. The threshold is
        // 900,000, and 1,000,000 > 900,000 gives true. With no stored time, 0 is compared, so the
        // result is false whenever the window is smaller than the current time.
        return defaultSharedPreferences.getLong(PREF_LAST_CRASH_TIME, 0) > (timeHelper.getCurrentTimeMillis() - timeSinceCrashWasReported);
    }

    @Override
    public void deregister() {
        Timber.i("Deregister SentryCrashManager");
        // Closes the static Sentry client that register created.
        Sentry.close();
    }

    @Override
    public void addBreadcrumb(GenericBreadcrumb genericBreadcrumb) {

        BreadcrumbBuilder breadcrumbBuilder = new BreadcrumbBuilder();
        breadcrumbBuilder.setTimestamp(genericBreadcrumb.getTimestamp());
        breadcrumbBuilder.setLevel(mapGenericToSentryLevel(genericBreadcrumb.getLevel()));
        breadcrumbBuilder.setType(mapGenericToSentryType(genericBreadcrumb.getType()));
        breadcrumbBuilder.setMessage(genericBreadcrumb.getMessage());
        breadcrumbBuilder.setCategory(genericBreadcrumb.getCategory());
        breadcrumbBuilder.setData(genericBreadcrumb.getData());

        Breadcrumb build = breadcrumbBuilder.build();
        Timber.i("Record genericBreadcrumb %s - %s", build.getCategory(), build.getMessage());
        // Recorded on the current Sentry context, so the breadcrumb goes out with later events
        // sent through that client.
        Sentry.getContext().recordBreadcrumb(build);
    }

    private Breadcrumb.Type mapGenericToSentryType(Type type) {
        Breadcrumb.Type sentryType;
        // Any type other than HTTP, USER or NAVIGATION maps to DEFAULT.
        switch (type) {
            case HTTP:
                sentryType = Breadcrumb.Type.HTTP;
                break;
            case USER:
                sentryType = Breadcrumb.Type.USER;
                break;
            case NAVIGATION:
                sentryType = Breadcrumb.Type.NAVIGATION;
                break;
            default:
                sentryType = Breadcrumb.Type.DEFAULT;
                break;
        }
        return sentryType;
    }

    private Breadcrumb.Level mapGenericToSentryLevel(Level level) {
        Breadcrumb.Level sentryLevel;
        // Any level other than the four listed, for example a debug level, maps to DEBUG.
        switch (level) {
            case INFO:
                sentryLevel = Breadcrumb.Level.INFO;
                break;
            case WARNING:
                sentryLevel = Breadcrumb.Level.WARNING;
                break;
            case ERROR:
                sentryLevel = Breadcrumb.Level.ERROR;
                break;
            case CRITICAL:
                sentryLevel = Breadcrumb.Level.CRITICAL;
                break;
            default:
                sentryLevel = Breadcrumb.Level.DEBUG;
                break;
        }
        return sentryLevel;
    }

    @Override
    public void onSuccess(Event event) {
        // Only FATAL events count as crashes. The time recorded is when the send was confirmed,
        // not when the crash happened.
        if (event.getLevel() == Event.Level.FATAL) {
            defaultSharedPreferences.edit()
                    .putLong(PREF_LAST_CRASH_TIME, System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * A failed send leaves the stored crash time unchanged, so hasCrashedSince ignores crashes
     * that never reached the server.
     */
    @Override
    public void onFailure(Event event, Exception exception) {
        // nothing to do here
    }
}
