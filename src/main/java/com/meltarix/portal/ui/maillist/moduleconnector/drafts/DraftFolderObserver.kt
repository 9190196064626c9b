package com.meltarix.portal.ui.maillist.moduleconnector.drafts

import com.meltarix.portal.android.mail.draftsync.DraftRepo
import com.meltarix.portal.ui.maillist.MailListObserver
import com.meltarix.portal.ui.maillist.MailListUpdateObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Tells the drafts list on the main thread when a draft of any account was stored or deleted.
 */
class DraftFolderObserver(private val draftRepo: DraftRepo) : MailListObserver {

    private var mailListUpdateObserver: MailListUpdateObserver? = null

    private var job: Job? = null

    override fun register() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // The first emission is the content when registering, not a change.
            draftRepo.getDraftUpdates().drop(1).collect {
                mailListUpdateObserver?.onFolderContentChanged()
            }
        }
    }

    override fun unregister() {
        job?.cancel()
        job = null
    }

    override fun setMailListUpdateObserver(mailListUpdateObserver: MailListUpdateObserver) {
        this.mailListUpdateObserver = mailListUpdateObserver
    }
}
