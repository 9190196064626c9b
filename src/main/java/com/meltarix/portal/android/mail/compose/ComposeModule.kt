/*
 * Wires the compose feature to the rest of the app. The host calls init with a context and a
 * ComposeModulePlugin. init pulls DAOs and repositories from the database, known-receivers,
 * draft-sync, outbox-sync, domain and tracking modules and builds a Dagger component, which the
 * two getters then return. The plugin goes into that component, so injected classes can call back
 * into the host for accounts, network state, screens and downloads.
 */
package com.meltarix.portal.android.mail.compose

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity

import com.meltarix.portal.android.database.DatabaseModule
import com.meltarix.portal.android.database.entities.AttachmentEntity
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.compose.data.ComposeAccount
import com.meltarix.portal.android.mail.compose.data.ComposeIdentity
import com.meltarix.portal.android.mail.compose.data.QuotedMailAction
import com.meltarix.portal.android.mail.compose.data.attachment.ComposeAttachmentRepresentation
import com.meltarix.portal.android.mail.compose.di.ComposeComponent
import com.meltarix.portal.android.mail.compose.di.ComposeInjectionComponent
import com.meltarix.portal.android.mail.compose.di.ComposeInjectionModule
import com.meltarix.portal.android.mail.compose.di.DaggerComposeInjectionComponent
import com.meltarix.portal.android.mail.compose.helper.InsertableHtmlContent
import com.meltarix.portal.android.mail.compose.rest.ComposeServiceCommunicator
import com.meltarix.portal.android.mail.draftsync.DraftSyncModule
import com.meltarix.portal.android.mail.emig.EmigDomainsModule
import com.meltarix.portal.android.mail.knownreceivers.KnownReceiversModule
import com.meltarix.portal.android.mail.outboxsync.OutboxSyncModule
import com.meltarix.portal.android.mail.tracking.TrackingModule

import io.reactivex.Observable
import io.reactivex.Single

import kotlin.jvm.JvmStatic

class ComposeModule {

    enum class AccountBrand {
        GMX_NET, WEB_DE, GMX_COM, MAIL_COM, ONE_AND_ONE, UNKNOWN
    }

    /**
     * Callbacks the host app implements and passes to init, which places them in
     * ComposeInjectionModule alongside the other dependencies.
     */
    interface ComposeModulePlugin {

        fun syncKeys(password: String?, accountId: Long, requestFeedback: Boolean)

        fun isPayMailAccount(accountId: Long): Boolean
        fun isAccountAvailable(): Boolean
        fun getDefaultAccountId(): Long
        fun isFirstTimeRun(accountId: Long): Boolean
        fun setFirstTimeRunFalse(accountId: Long)
        fun getComposeAccount(accountId: Long): ComposeAccount
        fun getMailQuotaSizeInBytes(accountId: Long): Long
        fun isUpSellingPossible(accountId: Long): Boolean
        fun createLoginScreenIntent(context: Context): Intent
        @Throws(RequestException::class)
        fun getComposeNetworkCommunicator(accountId: Long): ComposeServiceCommunicator
        fun isConnectedToInternet(): Boolean
        fun downloadAttachmentThumbnailUri(attachmentId: Long, accountId: Long): Observable<Uri>
        fun setMailFlag(accountId: Long, mailId: Long, quotedMailAction: QuotedMailAction)
        fun saveAndGetMimeMessageFile(
            accountId: Long,
            identity: ComposeIdentity,
            attachments: List<ComposeAttachmentRepresentation>,
            subject: String,
            bodyText: String,
            quotedContent: InsertableHtmlContent
        ): String
        fun downloadAttachment(attachmentId: Long, accountId: Long): Single<AttachmentEntity>
        fun showPinLockIfNeeded(activity: Activity)
        fun downloadBody(mailId: Long): Observable<Boolean>
        fun doOTTJump(accountId: Long, jumpUrl: String, campaign: String, activity: AppCompatActivity)
        fun startSmartDriveActivityInSelectMode(accountId: Long, activity: AppCompatActivity)

        companion object {
            const val MADE_IN_GERMANY_URL = "http://www.e-mail-made-in-germany.de/"
        }
    }

    companion object {
        /**
         * Set only by init; calling either getter before init throws
         * UninitializedPropertyAccessException because the property is lateinit.
         */
        private lateinit var composeInjectionComponent: ComposeInjectionComponent

        @JvmStatic
        fun init(context: Context, composeModulePlugin: ComposeModulePlugin) {
            // These calls read components from other modules, so init has to run after those
            // modules are able to supply them.
            val databaseComponent = DatabaseModule.getDatabaseComponent()
            val knownReceiversComponent = KnownReceiversModule.getKnownReceiversComponent()
            val draftSyncComponent = DraftSyncModule.getDraftSyncComponent()
            val outboxSyncComponent = OutboxSyncModule.getOutboxSyncComponent()

            // Each call to init builds a new component and replaces the field, and objects
            // obtained earlier from the getters keep referring to the previous one.
            composeInjectionComponent = DaggerComposeInjectionComponent.builder()
                .composeInjectionModule(
                    ComposeInjectionModule(
                        DatabaseModule.getDatabaseComponent().mailIdentitiesDao,
                        databaseComponent.mailDao,
                        EmigDomainsModule.getEmigDomainsComponent().domainRepo,
                        databaseComponent.folderDao,
                        databaseComponent.accountDao,
                        databaseComponent.attachmentDao,
                        knownReceiversComponent.knownReceiversRepo,
                        TrackingModule.getTrackingComponent().tracker,
                        draftSyncComponent.draftRepo,
                        draftSyncComponent.addressParser,
                        context,
                        outboxSyncComponent.outboxRepo,
                        composeModulePlugin
                    )
                )
                .build()
        }

        /**
         * Returns the full injection component for code inside this module; getComposeComponent
         * returns the same instance, typed as ComposeComponent, for outside callers.
         */
        internal fun getComposeInjectionComponent(): ComposeInjectionComponent {
            return composeInjectionComponent
        }

        fun getComposeComponent(): ComposeComponent {
            return composeInjectionComponent
        }
    }
}
