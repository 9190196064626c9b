package com.meltarix.portal.ui.maillist.moduleconnector

import com.meltarix.portal.ui.maillist.MailListObserver
import com.meltarix.portal.ui.maillist.MailListUpdateObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * Tells a module's mail list on the main thread each time the module's store reports a change.
 */
abstract class UpdatesFolderObserver(private val updates: () -> Flow<*>) : MailListObserver {

    private var mailListUpdateObserver: MailListUpdateObserver? = null

    private var job: Job? = null

    override fun register() {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // The first emission is the content when registering, not a change.
            updates().drop(1).collect {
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
