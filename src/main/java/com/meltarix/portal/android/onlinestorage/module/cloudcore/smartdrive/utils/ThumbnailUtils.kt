package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * The address of a resource's picture in a size; the service has one picture per resource.
 */
object ThumbnailUtils {
    @JvmStatic
    fun buildThumbnailUrl(resource: Resource, size: Int): String? = resource.thumbnailUri
}
