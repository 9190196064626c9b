package com.meltarix.portal.android.mail.outboxsync

import android.content.Context
import com.meltarix.portal.android.database.dao.AttachmentDao
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.mail.outboxsync.di.DaggerOutboxSyncInjectionComponent
import com.meltarix.portal.android.mail.outboxsync.di.OutboxSyncInjectionComponent
import com.meltarix.portal.android.mail.outboxsync.di.OutboxSyncInjectionModule
import com.meltarix.portal.android.mail.tracking.Tracker
import javax.inject.Provider

/**
 * The entry point of the outbox module: the app calls [init] once at start and then takes what it
 * needs from [getOutboxSyncComponent].
 */
class OutboxSyncModule private constructor() {

    companion object {

        /**
         * The module's own graph, for its classes.
         */
        internal lateinit var outboxSyncComponent: OutboxSyncInjectionComponent
            private set

        /**
         * Builds the module's graph; a later call replaces it. The adapter and the tracker are
         * taken when first needed, so they may come from parts of the app started later.
         */
        @JvmStatic
        fun init(
            context: Context,
            moduleAdapter: Provider<OutboxSyncModuleAdapter>,
            tracker: Provider<Tracker>,
            mailDao: MailDao,
            folderDao: FolderDao,
            mailDbAttachmentDao: AttachmentDao
        ) {
            outboxSyncComponent = DaggerOutboxSyncInjectionComponent.builder()
                .outboxSyncInjectionModule(
                    OutboxSyncInjectionModule(
                        context.applicationContext, moduleAdapter, tracker, mailDao, folderDao, mailDbAttachmentDao
                    )
                )
                .build()
        }

        /**
         * @throws IllegalStateException before [init]
         */
        @JvmStatic
        fun getOutboxSyncComponent(): OutboxSyncComponent {
            check(::outboxSyncComponent.isInitialized) { "OutboxSyncModule.init has not been called" }
            return outboxSyncComponent
        }
    }
}
