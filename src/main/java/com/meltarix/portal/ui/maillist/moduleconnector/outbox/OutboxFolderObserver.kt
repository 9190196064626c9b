package com.meltarix.portal.ui.maillist.moduleconnector.outbox

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo
import com.meltarix.portal.ui.maillist.MailListObserver
import com.meltarix.portal.ui.maillist.MailListUpdateObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Tells the outbox list on the main thread when a mail of any account entered or left the outbox
 * or changed its send state.
 */
class OutboxFolderObserver(private val outboxRepo: OutboxRepo) : MailListObserver {

    private var mailListUpdateObserver: MailListUpdateObserver? = null

    private var job: Job? = null

    override fun register() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // The first emission is the content when registering, not a change.
            outboxRepo.getOutboxUpdates().drop(1).collect {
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
