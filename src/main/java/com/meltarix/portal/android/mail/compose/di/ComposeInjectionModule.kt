/*
 * Hands the objects of the app and other modules into the compose graph. The constructor receives
 * them once, and each @Provides method returns the stored instance unchanged, so the graph gives
 * out the very objects this module was built with. The compose repo is the one thing built here,
 * from a network executor over the context and plugin together with the account DAO.
 */
package com.meltarix.portal.android.mail.compose.di

import android.content.Context
import com.meltarix.portal.android.database.dao.AccountDao
import com.meltarix.portal.android.database.dao.AttachmentDao
import com.meltarix.portal.android.database.dao.FolderDao
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.mail.compose.ComposeModule
import com.meltarix.portal.android.mail.compose.ComposeRepo
import com.meltarix.portal.android.mail.compose.rest.ComposeNetworkExecutor
import com.meltarix.portal.android.mail.draftsync.DraftRepo
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.emig.EmigDomainsModule
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversRepo
import com.meltarix.portal.android.mail.outboxsync.OutboxRepo
import com.meltarix.portal.android.mail.tracking.Tracker
import dagger.Module
import dagger.Provides

/**
 * What the compose module takes from the app and the other modules.
 */
@Module
class ComposeInjectionModule(
    private val mailIdentitiesDao: AccountDao,
    private val mailDao: MailDao,
    private val domainRepo: EmigDomainsModule.DomainRepo,
    private val folderDao: FolderDao,
    private val accountDao: AccountDao,
    private val attachmentDao: AttachmentDao,
    private val knownReceiversRepo: KnownReceiversRepo,
    private val tracker: Tracker,
    private val draftRepo: DraftRepo,
    private val addressParser: AddressParser,
    private val context: Context,
    private val outboxRepo: OutboxRepo,
    private val composeModulePlugin: ComposeModule.ComposeModulePlugin
) {

    /**
     * The compose graph's providers and its inject method read their context from here.
     */
    @Provides
    fun provideContext(): Context = context

    /**
     * The same MailDao goes both to the quote loader and to the view model factory.
     */
    @Provides
    fun provideMailDao(): MailDao = mailDao

    @Provides
    fun provideKnownReceiversRepo(): KnownReceiversRepo = knownReceiversRepo

    @Provides
    fun provideTracker(): Tracker = tracker

    @Provides
    fun provideDraftRepo(): DraftRepo = draftRepo

    @Provides
    fun provideAddressParser(): AddressParser = addressParser

    @Provides
    fun provideOutboxRepo(): OutboxRepo = outboxRepo

    @Provides
    fun provideComposeModulePlugin(): ComposeModule.ComposeModulePlugin = composeModulePlugin

    /**
     * Unscoped: each call builds a new ComposeRepo over a new ComposeNetworkExecutor. The
     * component calls it once per inject, so each injected factory gets its own repo.
     */
    @Provides
    fun provideComposeRepo(): ComposeRepo = ComposeRepo(ComposeNetworkExecutor(context, composeModulePlugin), accountDao)
}
