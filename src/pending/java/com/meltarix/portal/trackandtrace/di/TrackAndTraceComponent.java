/*
 * Declares the Dagger subcomponent that fills the injected members of the track-and-trace jobs,
 * view model factories, fragment and smart inbox settings activities. It carries
 * @TrackAndTraceScope, so bindings with that scope are shared within one instance of this
 * subcomponent, and a parent component must create it.
 */
package com.meltarix.portal.trackandtrace.di;

import com.meltarix.portal.android.mail.trackandtrace.di.TrackAndTraceScope;
import com.meltarix.portal.trackandtrace.command.job.HidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.command.job.UnhidePendingOrdersJob;
import com.meltarix.portal.trackandtrace.ui.TnTSmartViewFragment;
import com.meltarix.portal.trackandtrace.ui.onboarding.viewmodel.OnboardingViewModelFactory;
import com.meltarix.portal.ui.smartinbox.PackageTrackingSettingsActivity;
import com.meltarix.portal.ui.smartinbox.SmartAdSettingsActivity;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsActivity;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsOverviewActivity;
import com.meltarix.portal.ui.smartinbox.SmartInboxSettingsViewModelFactory;

import dagger.Subcomponent;

@Subcomponent
@TrackAndTraceScope
public interface TrackAndTraceComponent {
    /**
     * Each inject method sets the injectable fields of an instance that already exists, so it must
     * run before those fields are read.
     */
    void inject(HidePendingOrdersJob job);

    void inject(UnhidePendingOrdersJob job);

    void inject(OnboardingViewModelFactory onboardingViewModelFactory);

    void inject(TnTSmartViewFragment tnTSmartViewFragment);

    void inject(PackageTrackingSettingsActivity packageTrackingSettingsActivity);

    void inject(SmartAdSettingsActivity smartAdSettingsActivity);

    void inject(SmartInboxSettingsActivity smartInboxSettingsActivity);

    void inject(SmartInboxSettingsOverviewActivity smartInboxSettingsOverviewActivity);

    void inject(SmartInboxSettingsViewModelFactory smartInboxSettingsViewModelFactory);
}
