/*
 * Exposes the module's provideFolderDao both as a factory and as a static call, each failing with
 * a NullPointerException on a null result. The component uses only the static form and calls it
 * afresh on each getOutboxRepo, rather than caching a FolderDao.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.database.dao.FolderDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OutboxSyncInjectionModule_ProvideFolderDaoFactory implements Factory<FolderDao> {
    private final OutboxSyncInjectionModule module;

    public OutboxSyncInjectionModule_ProvideFolderDaoFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public FolderDao get() {
        return provideFolderDao(module);
    }

    public static OutboxSyncInjectionModule_ProvideFolderDaoFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideFolderDaoFactory(module);
    }

    public static FolderDao provideFolderDao(OutboxSyncInjectionModule instance) {
        return Preconditions.checkNotNull(instance.provideFolderDao(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
