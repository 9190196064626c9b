package com.meltarix.portal.android.onlinestorage.mediabrowser

import android.net.Uri
import com.meltarix.portal.android.onlinestorage.account.OnlineStorageAccountManager
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.util.MimeUtils
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.utils.Result

/**
 * The media of a list and the position of the one opened among them.
 */
data class ResourcesWithSelectedPosition(val resources: List<ResourceBasic>, val position: Int)

/**
 * Posted (sticky) when the viewer shows another resource.
 */
class PreviewFragmentSelectedEvent(val resource: Resource)

/**
 * Images and videos are what the viewer shows.
 */
fun ResourceBasic.isMedia(): Boolean = MimeUtils.isImage(mimeType) || MimeUtils.isVideo(mimeType)

/**
 * Where a resource's content is streamed from, with the selected account's access.
 */
class DownloadUrlRepository(private val accountManager: OnlineStorageAccountManager) {
    fun getDownloadUriForResource(resource: Resource): Result<Uri, Exception> {
        val client = accountManager.selectedAccount?.restFsClient
            ?: return Result.Error(IllegalStateException("No account"))
        return Result.Success(Uri.parse(client.baseUrl + "resource/" + Uri.encode(resource.resourceId) + "/content"))
    }
}
