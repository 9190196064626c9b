/*
 * Contributes six VirtualFolder objects into a Dagger map keyed by integer, which gives consumers
 * a Map<Int, VirtualFolder>. Each folder receives the FeatureManager wrapped in dagger.Lazy, so
 * the manager is not created until a folder first calls get(). Later get() calls on the same Lazy
 * return that same instance. The providers are unscoped, so each resolution of the map builds new
 * folder objects.
 */
package com.meltarix.portal.injection.modules

import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.ConversationsFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.FavoritesFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.GeneralFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.NewsletterFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.SocialMediaFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.UnifiedInboxFolder
import com.meltarix.portal.core.restmail.sync.virtualfolder.folders.VirtualFolder
import com.meltarix.portal.featuretoggle.FeatureManager

import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntKey
import dagger.multibindings.IntoMap

/**
 * Integer keys must stay unique across every module contributing to this map, or Dagger rejects
 * the graph at compile time. Declaration order has no effect on the map.
 */
@Module
class VirtualFolderModule {

    @Provides
    @IntKey(12)
    @IntoMap
    fun provideGenereralFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return GeneralFolder(featureManager)
    }

    @Provides
    @IntKey(9)
    @IntoMap
    fun provideFavoritesFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return FavoritesFolder(featureManager)
    }

    @Provides
    @IntKey(13)
    @IntoMap
    fun provideConversationsFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return ConversationsFolder(featureManager)
    }

    @Provides
    @IntKey(10)
    @IntoMap
    fun provideNewsletterFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return NewsletterFolder(featureManager)
    }

    @Provides
    @IntKey(14)
    @IntoMap
    fun provideSocialMediaFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return SocialMediaFolder(featureManager)
    }

    @Provides
    @IntKey(-1)
    @IntoMap
    fun provideUnifiedInboxFolder(featureManager: Lazy<FeatureManager>): VirtualFolder {
        return UnifiedInboxFolder(featureManager)
    }
}
