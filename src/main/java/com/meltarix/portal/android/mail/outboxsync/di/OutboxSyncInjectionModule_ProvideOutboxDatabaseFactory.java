/*
 * Dagger factory for the outbox database. Each get() first resolves the Context through
 * contextProvider and then has the module build the database with Room's databaseBuilder under
 * OutboxDatabase.NAME.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import android.content.Context;

import com.meltarix.portal.android.mail.outboxsync.OutboxDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new OutboxDatabase on every get(). The component wraps it in DoubleCheck, so one
 * database is shared.
 */
public final class OutboxSyncInjectionModule_ProvideOutboxDatabaseFactory implements Factory<OutboxDatabase> {
    private final OutboxSyncInjectionModule module;

    private final Provider<Context> contextProvider;

    public OutboxSyncInjectionModule_ProvideOutboxDatabaseFactory(OutboxSyncInjectionModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public OutboxDatabase get() {
        // The context is fetched again on every call, not at construction, so the factory can be
        // created before anything asks for the context.
        return provideOutboxDatabase(module, contextProvider.get());
    }

    public static OutboxSyncInjectionModule_ProvideOutboxDatabaseFactory create(OutboxSyncInjectionModule module,
            Provider<Context> contextProvider) {
        return new OutboxSyncInjectionModule_ProvideOutboxDatabaseFactory(module, contextProvider);
    }

    public static OutboxDatabase provideOutboxDatabase(OutboxSyncInjectionModule instance, Context context) {
        // A null database from the module throws a NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideOutboxDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
