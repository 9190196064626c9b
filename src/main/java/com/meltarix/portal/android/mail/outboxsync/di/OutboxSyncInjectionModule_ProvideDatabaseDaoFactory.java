/*
 * Turns the module's provideDatabaseDao into a factory. Each get pulls the database from
 * dbProvider, hands it to the module and fails with a NullPointerException if the DAO comes back
 * null. In the component, both this factory and its database provider are DoubleCheck-wrapped, so
 * one OutboxDao sits on one database.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.mail.outboxsync.OutboxDatabase;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OutboxSyncInjectionModule_ProvideDatabaseDaoFactory implements Factory<OutboxDao> {
    private final OutboxSyncInjectionModule module;

    private final Provider<OutboxDatabase> dbProvider;

    public OutboxSyncInjectionModule_ProvideDatabaseDaoFactory(OutboxSyncInjectionModule module,
            Provider<OutboxDatabase> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public OutboxDao get() {
        return provideDatabaseDao(module, dbProvider.get());
    }

    public static OutboxSyncInjectionModule_ProvideDatabaseDaoFactory create(OutboxSyncInjectionModule module,
            Provider<OutboxDatabase> dbProvider) {
        return new OutboxSyncInjectionModule_ProvideDatabaseDaoFactory(module, dbProvider);
    }

    public static OutboxDao provideDatabaseDao(OutboxSyncInjectionModule instance, OutboxDatabase db) {
        return Preconditions.checkNotNull(instance.provideDatabaseDao(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
