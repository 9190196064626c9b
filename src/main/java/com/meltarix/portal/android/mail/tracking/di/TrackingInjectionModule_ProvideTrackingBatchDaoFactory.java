/*
 * Provides TrackingBatchDao objects. get() takes SharedPreferences from its provider, and the
 * module's provideTrackingBatchDao wraps them in a DAO, which is checked for null before it is
 * returned.
 */
package com.meltarix.portal.android.mail.tracking.di;

import android.content.SharedPreferences;

import com.meltarix.portal.android.mail.tracking.helper.TrackingBatchDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingInjectionModule.provideTrackingBatchDao: a TrackingBatchDao on the batch preferences.
 */
public final class TrackingInjectionModule_ProvideTrackingBatchDaoFactory implements Factory<TrackingBatchDao> {
    private final TrackingInjectionModule module;

    /**
     * The preferences are asked for on each get(); which file they are depends on the provider
     * passed in.
     */
    private final Provider<SharedPreferences> batchedTrackingPrefsProvider;

    public TrackingInjectionModule_ProvideTrackingBatchDaoFactory(TrackingInjectionModule module, Provider<SharedPreferences> batchedTrackingPrefsProvider) {
        this.module = module;
        this.batchedTrackingPrefsProvider = batchedTrackingPrefsProvider;
    }

    @Override
    public TrackingBatchDao get() {
        return provideTrackingBatchDao(module, batchedTrackingPrefsProvider.get());
    }

    public static TrackingInjectionModule_ProvideTrackingBatchDaoFactory create(TrackingInjectionModule module, Provider<SharedPreferences> batchedTrackingPrefsProvider) {
        return new TrackingInjectionModule_ProvideTrackingBatchDaoFactory(module, batchedTrackingPrefsProvider);
    }

    public static TrackingBatchDao provideTrackingBatchDao(TrackingInjectionModule instance, SharedPreferences batchedTrackingPrefs) {
        // Lets a caller build a DAO on preferences it already holds. A null from the module still
        // throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideTrackingBatchDao(batchedTrackingPrefs), "Cannot return null from a non-@Nullable @Provides method");
    }
}
