/*
 * Dagger factory for the MailDao binding. Both get() and the static provideMailDao go through the
 * module, which returns the DAO it received at construction, and check that it is not null.
 */
package com.meltarix.portal.android.mail.outboxsync.di;

import com.meltarix.portal.android.database.dao.MailDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Needs only the module. The component calls the static provideMailDao directly for every OutboxRepo.
 */
public final class OutboxSyncInjectionModule_ProvideMailDaoFactory implements Factory<MailDao> {
    private final OutboxSyncInjectionModule module;

    public OutboxSyncInjectionModule_ProvideMailDaoFactory(OutboxSyncInjectionModule module) {
        this.module = module;
    }

    @Override
    public MailDao get() {
        return provideMailDao(module);
    }

    public static OutboxSyncInjectionModule_ProvideMailDaoFactory create(OutboxSyncInjectionModule module) {
        return new OutboxSyncInjectionModule_ProvideMailDaoFactory(module);
    }

    public static MailDao provideMailDao(OutboxSyncInjectionModule instance) {
        // checkNotNull throws a NullPointerException with this message if the module returns null,
        // so a null DAO given to init fails at injection time.
        return Preconditions.checkNotNull(instance.provideMailDao(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
