package com.meltarix.portal.evernotejob

import com.evernote.android.job.Job
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.ui.maildetails.helper.NewsletterOptInPreferences
import com.meltarix.portal.ui.smartinbox.SmartInboxPermissionStore

/**
 * Hands the newsletter opt-in answer stored for the account (opted in, or shown and not opted in)
 * to the permission service; a refused or failed call is tried again later.
 */
class NewsletterOptInOptOutJob : Job() {

    override fun onRunJob(params: Params): Result {
        val accountId = params.extras.getLong(ACCOUNT_ID_EXTRA, -1L)
        val component = ComponentProvider.getApplicationComponent()
        val account = component.preferences.getAccount(accountId)
        val optInPreferences = NewsletterOptInPreferences(context)
        if (account == null || !optInPreferences.hasNewsletterOptInState(accountId)) {
            return Result.FAILURE
        }
        val store = SmartInboxPermissionStore(context, component.mailCommunicatorProvider, component.preferences)
        return if (store.setPermission(account.uuid, optInPreferences.getNewsletterOptInState(accountId))) {
            Result.SUCCESS
        } else {
            Result.RESCHEDULE
        }
    }

    companion object {
        const val TAG = "NewsletterOptInOptOutJob"
        const val ACCOUNT_ID_EXTRA = "accountId"
    }
}
