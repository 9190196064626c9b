package com.meltarix.portal.android.onlinestorage.mediabackup

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * What the auto-backup is doing, as the timeline's header and the backup dialog show it.
 */
class AutoUploadUiState {
    enum class State {
        DISABLED, ENABLED_FOR_ANOTHER_ACCOUNT, PENDING, UPLOADING, COMPLETED, FAILED, PAUSED
    }

    private val subject = BehaviorSubject.createDefault(State.DISABLED)

    val state: State
        get() = subject.value!!

    fun observable(): Observable<State> = subject
}
