/*
 * Builds InfOnlineReachTracker objects. get() resolves the module adapter and calls the module's
 * provideReachTracker with it through the static method, which refuses a null result. The factory
 * stores only the module and the adapter provider.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.InfOnlineReachTracker;
import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideReachTracker: a new InfOnlineReachTracker; the component keeps one (TrackingScope).
 */
public final class TrackingInjectionModule_ProvideReachTrackerFactory implements Factory<InfOnlineReachTracker> {
    private final TrackingInjectionModule module;

    /**
     * Resolved on every get(). This factory caches nothing itself, so each call yields whatever
     * the module returns then.
     */
    private final Provider<TrackingModuleAdapter> moduleAdapterProvider;

    public TrackingInjectionModule_ProvideReachTrackerFactory(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        this.module = module;
        this.moduleAdapterProvider = moduleAdapterProvider;
    }

    @Override
    public InfOnlineReachTracker get() {
        return provideReachTracker(module, moduleAdapterProvider.get());
    }

    public static TrackingInjectionModule_ProvideReachTrackerFactory create(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        return new TrackingInjectionModule_ProvideReachTrackerFactory(module, moduleAdapterProvider);
    }

    public static InfOnlineReachTracker provideReachTracker(TrackingInjectionModule instance, TrackingModuleAdapter moduleAdapter) {
        // Calling this directly skips the provider and uses the given adapter as it is; the null
        // check still applies.
        return Preconditions.checkNotNull(instance.provideReachTracker(moduleAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
