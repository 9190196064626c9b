package com.meltarix.portal.android.onlinestorage.fragment.resourcelist

import android.app.Activity
import com.meltarix.portal.android.onlinestorage.mediabrowser.MediaBrowserActivity
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist.toResource
import com.meltarix.portal.android.onlinestorage.utils.DataHelper

/**
 * Opens a file of a list: images and videos in the media viewer, which pages through the list's
 * media.
 */
class FileHandler {
    fun viewFile(activity: Activity, resources: List<ResourceBasic>, position: Int, thumbSize: Int,
                 launchSource: MediaBrowserActivity.MediaLaunchSource) {
        DataHelper.putResources(DataHelper.DataType.IMAGE_BROWSER, resources.map { it.toResource() })
        MediaBrowserActivity.startActivity(activity, position, launchSource)
    }
}
