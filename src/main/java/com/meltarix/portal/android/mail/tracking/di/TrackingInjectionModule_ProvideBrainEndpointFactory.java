/*
 * Supplies BrainEndpoint instances from TrackingInjectionModule.provideBrainEndpoint. get() first
 * resolves the batch DAO, then the module adapter, then the user-agent id provider, each from the
 * provider held since construction. It passes them with the module to the static method. That
 * method is the one place the module is called and its result checked for null, and it can also be
 * called directly with ready objects. The factory keeps no endpoint, so every get() returns
 * whatever the module builds for that call.
 */
package com.meltarix.portal.android.mail.tracking.di;

import com.meltarix.portal.android.mail.tracking.TrackingModuleAdapter;
import com.meltarix.portal.android.mail.tracking.endpoints.BrainEndpoint;
import com.meltarix.portal.android.mail.tracking.helper.TrackingBatchDao;
import com.meltarix.portal.android.mail.tracking.helper.UserAgentIdProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideBrainEndpoint: a BrainEndpoint with the module's base URL and id.
 */
public final class TrackingInjectionModule_ProvideBrainEndpointFactory implements Factory<BrainEndpoint> {
    private final TrackingInjectionModule module;

    /**
     * The three dependency providers are kept, not their values, so each get() uses what they
     * return at that moment.
     */
    private final Provider<TrackingBatchDao> trackingBatchDaoProvider;

    private final Provider<TrackingModuleAdapter> moduleAdapterProvider;

    private final Provider<UserAgentIdProvider> userAgentIdProviderProvider;

    public TrackingInjectionModule_ProvideBrainEndpointFactory(TrackingInjectionModule module, Provider<TrackingBatchDao> trackingBatchDaoProvider, Provider<TrackingModuleAdapter> moduleAdapterProvider, Provider<UserAgentIdProvider> userAgentIdProviderProvider) {
        this.module = module;
        this.trackingBatchDaoProvider = trackingBatchDaoProvider;
        this.moduleAdapterProvider = moduleAdapterProvider;
        this.userAgentIdProviderProvider = userAgentIdProviderProvider;
    }

    @Override
    public BrainEndpoint get() {
        return provideBrainEndpoint(module, trackingBatchDaoProvider.get(), moduleAdapterProvider.get(), userAgentIdProviderProvider.get());
    }

    public static TrackingInjectionModule_ProvideBrainEndpointFactory create(TrackingInjectionModule module, Provider<TrackingBatchDao> trackingBatchDaoProvider, Provider<TrackingModuleAdapter> moduleAdapterProvider, Provider<UserAgentIdProvider> userAgentIdProviderProvider) {
        return new TrackingInjectionModule_ProvideBrainEndpointFactory(module, trackingBatchDaoProvider, moduleAdapterProvider, userAgentIdProviderProvider);
    }

    public static BrainEndpoint provideBrainEndpoint(TrackingInjectionModule instance, TrackingBatchDao trackingBatchDao, TrackingModuleAdapter moduleAdapter, UserAgentIdProvider userAgentIdProvider) {
        // Throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(instance.provideBrainEndpoint(trackingBatchDao, moduleAdapter, userAgentIdProvider), "Cannot return null from a non-@Nullable @Provides method");
    }
}
