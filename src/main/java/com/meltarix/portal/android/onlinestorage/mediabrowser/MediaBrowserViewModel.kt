/*
 * Backs a media preview pager: it narrows a resource list down to media items, publishes that list
 * and the page to show through LiveData, and reacts to page changes, edits and deletion. Every
 * path funnels through updateResources, which filters the list and posts both the new list and the
 * selected position. currentResourceIndex is shared state that indexes into resources.value, so it
 * must stay within that list's bounds. initialize must run before onResourceChanged, because that
 * method joins the lateinit initializationJob. Each selection change prepares the item for casting
 * and posts a sticky PreviewFragmentSelectedEvent.
 */
package com.meltarix.portal.android.onlinestorage.mediabrowser

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meltarix.portal.android.lib.architecture.SingleLiveData
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.util.MimeUtils
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository
import com.meltarix.portal.android.onlinestorage.search.TimelineAlteredEventBus
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.shares.picker.SharingPickerActivity
import com.meltarix.portal.android.onlinestorage.utils.DataHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The default scope runs on Main with a SupervisorJob, so one failed child coroutine does not
 * cancel the others; onCleared cancels the whole scope.
 */
class MediaBrowserViewModel(
    private val downloadUrlRepository: DownloadUrlRepository,
    private val resourceRepository: ResourceRepository,
    private val timelineAlteredEventBus: TimelineAlteredEventBus,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val viewModelScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) : ViewModel() {

    /**
     * Becomes true only once the initialization coroutine starts; after that, further initialize
     * calls are ignored.
     */
    private var isInitialized = false

    val resources: MutableLiveData<List<ResourceBasic>> = MutableLiveData()

    val deleteProgressDialog: MutableLiveData<Boolean> = MutableLiveData()
    val exception: SingleLiveData<Exception> = SingleLiveData()

    val alertMessage: SingleLiveData<Int> = SingleLiveData()
    val castResource: SingleLiveData<ResourceBasic> = SingleLiveData()
    var viewPagerPageChanger = MutableLiveData<Int>()
    var lastItemDeleted: SingleLiveData<Void?> = SingleLiveData()

    /**
     * Volatile because removeResourceFromTheList changes it on ioDispatcher while the main thread
     * reads it. It stays POSITION_NONE until a page is selected.
     */
    @Volatile
    private var currentResourceIndex = POSITION_NONE

    internal var uriLoadingJob: Job? = null

    /**
     * Wraps an out-of-range index to the start, so with 3 resources a value of 3 becomes 0; a null
     * list also yields 0.
     */
    private fun setCurrentResourceIndex(value: Int) {
        if (resources.value != null) {
            val resources = resources.value!!
            currentResourceIndex = if (value >= resources.size) 0 else value
        } else {
            currentResourceIndex = 0
        }
    }

    /**
     * Throws if resources is still null or the index is still POSITION_NONE.
     */
    private fun getCurrentResource(): ResourceBasic {
        return resources.value!![currentResourceIndex]
    }

    private lateinit var initializationJob: Job

    fun initialize(
        selectedResource: ResourceBasic,
        initialResources: List<ResourceBasic>
    ) {
        if (!isInitialized) {
            initializationJob = viewModelScope.launch {
                isInitialized = true
                updateResources(selectedResource, initialResources)
            }
        }
    }

    /**
     * When filtering leaves nothing, the previous list stays in place and only an alert is shown,
     * but the page position is still posted.
     */
    internal suspend fun updateResources(selectedResource: ResourceBasic, unfilteredResources: List<ResourceBasic>) {
        val (resources, currentSelectedPosition) = getMediaAndSelectedResourcePositionFromList(
            unfilteredResources,
            selectedResource
        )

        if (resources.isEmpty()) {
            alertMessage.setValue(R.string.cloud_toast_error_showing_image)
        } else {
            this.resources.value = resources
        }

        viewPagerPageChanger.value = currentSelectedPosition
    }

    /**
     * The event is sticky, so subscribers that register later still receive the current item.
     */
    fun onPageSelected(position: Int) = viewModelScope.launch {
        setCurrentResourceIndex(position)
        toResource(getCurrentResource()).run {
            castResource(this)
        }

        EventBus.getDefault().postSticky(PreviewFragmentSelectedEvent(toResource(getCurrentResource())))
    }

    fun onResourceChanged(changedResource: Resource) = viewModelScope.launch {
        // Waits until initialization has posted the first list, so getCurrentResource has data to
        // read.
        initializationJob.join()

        if (getCurrentResource() == changedResource) {
            return@launch
        }

        // Rebuilds the list from the IMAGE_BROWSER cache in DataHelper, or from an empty list if
        // nothing is cached.
        val newResources = ArrayList<ResourceBasic>().apply {
            addAll(DataHelper.getResources(DataHelper.DataType.IMAGE_BROWSER) ?: ArrayList())
        }
        val changedResourcePosition = newResources.indexOfFirst { it.resourceId == changedResource.resourceId }

        // The cache is rewritten only when the changed item is found in it; otherwise the list is
        // used unchanged.
        if (changedResourcePosition >= 0) {
            newResources[changedResourcePosition] = changedResource

            DataHelper.putResources(
                DataHelper.DataType.IMAGE_BROWSER,
                newResources
            )
        }

        updateResources(changedResource, newResources)

        toResource(getCurrentResource()).run {
            castResource(this)
        }

        EventBus.getDefault().postSticky(PreviewFragmentSelectedEvent(toResource(getCurrentResource())))
    }

    /**
     * Positions count media items only. For example, [doc, imgA, imgB(selected)] gives [imgA,
     * imgB] with position 1. A selected non-media item maps to the next media item, and a missing
     * one maps to 0.
     */
    internal suspend fun getMediaAndSelectedResourcePositionFromList(
        resources: List<ResourceBasic>,
        selectedResource: ResourceBasic
    ): ResourcesWithSelectedPosition = withContext(ioDispatcher) {
        var currentSlectedPosition = 0
        val images: MutableList<ResourceBasic> = ArrayList()
        for (item in resources) {
            if (item.resourceId == selectedResource.resourceId) {
                currentSlectedPosition = images.size
            }
            if (item.isMedia()) {
                images.add(item)
            }
        }

        return@withContext ResourcesWithSelectedPosition(images, currentSlectedPosition)
    }

    fun startSharingPickerActivity(activity: Activity) {
        SharingPickerActivity.start(activity, toResource(getCurrentResource()), 981)
    }

    fun castCurrentResource() = viewModelScope.launch { castResource(toResource(getCurrentResource())) }

    /**
     * coroutineScope does not return until any URI fetch it launched has finished.
     */
    internal suspend fun castResource(item: Resource) {
        coroutineScope {
            // Audio and video need a download URI before they can be cast
            if (MimeUtils.isVideo(item.mimeType) || MimeUtils.isAudio(item.mimeType)) {
                // Cancels an earlier fetch so that only the most recent request publishes to
                // castResource.
                uriLoadingJob?.cancel()

                uriLoadingJob = launch {
                    when (val result = downloadUriForResource(item)) {
                        is Result.Success -> {
                            // Stores the fetched URI on the item itself before it is published.
                            item.downloadUri = result.data.toString()
                            castResource.value = item
                        }
                        is Result.Error -> exception.value = result.error
                    }
                }
            } else {
                castResource.value = item
            }
        }
    }

    internal suspend fun downloadUriForResource(item: Resource) = withContext(ioDispatcher) { downloadUrlRepository.getDownloadUriForResource(item) }

    fun deleteCurrentItem() = viewModelScope.launch {
        deleteProgressDialog.value = true

        try {
            // The server call comes first; if it throws, the list and index stay untouched and the
            // catch block only hides the dialog and reports the error.
            resourceRepository.moveToTrashOrDelete(getCurrentResource())

            val newResources = removeResourceFromTheList(getCurrentResource())

            deleteProgressDialog.value = false
            Timber.d("Resource successfully moved to the trash")
            alertMessage.setValue(R.plurals.cloud_info_files_deleted)

            if (newResources.isEmpty()) {
                lastItemDeleted.call()
            } else {
                // The index has already been moved back by one, unless it was 0. Deleting item 2
                // of 3 selects former item 1, while deleting item 0 keeps index 0, which now holds
                // former item 1.
                updateResources(newResources[currentResourceIndex], newResources)
                toResource(getCurrentResource()).run {
                    castResource(this)
                }

                EventBus.getDefault().postSticky(
                    PreviewFragmentSelectedEvent(
                        toResource(
                            getCurrentResource()
                        )
                    )
                )
            }

            // Tells timeline listeners that the content changed, whether or not any items remain.
            timelineAlteredEventBus.post()
        } catch (deleteResourceException: Exception) {
            deleteProgressDialog.value = false
            exception.value = deleteResourceException
        }
    }

    /**
     * Copies the list so the value held by LiveData is not mutated; remove drops the first element
     * equal to the resource.
     */
    internal suspend fun removeResourceFromTheList(resource: ResourceBasic): ArrayList<ResourceBasic> = withContext(ioDispatcher) {
        val newResources: ArrayList<ResourceBasic> = ArrayList(resources.value!!)
        newResources.remove(resource)

        if (!newResources.isEmpty() && currentResourceIndex != 0) {
            setCurrentResourceIndex(currentResourceIndex - 1)
        }

        newResources
    }

    override fun onCleared() {
        viewModelScope.cancel()
    }

    companion object {
        private const val POSITION_NONE = -1
    }
}
