/*
 * Builds the compose-screen view model for Android's saved-state machinery. On construction the
 * factory fills its injected fields from the compose module's injection component. Each create
 * call then wraps the framework-supplied SavedStateHandle and hands it to a new
 * ComposeViewModelCompose, along with those fields, RxJava's IO scheduler and the coroutine IO
 * dispatcher. When there is no earlier saved state, the handle starts from a bundle holding an
 * empty ComposeMailData.
 */
package com.meltarix.portal.android.mail.compose

import android.content.Context

import androidx.core.os.bundleOf
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

import com.meltarix.android.pgp.controller.key.KeyManagerHelper
import com.meltarix.android.pgp.db.PGPProviderClientHelper
import com.meltarix.portal.android.database.dao.MailDao
import com.meltarix.portal.android.mail.compose.attachment.AttachmentHandler
import com.meltarix.portal.android.mail.compose.attachment.AttachmentIntentHelper
import com.meltarix.portal.android.mail.compose.data.ComposeMailData
import com.meltarix.portal.android.mail.compose.draft.ComposeIdentityLoader
import com.meltarix.portal.android.mail.compose.draft.ContactLoader
import com.meltarix.portal.android.mail.compose.draft.DraftHandler
import com.meltarix.portal.android.mail.compose.draft.DraftLoader
import com.meltarix.portal.android.mail.compose.draft.MailSender
import com.meltarix.portal.android.mail.compose.draft.QuoteMailLoader
import com.meltarix.portal.android.mail.compose.draft.wrapper.MailToWrapper
import com.meltarix.portal.android.mail.compose.draft.wrapper.ResourceWrapper
import com.meltarix.portal.android.mail.compose.helper.EmailAddressValidator
import com.meltarix.portal.android.mail.compose.helper.FileWrapper
import com.meltarix.portal.android.mail.compose.helper.IdentityFilter
import com.meltarix.portal.android.mail.compose.helper.SavedStateHandlerWrapper
import com.meltarix.portal.android.mail.draftsync.helper.AddressParser
import com.meltarix.portal.android.mail.tracking.Tracker

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

/**
 * The default-args bundle seeds the state handle under the key "state_compose_mail_data", so the
 * view model finds a ComposeMailData there even on a first launch.
 */
class ComposeViewModelFactory constructor(
    savedStateRegistryOwner: SavedStateRegistryOwner
) : AbstractSavedStateViewModelFactory(
    savedStateRegistryOwner,
    bundleOf(
        "state_compose_mail_data" to ComposeMailData()
    )
) {

    /**
     * Injection runs inside the constructor, so every lateinit field below is set before the
     * framework can call create.
     */
    init {
        ComposeModule.getComposeInjectionComponent().inject(this)
    }

    /**
     * Like each field below, this is written only by the inject call in init; reading one before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var applicationContext: Context

    @Inject
    lateinit var tracker: Tracker

    @Inject
    lateinit var composeIdentityService: ComposeIdentityLoader

    @Inject
    lateinit var contactLoader: ContactLoader

    @Inject
    lateinit var composeModulePlugin: ComposeModule.ComposeModulePlugin

    @Inject
    lateinit var identityFilter: IdentityFilter

    @Inject
    lateinit var resourceWrapper: ResourceWrapper

    @Inject
    lateinit var attachmentIntentHelper: AttachmentIntentHelper

    @Inject
    lateinit var attachmentHandler: AttachmentHandler

    @Inject
    lateinit var composeRepo: ComposeRepo

    @Inject
    lateinit var draftHandler: DraftHandler

    @Inject
    lateinit var draftLoader: DraftLoader

    @Inject
    lateinit var quoteMailLoader: QuoteMailLoader

    @Inject
    lateinit var mailSender: MailSender

    @Inject
    lateinit var mailDao: MailDao

    @Inject
    lateinit var emailAddressValidator: EmailAddressValidator

    @Inject
    lateinit var addressParser: AddressParser

    @Inject
    lateinit var fileWrapper: FileWrapper

    @Inject
    lateinit var pgpProviderClientHelper: PGPProviderClientHelper

    @Inject
    lateinit var keyManagerHelper: KeyManagerHelper

    /**
     * Neither key nor modelClass picks the type: every call returns a ComposeViewModelCompose, and
     * the framework supplies a handle already restored from saved state or seeded with the default
     * bundle.
     */
    override fun <T : ViewModel?> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T & Any {
        // MailToWrapper is built fresh for each view model rather than injected, and the final
        // cast to T & Any relies on the caller asking for this view model class.
        return ComposeViewModelCompose(
            savedStateHandlerWrapper = SavedStateHandlerWrapper(stateHandle = handle),
            scheduler = Schedulers.io(),
            composeIdentityLoader = composeIdentityService,
            addressParser = addressParser,
            emailAddressValidator = emailAddressValidator,
            mailSender = mailSender,
            quoteMailLoader = quoteMailLoader,
            mailDao = mailDao,
            resourceProvider = resourceWrapper,
            contactLoader = contactLoader,
            attachmentHandler = attachmentHandler,
            composeModulePlugin = composeModulePlugin,
            draftHandler = draftHandler,
            attachmentIntentHelper = attachmentIntentHelper,
            mailToWrapper = MailToWrapper(),
            identityFilter = identityFilter,
            draftLoader = draftLoader,
            composeRepo = composeRepo,
            fileWrapper = fileWrapper,
            ioDispatcher = Dispatchers.IO,
            tracker = tracker,
            pgpProviderClientHelper = pgpProviderClientHelper,
            keyManagerHelper = keyManagerHelper
        ) as (T & Any)
    }
}
