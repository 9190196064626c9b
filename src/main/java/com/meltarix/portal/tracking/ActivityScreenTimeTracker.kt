/*
 * Measures the time spent in each activity from resume to pause or destroy and reports it to the
 * internal tracker and to app monitoring. The lowercased simple class name is the key that pairs
 * trackStart with trackEnd in the TimeTracker. Nothing is started or sent unless the screen-time
 * feature is enabled and every stored account has opted in.
 */
package com.meltarix.portal.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.appmon.events.SingleDurationEvent
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.appmon.MailAppMonProxy
import com.meltarix.portal.featuretoggle.FeatureEnum
import com.meltarix.portal.featuretoggle.FeatureManager
import com.meltarix.portal.util.TimeTracker
import dagger.Lazy
import java.util.Locale

/**
 * This utility class keeps track of how much time was spent in each activity.
 */
class ActivityScreenTimeTracker(
    private val featureManager: FeatureManager,
    private val timeTracker: TimeTracker,
    private val tracker: Lazy<Tracker>,
    private val appMon: MailAppMonProxy,
    preferences: Preferences,
) : Application.ActivityLifecycleCallbacks {

    /**
     * This is computed once at construction, so later account changes are not reflected; with no
     * accounts it is false and nothing is tracked.
     */
    private val allAccountsOptedIn: Boolean =
        preferences.accounts.isNotEmpty() && preferences.accounts.none { it.optOutFlag == 1 }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no implementation
    }

    override fun onActivityStarted(activity: Activity) {
        // no implementation
    }

    override fun onActivityResumed(activity: Activity) {
        // Instances of the same activity class share one key, so their timings go through the same
        // TimeTracker entry.
        getActivityName(activity)?.let { activityName ->
            if (!activity.isChangingConfigurations &&
                featureManager.isFeatureEnabled(FeatureEnum.SCREEN_TIME_ANALYTICS) &&
                allAccountsOptedIn
            ) {
                timeTracker.trackStart(activityName)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Pauses caused by a configuration change do not report, so the running measurement is not
        // ended by a rotation.
        if (!activity.isChangingConfigurations) {
            getActivityName(activity)?.let { activityName ->
                sendTrackedScreenTime(activityName)
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // no implementation
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no implementation
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Destroy reports again, without the configuration-change check, so a destroy following a
        // pause calls trackEnd a second time.
        getActivityName(activity)?.let { activityName ->
            sendTrackedScreenTime(activityName)
        }
    }

    private fun sendTrackedScreenTime(activityName: String) {
        if (featureManager.isFeatureEnabled(FeatureEnum.SCREEN_TIME_ANALYTICS) && allAccountsOptedIn) {
            val screenTime = timeTracker.trackEnd(activityName)
            // Only positive durations are sent; for example, 1500 for "mainactivity" sends
            // "duration=1500&activity=mainactivity" and the app monitoring event
            // "activity_screentime_mainactivity".
            if (screenTime > 0) {
                // internal
                tracker.get().callTracker(
                    MailTrackerSections.ACTIVITY_SCREEN_TIME,
                    "duration=$screenTime&activity=$activityName",
                )

                // appmon
                val screenTimeEvent = "activity_screentime_%s".format(activityName)
                appMon.sendEvent(SingleDurationEvent(screenTimeEvent, screenTime.toLong()))
            }
        }
    }

    /**
     * Lowercased simple class name of the activity.
     */
    private fun getActivityName(activity: Activity): String? =
        activity::class.simpleName?.lowercase(Locale.ROOT)
}
