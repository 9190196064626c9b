/*
 * Wraps the module's provideAttachmentDao as a factory. Each get resolves the database from
 * dbProvider and passes it to the module, and the static method rejects a null DAO with a
 * NullPointerException carrying the message shown. The component wraps this factory in
 * DoubleCheck, so in practice the module method runs once per component.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.mail.outboxsync.OutboxDatabase;
import com.meltarix.portal.android.mail.outboxsync.dao.OutboxAttachmentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OutboxSyncInjectionModule_ProvideAttachmentDaoFactory implements Factory<OutboxAttachmentDao> {
    private final OutboxSyncInjectionModule module;

    private final Provider<OutboxDatabase> dbProvider;

    public OutboxSyncInjectionModule_ProvideAttachmentDaoFactory(OutboxSyncInjectionModule module,
            Provider<OutboxDatabase> dbProvider) {
        this.module = module;
        this.dbProvider = dbProvider;
    }

    @Override
    public OutboxAttachmentDao get() {
        // There is no caching here, so every call reaches dbProvider and the module again.
        return provideAttachmentDao(module, dbProvider.get());
    }

    public static OutboxSyncInjectionModule_ProvideAttachmentDaoFactory create(OutboxSyncInjectionModule module,
            Provider<OutboxDatabase> dbProvider) {
        return new OutboxSyncInjectionModule_ProvideAttachmentDaoFactory(module, dbProvider);
    }

    public static OutboxAttachmentDao provideAttachmentDao(OutboxSyncInjectionModule instance,
            OutboxDatabase db) {
        return Preconditions.checkNotNull(instance.provideAttachmentDao(db), "Cannot return null from a non-@Nullable @Provides method");
    }
}
