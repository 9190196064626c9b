package com.meltarix.portal.android.mail.compose.helper

import androidx.lifecycle.SavedStateHandle
import com.meltarix.portal.android.mail.compose.data.ComposeMailData

/**
 * The compose screen's state that outlives the process: what compose was opened with.
 */
class SavedStateHandlerWrapper(private val stateHandle: SavedStateHandle) {

    var composeMailData: ComposeMailData
        get() = stateHandle.get<ComposeMailData>(KEY_COMPOSE_MAIL_DATA) ?: ComposeMailData()
        set(value) = stateHandle.set(KEY_COMPOSE_MAIL_DATA, value)

    private companion object {
        const val KEY_COMPOSE_MAIL_DATA = "state_compose_mail_data"
    }
}
