/*
 * Three folder-content states: loading for the first time, loaded with its resources, or failed.
 */
package com.meltarix.portal.android.onlinestorage.explorer

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

sealed class FolderContentState {
    object LOADING_FOLDER_1ST_TIME : FolderContentState()
    data class DONE(val resources: List<Resource>) : FolderContentState()
    object FAILURE : FolderContentState()
}
