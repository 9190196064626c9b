/*
 * Supplies ToastDisplayingEndpoint objects that the module's provideToastEndpoint builds from the
 * module adapter. get() pulls the adapter from its provider and forwards both to the static
 * method. That method throws NullPointerException if the module returns null. Nothing is cached,
 * so each get() yields what the module returns for that call.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.endpoints.ToastDisplayingEndpoint;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideToastEndpoint: a ToastDisplayingEndpoint.
 */
public final class TrackingInjectionModule_ProvideToastEndpointFactory implements Factory<ToastDisplayingEndpoint> {
    private final TrackingInjectionModule module;

    /**
     * Queried once per get() of this factory, before the module is called.
     */
    private final Provider<TrackingModuleAdapter> moduleAdapterProvider;

    public TrackingInjectionModule_ProvideToastEndpointFactory(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        this.module = module;
        this.moduleAdapterProvider = moduleAdapterProvider;
    }

    @Override
    public ToastDisplayingEndpoint get() {
        return provideToastEndpoint(module, moduleAdapterProvider.get());
    }

    public static TrackingInjectionModule_ProvideToastEndpointFactory create(TrackingInjectionModule module, Provider<TrackingModuleAdapter> moduleAdapterProvider) {
        return new TrackingInjectionModule_ProvideToastEndpointFactory(module, moduleAdapterProvider);
    }

    public static ToastDisplayingEndpoint provideToastEndpoint(TrackingInjectionModule instance, TrackingModuleAdapter moduleAdapter) {
        return Preconditions.checkNotNull(instance.provideToastEndpoint(moduleAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
