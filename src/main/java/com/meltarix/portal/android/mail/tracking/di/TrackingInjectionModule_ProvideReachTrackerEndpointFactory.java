/*
 * Supplies the TrackerEndpoint used for reach tracking. get() takes an InfOnlineReachTracker from
 * its provider and lets the module's provideReachTrackerEndpoint turn it into an endpoint, then
 * checks that result for null. The tracker is fetched on each get(), so whether repeated endpoints
 * share one tracker depends on the provider wired in.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.InfOnlineReachTracker;
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideReachTrackerEndpoint: the endpoint of the given reach tracker.
 */
public final class TrackingInjectionModule_ProvideReachTrackerEndpointFactory implements Factory<TrackerEndpoint> {
    private final TrackingInjectionModule module;

    /**
     * Its get() runs before the module is called, so an exception from it leaves the module
     * untouched.
     */
    private final Provider<InfOnlineReachTracker> infOnlineReachTrackerProvider;

    public TrackingInjectionModule_ProvideReachTrackerEndpointFactory(TrackingInjectionModule module, Provider<InfOnlineReachTracker> infOnlineReachTrackerProvider) {
        this.module = module;
        this.infOnlineReachTrackerProvider = infOnlineReachTrackerProvider;
    }

    @Override
    public TrackerEndpoint get() {
        return provideReachTrackerEndpoint(module, infOnlineReachTrackerProvider.get());
    }

    public static TrackingInjectionModule_ProvideReachTrackerEndpointFactory create(TrackingInjectionModule module, Provider<InfOnlineReachTracker> infOnlineReachTrackerProvider) {
        return new TrackingInjectionModule_ProvideReachTrackerEndpointFactory(module, infOnlineReachTrackerProvider);
    }

    public static TrackerEndpoint provideReachTrackerEndpoint(TrackingInjectionModule instance, InfOnlineReachTracker infOnlineReachTracker) {
        // A null endpoint from the module throws here with this message.
        return Preconditions.checkNotNull(instance.provideReachTrackerEndpoint(infOnlineReachTracker), "Cannot return null from a non-@Nullable @Provides method");
    }
}
