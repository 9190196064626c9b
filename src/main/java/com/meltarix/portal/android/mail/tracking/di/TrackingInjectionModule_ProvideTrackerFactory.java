/*
 * Assembles the Tracker through TrackingInjectionModule.provideTracker from the context, the
 * adapter and the four endpoints. get() resolves six providers in a fixed order: context, module
 * adapter, then the brain, trop, toast and reach-tracker endpoints. It passes the values with the
 * module to the static method, which calls the module and rejects a null. Whatever stands behind
 * each provider runs during this call, so building a Tracker also builds or fetches every endpoint
 * and their own dependencies. The factory holds only the module and the providers, and it returns
 * a fresh module result on each get().
 */
package com.meltarix.portal.android.mail.tracking.di;

import android.content.Context;

import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.endpoints.BrainEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.ToastDisplayingEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.TrackerEndpoint;
import com.meltarix.portal.android.mail.tracking.endpoints.TropEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideTracker: a new Tracker; the component keeps one (TrackingScope).
 */
public final class TrackingInjectionModule_ProvideTrackerFactory implements Factory<Tracker> {
    private final TrackingInjectionModule module;

    /**
     * Each provider is queried per get(), never in the constructor, so creating the factory does
     * not touch the rest of the graph.
     */
    private final Provider<Context> contextProvider;

    private final Provider<TrackingModuleAdapter> trackingModuleAdapterProvider;

    private final Provider<BrainEndpoint> brainEndpointProvider;

    private final Provider<TropEndpoint> tropEndpointProvider;

    private final Provider<ToastDisplayingEndpoint> toastDisplayingEndpointProvider;

    /**
     * This is typed only as TrackerEndpoint. The reach endpoint is told apart from the others by
     * its slot, the last argument of provideTracker.
     */
    private final Provider<TrackerEndpoint> reachTrackerEndpointProvider;

    public TrackingInjectionModule_ProvideTrackerFactory(TrackingInjectionModule module, Provider<Context> contextProvider, Provider<TrackingModuleAdapter> trackingModuleAdapterProvider, Provider<BrainEndpoint> brainEndpointProvider, Provider<TropEndpoint> tropEndpointProvider, Provider<ToastDisplayingEndpoint> toastDisplayingEndpointProvider, Provider<TrackerEndpoint> reachTrackerEndpointProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.trackingModuleAdapterProvider = trackingModuleAdapterProvider;
        this.brainEndpointProvider = brainEndpointProvider;
        this.tropEndpointProvider = tropEndpointProvider;
        this.toastDisplayingEndpointProvider = toastDisplayingEndpointProvider;
        this.reachTrackerEndpointProvider = reachTrackerEndpointProvider;
    }

    @Override
    public Tracker get() {
        // The providers are resolved left to right, so an exception from one stops the later ones
        // from being asked and no Tracker is built.
        return provideTracker(module, contextProvider.get(), trackingModuleAdapterProvider.get(), brainEndpointProvider.get(), tropEndpointProvider.get(), toastDisplayingEndpointProvider.get(), reachTrackerEndpointProvider.get());
    }

    public static TrackingInjectionModule_ProvideTrackerFactory create(TrackingInjectionModule module, Provider<Context> contextProvider, Provider<TrackingModuleAdapter> trackingModuleAdapterProvider, Provider<BrainEndpoint> brainEndpointProvider, Provider<TropEndpoint> tropEndpointProvider, Provider<ToastDisplayingEndpoint> toastDisplayingEndpointProvider, Provider<TrackerEndpoint> reachTrackerEndpointProvider) {
        return new TrackingInjectionModule_ProvideTrackerFactory(module, contextProvider, trackingModuleAdapterProvider, brainEndpointProvider, tropEndpointProvider, toastDisplayingEndpointProvider, reachTrackerEndpointProvider);
    }

    public static Tracker provideTracker(TrackingInjectionModule instance, Context context, TrackingModuleAdapter trackingModuleAdapter, BrainEndpoint brainEndpoint, TropEndpoint tropEndpoint, ToastDisplayingEndpoint toastDisplayingEndpoint, TrackerEndpoint reachTrackerEndpoint) {
        // A null Tracker from the module throws here with this message.
        return Preconditions.checkNotNull(instance.provideTracker(context, trackingModuleAdapter, brainEndpoint, tropEndpoint, toastDisplayingEndpoint, reachTrackerEndpoint), "Cannot return null from a non-@Nullable @Provides method");
    }
}
