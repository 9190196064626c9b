package com.meltarix.portal;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.tracking.TrackerSection;
import com.meltarix.portal.android.mail.tracking.TrackingModule;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.consents.ConsentStatusProvider;
import com.meltarix.portal.developer.DeveloperOptions;
import com.meltarix.portal.featuretoggle.FeatureManager;
import com.meltarix.portal.helper.ProcessHelper;
import com.meltarix.portal.injection.ComponentProvider;
import com.meltarix.portal.injection.LiveApplicationComponent;
import com.meltarix.portal.poll.PollController;
import com.meltarix.portal.tracking.ActivityLifecycleTracker;
import com.meltarix.portal.tracking.ActivityScreenTimeTracker;
import com.meltarix.portal.tracking.TrackingModulePlugin;
import com.meltarix.portal.ui.pinlock.PinLockLifecycleObserver;

import dagger.Lazy;
import de.web.mobile.android.mail.R;
import timber.log.Timber;

/**
 * The application: builds the object graph, hands it to ComponentProvider and lets the injected
 * observers watch the activities and the process.
 */
public class MailApplication extends Application {

    Preferences preferences;
    DeveloperOptions developerOptions;
    PinLockLifecycleObserver pinLockLifecycleObserver;
    ProcessHelper processHelper;
    FeatureManager featureManager;
    MailAppMonProxy mailAppMonProxy;
    Lazy<PollController> pollController;
    ConsentStatusProvider consentStatusProvider;
    ActivityScreenTimeTracker activityScreenTimeTracker;
    GradleModuleInitializer gradleModuleInitializer;
    ActivityLifecycleTracker activityLifecycleTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        LiveApplicationComponent component = LiveApplicationComponent.Creator.create(this);
        ComponentProvider.setApplicationComponent(component);
        TrackingModule.init(this, new TrackingModulePlugin(this, component.getPreferences()),
                getString(R.string.tracking_brain_url), getString(R.string.tracking_trop_url),
                TrackerSection.AGOF_TRACKING_ID);
        component.inject(this);

        registerActivityLifecycleCallbacks(activityLifecycleTracker);
        registerActivityLifecycleCallbacks(activityScreenTimeTracker);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(pinLockLifecycleObserver);
    }
}
