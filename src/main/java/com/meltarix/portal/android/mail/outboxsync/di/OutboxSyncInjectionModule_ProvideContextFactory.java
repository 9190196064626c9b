/*
 * Adapts the module's provideContext into a factory whose every get calls the module again and
 * throws a NullPointerException if the module returns null. Caching comes only from the
 * SingleCheck wrapper in the component.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutboxSyncInjectionModule_ProvideContextFactory implements Factory<Context> {
    private final OutboxSyncInjectionModule module;

    public OutboxSyncInjectionModule_ProvideContextFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext(module);
    }

    public static OutboxSyncInjectionModule_ProvideContextFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideContextFactory(module);
    }

    /**
     * Static, so a checked context can be obtained without creating a factory.
     */
    public static Context provideContext(OutboxSyncInjectionModule instance) {
        return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
