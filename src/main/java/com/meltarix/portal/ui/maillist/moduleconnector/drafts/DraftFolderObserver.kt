package com.meltarix.portal.ui.maillist.moduleconnector.drafts

import com.meltarix.portal.android.mail.draftsync.DraftRepo
import com.meltarix.portal.ui.maillist.moduleconnector.UpdatesFolderObserver

/**
 * Tells the drafts list on the main thread when a draft of any account was stored or deleted.
 */
class DraftFolderObserver(draftRepo: DraftRepo) : UpdatesFolderObserver(draftRepo::getDraftUpdates)
