/*
 * Dagger factory for the Tracker binding. Each get() reaches, through the module, the Provider
 * that init was given.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.mail.tracking.Tracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Unscoped: every get() asks the module for the app's tracker again.
 */
public final class OutboxSyncInjectionModule_ProvideTrackerFactory implements Factory<Tracker> {
    private final OutboxSyncInjectionModule module;

    public OutboxSyncInjectionModule_ProvideTrackerFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public Tracker get() {
        // Nothing is kept between calls, so two injections may receive different trackers if the
        // app's provider changes its answer.
        return provideTracker(module);
    }

    public static OutboxSyncInjectionModule_ProvideTrackerFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideTrackerFactory(module);
    }

    public static Tracker provideTracker(OutboxSyncInjectionModule instance) {
        // A null tracker from the app's provider fails here with a NullPointerException.
        return Preconditions.checkNotNull(instance.provideTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
