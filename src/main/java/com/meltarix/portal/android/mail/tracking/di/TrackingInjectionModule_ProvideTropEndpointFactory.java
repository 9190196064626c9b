/*
 * Supplies TropEndpoint objects from the module's provideTropEndpoint, given the module adapter.
 * get() resolves the adapter and defers to the static method, which calls the module and throws if
 * it returns null.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.endpoints.TropEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideTropEndpoint: a TropEndpoint with the module's base URL.
 */
public final class TrackingInjectionModule_ProvideTropEndpointFactory implements Factory<TropEndpoint> {
    private final TrackingInjectionModule module;

    /**
     * Kept as a provider: the adapter is fetched on each get(), never when the factory is built.
     */
    private final Provider<TrackingModuleAdapter> moduleAdapterProvider;

    public TrackingInjectionModule_ProvideTropEndpointFactory(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        this.module = module;
        this.moduleAdapterProvider = moduleAdapterProvider;
    }

    @Override
    public TropEndpoint get() {
        return provideTropEndpoint(module, moduleAdapterProvider.get());
    }

    public static TrackingInjectionModule_ProvideTropEndpointFactory create(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        return new TrackingInjectionModule_ProvideTropEndpointFactory(module, moduleAdapterProvider);
    }

    public static TropEndpoint provideTropEndpoint(TrackingInjectionModule instance, TrackingModuleAdapter moduleAdapter) {
        // The null check is the only work beyond the module call. The endpoint itself decides
        // later, when it gets a pixel, whether its trimmed base URL is empty.
        return Preconditions.checkNotNull(instance.provideTropEndpoint(moduleAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
