/*
 * Loads a photo's current details from the service and exposes each detail as its own LiveData for
 * the details screen. initialize subscribes once to rename results and starts the first reload.
 * reload, the description edit and a finished rename each write the fresh resource to
 * resourceLiveData. They also set setResultingResourceLiveData when the photo changed, so the
 * screen can hand it back. Any failure goes to error.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser.mediadetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogResult
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameError
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.SmartDriveCommunicator
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A photo's details as the service knows them: date, file, folder, share and place; its
 * description, name and folder are changed on the service and the changed photo handed back.
 */
class MediaDetailViewModel(
    private val resourceRepository: ResourceRepository,
    private val accountManager: OnlineStorageAccountManager,
    private val resourceNameDialogEventBus: ResourceNameDialogEventBus
) : ViewModel() {

    /**
     * Holds the resource as last loaded or edited; the actions below read it through current().
     */
    val resourceLiveData = MutableLiveData<Resource>()
    /**
     * These are exposed as read-only LiveData; reload casts them back to MutableLiveData to set
     * them.
     */
    val locationDataLiveData: LiveData<LocationData> = MutableLiveData()
    val dateLiveDate: LiveData<Long?> = MutableLiveData()
    val deviceDetailLiveData: LiveData<DeviceInfo> = MutableLiveData()
    val fileInfoLiveData: LiveData<Resource?> = MutableLiveData()
    val parentInfoLiveData: LiveData<String> = MutableLiveData()
    val setResultingResourceLiveData = SingleLiveData<Resource>()
    val showMoveDialogLiveData = SingleLiveData<ResourceBasic?>()
    val showRenameDialogLiveData = SingleLiveData<Resource?>()
    val renameErrorLiveData = SingleLiveData<ResourceNameError?>()
    val error = SingleLiveData<Throwable>()

    /**
     * Non-null once subscribed: it marks initialize as done and is disposed in onCleared.
     */
    private var renameEvents: Disposable? = null

    fun initialize(resource: Resource) {
        // Runs once per view model; a second call neither subscribes again nor reloads.
        if (renameEvents == null) {
            renameEvents = resourceNameDialogEventBus.getEvents(RENAME_TAG).subscribe { onRenameResult(it) }
            reload(resource.resourceId, resource)
        }
    }

    /**
     * Reads the photo from the service, where it may have changed since the list was loaded.
     */
    private fun reload(resourceId: String, shown: Resource?) {
        viewModelScope.launch {
            try {
                // With no selected account the !! throws inside the try, so it ends up in error
                // like a network failure.
                val client = accountManager.selectedAccount!!.restFsClient
                // Both requests run on the IO dispatcher. A photo directly in the root gets "/"
                // instead of a second request for its folder's name.
                val (info, folder) = withContext(Dispatchers.IO) {
                    val info = client.performGetResourceInfo(resourceId)
                    Pair(info, if (info.parentId == SmartDriveCommunicator.getAliases().root) "/"
                        else client.performGetResourceInfo(info.parentId).name)
                }
                val resource = info.toResource(client.baseUrl)
                // Uses the city with the country when there is a city, otherwise the country alone
                // as the name, otherwise null. For example, city Paris with country France gives
                // Paris and France, and country France alone gives France with no country.
                val place = info.place?.let { p -> p["city"]?.let { LocationData(it, p["country"]) } ?: p["country"]?.let { LocationData(it, null) } }
                resourceLiveData.value = resource
                (dateLiveDate as MutableLiveData).value = resource.creationMillis
                (fileInfoLiveData as MutableLiveData).value = resource
                (parentInfoLiveData as MutableLiveData).value = folder
                // A photo without a place leaves the place LiveData unset, so an earlier value
                // stays.
                place?.let { (locationDataLiveData as MutableLiveData).value = it }
                // Reports the resource as changed only when it differs from the one shown before;
                // after share settings, shown is null, so nothing is reported then.
                if (shown != null && shown != resource) setResultingResourceLiveData.value = resource
            } catch (exception: Exception) {
                error.value = exception
            }
        }
    }

    private fun current(): Resource? = resourceLiveData.value

    fun openRenameDialog() {
        showRenameDialogLiveData.value = current()
    }

    fun onMoveClicked() {
        showMoveDialogLiveData.value = current()
    }

    fun onShareSettingsCompleted() {
        current()?.let { reload(it.resourceId, null) }
    }

    fun onMoveCompleted(targetId: String) {
        // Reloads with the current resource as the one shown, so a new parent marks the resource
        // as changed.
        current()?.let { reload(it.resourceId, it) }
    }

    fun onEditedDescription(description: String) {
        val resource = current() ?: return
        // A null description counts as empty, so an unchanged or still-empty description sends
        // nothing.
        if (description == (resource.description ?: "")) {
            return
        }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { resourceRepository.updateDescription(resource, description) }
                // The local copy changes only after the service call succeeds, and without a
                // reload.
                val changed = resource.copy(description = description)
                resourceLiveData.value = changed
                setResultingResourceLiveData.value = changed
            } catch (exception: Exception) {
                error.value = exception
            }
        }
    }

    private fun onRenameResult(result: ResourceNameDialogResult) {
        when (result) {
            is ResourceNameDialogResult.SuccessRenaming -> viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) { resourceRepository.rename(result.getResourceToRename(), result.getNewName()) }
                    reload(result.getResourceToRename().resourceId, result.getResourceToRename())
                } catch (exception: Exception) {
                    error.value = exception
                }
            }
            is ResourceNameDialogResult.Error -> renameErrorLiveData.value = result.error
            else -> Unit
        }
    }

    override fun onCleared() {
        // Ends the rename subscription together with the view model.
        renameEvents?.dispose()
    }

    private companion object {
        const val RENAME_TAG = "media_detail"
    }
}

/**
 * Builds a MediaDetailViewModel whatever class is requested; the unchecked cast holds only when
 * that class is asked for.
 */
class MediaDetailViewModelFactory(
    private val resourceRepository: ResourceRepository,
    private val accountManager: OnlineStorageAccountManager,
    private val resourceNameDialogEventBus: ResourceNameDialogEventBus
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MediaDetailViewModel(resourceRepository, accountManager, resourceNameDialogEventBus) as T
}
