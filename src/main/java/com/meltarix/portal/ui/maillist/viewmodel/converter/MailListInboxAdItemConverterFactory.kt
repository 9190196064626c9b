/*
 * Supplies the inbox ad converter for the mail list, wiring it with the ad database client, the
 * Google ad loader and the feature manager it holds.
 */
package com.meltarix.portal.ui.maillist.viewmodel.converter

import com.meltarix.portal.ads.inboxad.GoogleInboxAdLoader
import com.meltarix.portal.ads.inboxad.InboxAdsDatabaseProviderClient
import com.meltarix.portal.featuretoggle.FeatureManager
import dagger.Reusable

@Reusable
class MailListInboxAdItemConverterFactory(private val inboxAdsDatabaseProviderClient: InboxAdsDatabaseProviderClient
,                                         private val googleInboxAdLoader: GoogleInboxAdLoader
,                                         private val featureManager: FeatureManager) {

    /**
     * This getter has no backing field, so each read builds a fresh converter that shares the same
     * three collaborators.
     */
    val converter: MailListInboxAdItemConverterInterface
        get() {
            return MailListUimInboxAdItemConverter(inboxAdsDatabaseProviderClient
                    ,googleInboxAdLoader
                    , featureManager)
        }
}
