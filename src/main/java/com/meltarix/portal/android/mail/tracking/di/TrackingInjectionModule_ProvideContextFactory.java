/*
 * Hands out the Context held by TrackingInjectionModule. Both get() and the static method go
 * through the module's provideContext, and a null from it throws at once.
 */
package com.meltarix.portal.android.mail.tracking.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for TrackingInjectionModule.provideContext: the application context the module was built with.
 */
public final class TrackingInjectionModule_ProvideContextFactory implements Factory<Context> {
    /**
     * This is the only state: the context comes from the module itself, so no other provider is
     * needed.
     */
    private final TrackingInjectionModule module;

    public TrackingInjectionModule_ProvideContextFactory(TrackingInjectionModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static TrackingInjectionModule_ProvideContextFactory create(TrackingInjectionModule module) {
        return new TrackingInjectionModule_ProvideContextFactory(module);
    }

    public static Context provideContext(TrackingInjectionModule instance) {
        return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
