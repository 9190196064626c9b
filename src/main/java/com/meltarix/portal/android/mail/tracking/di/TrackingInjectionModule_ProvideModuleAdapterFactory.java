/*
 * Exposes the TrackingModuleAdapter of a TrackingInjectionModule as a Provider, so factories such
 * as those for the endpoints and the tracker can take it as a dependency. Every get() asks the
 * module again and checks the answer for null.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for TrackingInjectionModule.provideModuleAdapter: the app's adapter the module was built with.
 */
public final class TrackingInjectionModule_ProvideModuleAdapterFactory implements Factory<TrackingModuleAdapter> {
    private final TrackingInjectionModule module;

    public TrackingInjectionModule_ProvideModuleAdapterFactory(TrackingInjectionModule module) {
        this.module = module;
    }

    @Override
    public TrackingModuleAdapter get() {
        return provideModuleAdapter(module);
    }

    public static TrackingInjectionModule_ProvideModuleAdapterFactory create(TrackingInjectionModule module) {
        return new TrackingInjectionModule_ProvideModuleAdapterFactory(module);
    }

    public static TrackingModuleAdapter provideModuleAdapter(TrackingInjectionModule instance) {
        // Fails with NullPointerException rather than passing a null adapter on to the objects
        // built from it.
        return Preconditions.checkNotNull(instance.provideModuleAdapter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
