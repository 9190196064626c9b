package com.meltarix.portal.android.mail.draftsync

import com.meltarix.portal.android.mail.draftsync.helper.AddressParser

/**
 * The drafts module's objects for the other modules: the app hands over its draft store through
 * [init].
 */
class DraftSyncModule private constructor() {

    class DraftSyncComponent(val draftRepo: DraftRepo, val addressParser: AddressParser)

    companion object {
        private lateinit var draftSyncComponent: DraftSyncComponent

        @JvmStatic
        fun init(draftRepo: DraftRepo) {
            draftSyncComponent = DraftSyncComponent(draftRepo, AddressParser())
        }

        @JvmStatic
        fun getDraftSyncComponent(): DraftSyncComponent = draftSyncComponent
    }
}
