/*
 * Handles clicks in the folder list of TargetOperationActivity. A folder opens through the view
 * model. In file-selection mode a file is downloaded into the cache and returned to the caller as
 * a content URI. Files clicked in other modes do nothing.
 */
package com.meltarix.portal.android.onlinestorage.fragment.resourcelist

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity
import com.meltarix.portal.android.onlinestorage.fragment.SmartDriveFragment
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The folder browser of TargetOperationActivity: the folder shown is the target of the operation;
 * where a file is to be picked, clicking a file hands it to the asking app.
 */
class TargetResourceListFragment : SmartDriveFragment() {

    /**
     * Built on first access and then kept for the fragment's life.
     */
    val fileActionsManager: FileActionsManager by lazy { FileActionsManager(this) }

    override fun onItemClicked(position: Int, resource: Resource, isSelectable: Boolean) {
        val activity = requireActivity() as TargetOperationActivity
        when {
            resource.isContainer -> viewModel.clickOnResource(resource)
            activity.operation == TargetOperationActivity.OPERATION_SELECT_FILE -> pick(activity, resource)
        }
    }

    private fun pick(activity: TargetOperationActivity, resource: Resource) {
        val client = activity.client ?: return
        viewLifecycleOwner.lifecycleScope.launch {
            val file = try {
                withContext(Dispatchers.IO) {
                    // The copy goes into a "picked" cache folder under the resource's name, so
                    // picking another file of the same name overwrites it.
                    File(activity.cacheDir, "picked").apply { mkdirs() }.resolve(resource.name).apply {
                        writeBytes(client.performDownload(resource.resourceId))
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancelled coroutine ends instead of being taken for a failed
                // download.
                throw e
            } catch (e: Exception) {
                // Any other failure returns a cancelled result with no message.
                activity.setResult(Activity.RESULT_CANCELED)
                activity.finish()
                return@launch
            }
            // The authority must match a FileProvider declared as the package name plus
            // ".cloud.files" whose paths cover this cache folder, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".cloud.files", file)
            // The read grant lets the caller open the URI without holding any permission of its
            // own.
            activity.setResult(Activity.RESULT_OK, Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            activity.finish()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): TargetResourceListFragment = TargetResourceListFragment()
    }
}
