/*
 * Turns TrackingInjectionModule.provideBatchedTrackingPreferences into a Provider of
 * SharedPreferences. get() fetches a Context from its provider and hands it, with the module, to
 * the static method. That method calls the module and rejects a null result.
 */
package com.meltarix.portal.android.mail.tracking.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideBatchedTrackingPreferences: the preferences file that holds the brain batch.
 */
public final class TrackingInjectionModule_ProvideBatchedTrackingPreferencesFactory implements Factory<SharedPreferences> {
    private final TrackingInjectionModule module;

    /**
     * This provider is asked anew on every get(), and the factory holds no Context of its own.
     */
    private final Provider<Context> contextProvider;

    public TrackingInjectionModule_ProvideBatchedTrackingPreferencesFactory(TrackingInjectionModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        return provideBatchedTrackingPreferences(module, contextProvider.get());
    }

    public static TrackingInjectionModule_ProvideBatchedTrackingPreferencesFactory create(TrackingInjectionModule module, Provider<Context> contextProvider) {
        return new TrackingInjectionModule_ProvideBatchedTrackingPreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences provideBatchedTrackingPreferences(TrackingInjectionModule instance, Context context) {
        // If the module returns null, this throws NullPointerException with this message at once
        // instead of passing the null on.
        return Preconditions.checkNotNull(instance.provideBatchedTrackingPreferences(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
