/*
 * Builds the tracking object graph from one TrackingInjectionModule. builder() hands out a
 * Builder, which requires the module and passes it to the private constructor. initialize then
 * fills one Provider field per binding, each wrapping a module factory and receiving the providers
 * of its dependencies. Nothing is created until getTracker or getBrainEndpoint calls get(). That
 * call builds the chain: the preferences come from the context, the batch DAO from the
 * preferences, and the brain endpoint from the DAO, the adapter and the user agent id. The Tracker
 * is built from the context, the adapter and four endpoints.
 */
package com.meltarix.portal.android.mail.tracking.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarix.portal.android.mail.tracking.InfOnlineReachTracker;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.endpoints.BrainEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.ToastDisplayingEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.TropEndpoint;
import com.meltarix.portal.android.mail.tracking.helper.TrackingBatchDao;
import com.meltarix.portal.android.mail.tracking.helper.UserAgentIdProvider;
import com.meltarix.portal.android.mail.tracking.helper.UserAgentIdProvider_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

/**
 * Builds the tracking graph from one TrackingInjectionModule. The TrackingScope bindings (the
 * Tracker and the reach tracker) use DoubleCheck: one instance per component, even under
 * concurrent first calls. The @Reusable bindings use SingleCheck: one cached value, though a race
 * may call the module more than once. UserAgentIdProvider is unscoped.
 */
public final class DaggerTrackingInjectionComponent implements TrackingInjectionComponent {
    /**
     * Wraps the context that was handed to the module. The preferences and the user agent id
     * provider read it.
     */
    private Provider<Context> provideContextProvider;

    private Provider<TrackingModuleAdapter> provideModuleAdapterProvider;

    private Provider<SharedPreferences> provideBatchedTrackingPreferencesProvider;

    private Provider<TrackingBatchDao> provideTrackingBatchDaoProvider;

    /**
     * Not wrapped in SingleCheck or DoubleCheck, so this provider caches nothing itself.
     */
    private Provider<UserAgentIdProvider> userAgentIdProvider;

    private Provider<BrainEndpoint> provideBrainEndpointProvider;

    private Provider<TropEndpoint> provideTropEndpointProvider;

    private Provider<ToastDisplayingEndpoint> provideToastEndpointProvider;

    private Provider<InfOnlineReachTracker> provideReachTrackerProvider;

    /**
     * Built from the DoubleCheck reach tracker provider, so the endpoint comes from the one reach
     * tracker instance of this component.
     */
    private Provider<TrackerEndpoint> provideReachTrackerEndpointProvider;

    private Provider<Tracker> provideTrackerProvider;

    /**
     * Private, so instances come only from builder().
     */
    private DaggerTrackingInjectionComponent(TrackingInjectionModule trackingInjectionModuleParam) {
        // All wiring happens here, before any getter can run, so no provider field is null when it
        // is read.
        initialize(trackingInjectionModuleParam);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each provider is built from providers assigned above it.
     */
    private void initialize(final TrackingInjectionModule trackingInjectionModuleParam) {
        // The context and the adapter come first because most later providers take them as
        // dependencies.
        this.provideContextProvider = SingleCheck.provider(TrackingInjectionModule_ProvideContextFactory.create(trackingInjectionModuleParam));
        this.provideModuleAdapterProvider = SingleCheck.provider(TrackingInjectionModule_ProvideModuleAdapterFactory.create(trackingInjectionModuleParam));
        this.provideBatchedTrackingPreferencesProvider = SingleCheck.provider(TrackingInjectionModule_ProvideBatchedTrackingPreferencesFactory.create(trackingInjectionModuleParam, provideContextProvider));
        this.provideTrackingBatchDaoProvider = SingleCheck.provider(TrackingInjectionModule_ProvideTrackingBatchDaoFactory.create(trackingInjectionModuleParam, provideBatchedTrackingPreferencesProvider));
        // Only the brain endpoint's factory takes this provider.
        this.userAgentIdProvider = UserAgentIdProvider_Factory.create(provideContextProvider);
        this.provideBrainEndpointProvider = SingleCheck.provider(TrackingInjectionModule_ProvideBrainEndpointFactory.create(trackingInjectionModuleParam, provideTrackingBatchDaoProvider, provideModuleAdapterProvider, userAgentIdProvider));
        this.provideTropEndpointProvider = SingleCheck.provider(TrackingInjectionModule_ProvideTropEndpointFactory.create(trackingInjectionModuleParam, provideModuleAdapterProvider));
        this.provideToastEndpointProvider = SingleCheck.provider(TrackingInjectionModule_ProvideToastEndpointFactory.create(trackingInjectionModuleParam, provideModuleAdapterProvider));
        this.provideReachTrackerProvider = DoubleCheck.provider(TrackingInjectionModule_ProvideReachTrackerFactory.create(trackingInjectionModuleParam, provideModuleAdapterProvider));
        this.provideReachTrackerEndpointProvider = SingleCheck.provider(TrackingInjectionModule_ProvideReachTrackerEndpointFactory.create(trackingInjectionModuleParam, provideReachTrackerProvider));
        // Assigned last because it takes six providers: the context, the adapter, and the brain,
        // trop, toast and reach endpoints.
        this.provideTrackerProvider = DoubleCheck.provider(TrackingInjectionModule_ProvideTrackerFactory.create(trackingInjectionModuleParam, provideContextProvider, provideModuleAdapterProvider, provideBrainEndpointProvider, provideTropEndpointProvider, provideToastEndpointProvider, provideReachTrackerEndpointProvider));
    }

    @Override
    public Tracker getTracker() {
        // The first call builds the Tracker and everything it depends on. Later calls, from any
        // thread, return that same instance.
        return provideTrackerProvider.get();
    }

    @Override
    public BrainEndpoint getBrainEndpoint() {
        // Returns the cached brain endpoint. The Tracker's factory holds the same provider, so
        // both normally share one endpoint.
        return provideBrainEndpointProvider.get();
    }

    public static final class Builder {
        private TrackingInjectionModule trackingInjectionModule;

        private Builder() {
        }

        public Builder trackingInjectionModule(TrackingInjectionModule trackingInjectionModule) {
            // A null module fails here at once instead of later, in build().
            this.trackingInjectionModule = Preconditions.checkNotNull(trackingInjectionModule);
            return this;
        }

        /**
         * Throws if the module was never set.
         */
        public TrackingInjectionComponent build() {
            Preconditions.checkBuilderRequirement(trackingInjectionModule, TrackingInjectionModule.class);
            // Each build() makes a new component with its own caches. Objects taken from an
            // earlier component keep using that component's instances.
            return new DaggerTrackingInjectionComponent(trackingInjectionModule);
        }
    }
}
