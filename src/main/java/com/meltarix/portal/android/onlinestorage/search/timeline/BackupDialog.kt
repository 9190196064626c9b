package com.meltarix.portal.android.onlinestorage.search.timeline

import androidx.fragment.app.DialogFragment

/**
 * The auto-backup's state with its actions (auto-backup's work; here only what the timeline opens).
 */
class BackupDialog : DialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): BackupDialog = BackupDialog()
    }
}
