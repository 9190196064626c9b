/*
 * Dagger factory for the mail store's AttachmentDao, which is not the outbox's
 * OutboxAttachmentDao. Both get() and the static provideMailDbAttachmentDao read the DAO the
 * module received at construction and check that it is not null.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.database.dao.AttachmentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Needs only the module. The component calls the static provideMailDbAttachmentDao directly for every OutboxRepo.
 */
public final class OutboxSyncInjectionModule_ProvideMailDbAttachmentDaoFactory implements Factory<AttachmentDao> {
    private final OutboxSyncInjectionModule module;

    /**
     * The module is the factory's only input; create builds a new factory around it on each call.
     */
    public OutboxSyncInjectionModule_ProvideMailDbAttachmentDaoFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public AttachmentDao get() {
        return provideMailDbAttachmentDao(module);
    }

    public static OutboxSyncInjectionModule_ProvideMailDbAttachmentDaoFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideMailDbAttachmentDaoFactory(module);
    }

    public static AttachmentDao provideMailDbAttachmentDao(OutboxSyncInjectionModule instance) {
        // A null DAO from the module ends in a NullPointerException with this message instead of a
        // null injection.
        return Preconditions.checkNotNull(instance.provideMailDbAttachmentDao(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
