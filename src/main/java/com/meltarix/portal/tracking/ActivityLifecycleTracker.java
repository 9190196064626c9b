/*
 * Counts started activities to detect when the app returns to the foreground, and reports that to
 * a tracker obtained lazily. onActivityStarted raises the count and onActivityStopped lowers it.
 * onActivityResumed reports only when exactly one activity is started and the previous stop was
 * not part of a configuration change. The configuration-change flag is set on stop and cleared on
 * the next resume, so recreating an activity does not report a second foreground. The other
 * callbacks only log.
 */
package com.meltarix.portal.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.tracking.TrackerSection;

import dagger.Lazy;

import timber.log.Timber;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The Tracker is resolved on the first foreground report, not when this callback object is
     * built.
     */
    private final Lazy<Tracker> trackerHelper;
    private int activityCount = 0;
    private boolean isChangingConfiguration;

    public ActivityLifecycleTracker(Lazy<Tracker> trackerHelper) {
        this.trackerHelper = trackerHelper;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Timber.v("onActivityCreated %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        Timber.v("onActivityStarted %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A return from the background takes the count from 0 to 1 and reports. Moving from
        // activity A to B starts B (count 2) before A stops, so B's resume reports nothing. On
        // rotation, the stop sets the flag and the restart is skipped.
        if (activityCount == 1 && !isChangingConfiguration) {
            Timber.i("App coming to foreground");
            trackerHelper.get().callTracker(TrackerSection.APP_STATES,
                    "uivariant=" + ActiveTabDetectionHelper.INSTANCE.getActiveTabLabel(activity));
        }
        // Cleared after every resume, so only the single resume that follows a
        // configuration-change stop is skipped.
        isChangingConfiguration = false;
        Timber.v("onActivityResumed %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Timber.v("onActivityPaused %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is only ever set here. It is cleared in onActivityResumed.
        if(activity.isChangingConfigurations()){
            isChangingConfiguration = true;
        }
        activityCount--;
        Timber.v("onActivityStopped %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Timber.v("onActivitySaveInstanceState %s, count %s", activity.getLocalClassName(), activityCount);
    }

    @Override public void onActivityDestroyed(Activity activity) {
        Timber.v("onActivityDestroyed %s, count %s", activity.getLocalClassName(), activityCount);
    }
}
