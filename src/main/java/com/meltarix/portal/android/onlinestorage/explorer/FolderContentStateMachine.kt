/*
 * Holds the folder screen's display state in LiveData: first-time loading, failure, or done with
 * resources. setupContentState reads the current value and derives the next one in transformState
 * from the database list and the failure flag. It publishes the new state only when it differs, so
 * observers never get a repeated equal state.
 */
package com.meltarix.portal.android.onlinestorage.explorer

import androidx.lifecycle.MutableLiveData
import com.meltarix.portal.android.onlinestorage.explorer.FolderContentState.DONE
import com.meltarix.portal.android.onlinestorage.explorer.FolderContentState.FAILURE
import com.meltarix.portal.android.onlinestorage.explorer.FolderContentState.LOADING_FOLDER_1ST_TIME
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import timber.log.Timber

class FolderContentStateMachine(private val computationalDispatcher: CoroutineDispatcher = Dispatchers.Default) {

    val folderContent: MutableLiveData<FolderContentState> = MutableLiveData(FolderContentState.LOADING_FOLDER_1ST_TIME)

    /**
     * LiveData value writes must happen on the main thread, so call this from there. The
     * withContext hop in the comparison returns to this context before the assignment.
     */
    suspend fun setupContentState(resourceListFromDB: List<Resource>?, failure: Boolean = false): Unit = coroutineScope {
        val oldContentState = folderContent.value!!
        val newContentState = transformState(failure, oldContentState, resourceListFromDB)
        if (newContentStateDiffersOld(oldContentState, newContentState)) {
            folderContent.value = newContentState
            Timber.d("setupContentState value: $newContentState")
        }
    }

    /**
     * The rules, in priority order: a null list with failure gives FAILURE unless the old state is
     * DONE, and FAILURE sticks while the list stays null. A null list without failure means
     * loading. Any list means DONE, even with failure set. Example: old DONE(list), failure true
     * and list null falls to else and keeps DONE, so the old contents stay visible.
     */
    private fun transformState(
        failure: Boolean,
        oldContentState: FolderContentState,
        resourceListFromDB: List<Resource>?
    ): FolderContentState {
        val failureAfterOldContentsRemoved = failure && oldContentState !is DONE && resourceListFromDB == null
        val brokenState = oldContentState is FAILURE && resourceListFromDB == null
        val firstFetching = !failure && resourceListFromDB == null
        return when {
            failureAfterOldContentsRemoved || brokenState -> FAILURE
            firstFetching -> LOADING_FOLDER_1ST_TIME
            resourceListFromDB != null -> DONE(resourceListFromDB)
            else -> oldContentState
        }
    }

    suspend fun newContentStateDiffersOld(oldContentState: FolderContentState, newContentState: FolderContentState): Boolean =
        withContext(computationalDispatcher) {
            newContentState != oldContentState
        }

    fun getCurrentFolderContent(): List<Resource>? {
        return (folderContent.value as? DONE)?.resources
    }
}
