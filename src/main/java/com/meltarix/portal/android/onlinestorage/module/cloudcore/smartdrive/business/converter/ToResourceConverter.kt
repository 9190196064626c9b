package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.converter

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceType
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResponseInfo
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.ResourceHelper

/**
 * Makes resources of the service's answers, for screens that show them without the cloud cache.
 */
object ToResourceConverter {

    /**
     * An external resource (of another's share) gets no thumbnail: the account's token does not reach it.
     */
    @JvmStatic
    fun convert(children: List<ResponseInfo.Info>?, isExternal: Boolean): List<Resource> =
        children.orEmpty().map { convert(it, isExternal) }

    @JvmStatic
    fun convert(responseInfo: ResponseInfo): Resource = convert(responseInfo.info, true)

    private fun convert(info: ResponseInfo.Info, isExternal: Boolean) = Resource(
        info.id, info.name, ResourceHelper.normalizeFileName(info.name), info.mimeType,
        if (info.isContainer) ResourceType.CONTAINER else ResourceType.FILE, null, null, info.size, info.shared,
        if (isExternal) null else info.thumbnail, null, info.created, null, info.parentId ?: "", false,
        info.shareExpiration, false, null, 0L
    )
}
