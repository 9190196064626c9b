/*
 * Maps each auto-upload state to one drawable and sets it on the view, together with a matching
 * content description.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.ui

import android.widget.ImageView
import com.meltarix.portal.android.onlinestorage.mediabackup.AutoUploadUiState
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * Shows the auto-backup's state as an icon.
 */
class AutoUploadUiStateIconSetter {

    fun setIcon(icon: ImageView, state: AutoUploadUiState.State) {
        icon.setImageResource(
            when (state) {
                // Backup switched off and backup running for another account look the same to the
                // user.
                AutoUploadUiState.State.DISABLED, AutoUploadUiState.State.ENABLED_FOR_ANOTHER_ACCOUNT -> R.drawable.cloud_ic_backup_off
                AutoUploadUiState.State.PENDING, AutoUploadUiState.State.UPLOADING -> R.drawable.cloud_ic_backup_running
                AutoUploadUiState.State.COMPLETED -> R.drawable.cloud_ic_backup_done
                AutoUploadUiState.State.FAILED -> R.drawable.cloud_ic_backup_failed
                AutoUploadUiState.State.PAUSED -> R.drawable.cloud_ic_pause
            }
        )
        // Accessibility services read the enum constant's name, such as UPLOADING, not a
        // translated label.
        icon.contentDescription = state.name
    }
}
