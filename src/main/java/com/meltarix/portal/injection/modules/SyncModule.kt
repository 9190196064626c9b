/*
 * Contributes five virtual-folder sync implementations into a Dagger map multibinding, so that
 * consumers can receive a Map<String, BaseVirtualFolderSync> and choose a sync by its string key.
 * Every provider takes the same six injected dependencies. It passes them to its sync constructor
 * in the same argument order, together with a newly built RestUiController and the
 * ConversionHelper returned by getInstance(). None of the providers is scoped, so Dagger builds
 * new sync objects each time it resolves the map.
 */
package com.meltarix.portal.injection.modules

import com.meltarix.portal.adapter.RestUiController
import com.meltarix.portal.commands.mail.CommandFactory
import com.meltarix.portal.commands.mail.rest.SearchRequestExecutor
import com.meltarix.portal.core.restmail.sync.BaseVirtualFolderSync
import com.meltarix.portal.core.restmail.sync.SyncPreferences
import com.meltarix.portal.core.restmail.sync.virtualfolder.ConversationsSync
import com.meltarix.portal.core.restmail.sync.virtualfolder.FavoritesSync
import com.meltarix.portal.core.restmail.sync.virtualfolder.GeneralSync
import com.meltarix.portal.core.restmail.sync.virtualfolder.NewsletterSync
import com.meltarix.portal.core.restmail.sync.virtualfolder.SocialMediaSync
import com.meltarix.portal.core.restmail.sync.virtualfolder.VirtualFolderQueryProvider
import com.meltarix.portal.database.providers.clients.FolderProviderClient
import com.meltarix.portal.database.providers.clients.MailProviderClient
import com.meltarix.portal.helper.ConversionHelper

import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import dagger.multibindings.StringKey

/**
 * All entries share one map, so Dagger fails at compile time if two providers, here or in another
 * installed module, use the same string key. Lookups must match the key text exactly.
 */
@Module
class SyncModule {

    /**
     * Registered under "favorites_folder". The return type is declared as BaseVirtualFolderSync
     * rather than the concrete class because the map's value type comes from the provider's
     * declared return type.
     */
    @Provides
    @IntoMap
    @StringKey("favorites_folder")
    fun provideFavoritesFolderSync(
        folderProviderClient: FolderProviderClient,
        mailProviderClient: MailProviderClient,
        syncPreferences: SyncPreferences,
        commandFactory: CommandFactory,
        searchRequestExecutor: SearchRequestExecutor,
        virtualFolderQueryProvider: VirtualFolderQueryProvider
    ): BaseVirtualFolderSync {
        // RestUiController is constructed inline rather than injected, so this sync gets its own
        // instance, shared with no other sync.
        return FavoritesSync(
            folderProviderClient,
            mailProviderClient,
            syncPreferences,
            commandFactory,
            RestUiController(),
            ConversionHelper.getInstance(),
            searchRequestExecutor,
            virtualFolderQueryProvider
        )
    }

    /**
     * Same wiring as the favorites provider, differing only in the key and the concrete class.
     */
    @Provides
    @IntoMap
    @StringKey("newsletter_folder")
    fun provideNewsLetterFolderSync(
        folderProviderClient: FolderProviderClient,
        mailProviderClient: MailProviderClient,
        syncPreferences: SyncPreferences,
        commandFactory: CommandFactory,
        searchRequestExecutor: SearchRequestExecutor,
        virtualFolderQueryProvider: VirtualFolderQueryProvider
    ): BaseVirtualFolderSync {
        return NewsletterSync(
            folderProviderClient,
            mailProviderClient,
            syncPreferences,
            commandFactory,
            RestUiController(),
            ConversionHelper.getInstance(),
            searchRequestExecutor,
            virtualFolderQueryProvider
        )
    }

    /**
     * "general_folder" entry, built with the same arguments as the other providers.
     */
    @Provides
    @IntoMap
    @StringKey("general_folder")
    fun provideGeneralFolderSync(
        folderProviderClient: FolderProviderClient,
        mailProviderClient: MailProviderClient,
        syncPreferences: SyncPreferences,
        commandFactory: CommandFactory,
        searchRequestExecutor: SearchRequestExecutor,
        virtualFolderQueryProvider: VirtualFolderQueryProvider
    ): BaseVirtualFolderSync {
        return GeneralSync(
            folderProviderClient,
            mailProviderClient,
            syncPreferences,
            commandFactory,
            RestUiController(),
            ConversionHelper.getInstance(),
            searchRequestExecutor,
            virtualFolderQueryProvider
        )
    }

    /**
     * The key here is "conversations_folders", and a consumer has to request exactly this string
     * to get the conversations sync.
     */
    @Provides
    @IntoMap
    @StringKey("conversations_folders")
    fun provideConversationsFolderSync(
        folderProviderClient: FolderProviderClient,
        mailProviderClient: MailProviderClient,
        syncPreferences: SyncPreferences,
        commandFactory: CommandFactory,
        searchRequestExecutor: SearchRequestExecutor,
        virtualFolderQueryProvider: VirtualFolderQueryProvider
    ): BaseVirtualFolderSync {
        return ConversationsSync(
            folderProviderClient,
            mailProviderClient,
            syncPreferences,
            commandFactory,
            RestUiController(),
            ConversionHelper.getInstance(),
            searchRequestExecutor,
            virtualFolderQueryProvider
        )
    }

    /**
     * "social_media_folder" entry. As with the others, its RestUiController is private to this
     * sync.
     */
    @Provides
    @IntoMap
    @StringKey("social_media_folder")
    fun provideSocialMediaFolderSync(
        folderProviderClient: FolderProviderClient,
        mailProviderClient: MailProviderClient,
        syncPreferences: SyncPreferences,
        commandFactory: CommandFactory,
        searchRequestExecutor: SearchRequestExecutor,
        virtualFolderQueryProvider: VirtualFolderQueryProvider
    ): BaseVirtualFolderSync {
        return SocialMediaSync(
            folderProviderClient,
            mailProviderClient,
            syncPreferences,
            commandFactory,
            RestUiController(),
            ConversionHelper.getInstance(),
            searchRequestExecutor,
            virtualFolderQueryProvider
        )
    }
}
