/*
 * Builds ExplorerViewModel instances from seven injected dependencies, passing them straight to
 * its constructor.
 */
package com.meltarix.portal.android.onlinestorage.explorer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.android.onlinestorage.restfsrepository.ResourceRepository
import com.meltarix.portal.android.onlinestorage.search.ContainerEvents
import com.meltarix.portal.android.onlinestorage.transfer.TransferHelper
import com.meltarix.portal.android.onlinestorage.utils.SystemPermission
import com.meltarix.portal.android.onlinestorage.utils.deviceinfo.DevicePerformanceIndicator

class ExplorerViewModelProvider(
    private val explorerRepository: ExplorerRepository,
    private val containerEvents: ContainerEvents,
    private val devicePerformanceIndicator: DevicePerformanceIndicator,
    private val folderContentStateMachine: FolderContentStateMachine,
    private val resourceRepository: ResourceRepository,
    private val transferHelper: TransferHelper,
    private val systemPermission: SystemPermission
) : ViewModelProvider.Factory {

    /**
     * create ignores modelClass and always returns an ExplorerViewModel cast to T. Asking for any
     * other class fails when the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The constructor takes devicePerformanceIndicator before containerEvents, so the argument
        // order differs from this class's fields.
        return ExplorerViewModel(
            explorerRepository,
            devicePerformanceIndicator,
            containerEvents,
            folderContentStateMachine,
            resourceRepository,
            transferHelper,
            systemPermission
        ) as T
    }
}
