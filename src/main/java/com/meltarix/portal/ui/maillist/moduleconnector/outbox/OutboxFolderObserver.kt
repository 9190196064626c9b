package com.meltarix.portal.ui.maillist.moduleconnector.outbox

import com.meltarix.portal.android.mail.outboxsync.OutboxRepo
import com.meltarix.portal.ui.maillist.moduleconnector.UpdatesFolderObserver

/**
 * Tells the outbox list on the main thread when a mail of any account entered or left the outbox
 * or changed its send state.
 */
class OutboxFolderObserver(outboxRepo: OutboxRepo) : UpdatesFolderObserver(outboxRepo::getOutboxUpdates)
