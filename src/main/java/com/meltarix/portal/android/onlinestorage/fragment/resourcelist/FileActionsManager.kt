/*
 * Runs the activity's chosen operation against the folder id read from the fragment's view model,
 * on a coroutine bound to the fragment's view lifecycle. Copy, auto-renaming copy and move are one
 * client call over all source ids. An add reads each shared URI fully into memory and uploads it
 * under its display name. After the IO work, back on the main thread, copy and move post a
 * finished event, the caller gets the target id and the activity closes. SmartDrive, IO and
 * security failures show the same toast instead.
 */
package com.meltarix.portal.android.onlinestorage.fragment.resourcelist

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.meltarix.portal.android.onlinestorage.activity.TargetOperationActivity
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.event.OperationFinishedEvent
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.SmartDriveException
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.CopyResourcesOperation
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.MoveResourcesOperation
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Carries out the operation of TargetOperationActivity into the folder its list shows: copy or move
 * the resources handed over (then posted as finished), or upload the files another app shared.
 */
class FileActionsManager(private val fragment: TargetResourceListFragment) {

    fun triggerOperation(activity: TargetOperationActivity) {
        // Without a client nothing starts and no message is shown.
        val client = activity.client ?: return
        // Read once before launching, so the work uses the folder shown at the time of the call
        // even if the list moves on.
        val target = fragment.viewModel.currentResourceId
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    when (activity.operation) {
                        // The two flags pick the mode: move passes (true, false), auto-renaming
                        // copy passes (false, true), and plain copy passes (false, false).
                        TargetOperationActivity.OPERATION_COPY, TargetOperationActivity.OPERATION_COPY_AUTO_RENAME,
                        TargetOperationActivity.OPERATION_MOVE -> client.performCopy(
                            activity.operation == TargetOperationActivity.OPERATION_MOVE,
                            activity.operation == TargetOperationActivity.OPERATION_COPY_AUTO_RENAME, activity.sourceContainer,
                            target, activity.intentSources.map { it.resourceId })
                        // Uploads run one after another; a failure stops the loop, leaving earlier
                        // files uploaded and skipping the rest.
                        TargetOperationActivity.OPERATION_ADD -> sharedUris(activity.intent).forEach { uri ->
                            val resolver = activity.contentResolver
                            // A null stream from the resolver becomes an IOException named by the
                            // URI, which ends in the error toast below.
                            val bytes = resolver.openInputStream(uri)?.use { it.readBytes() } ?: throw IOException(uri.toString())
                            client.performUpload(target, displayName(activity, uri), resolver.getType(uri), bytes)
                        }
                    }
                }
                // A finished copy or move is posted for the screens that show what it changed (the timeline).
                val sources = activity.intentSources.map { it.resourceId }
                when (activity.operation) {
                    TargetOperationActivity.OPERATION_MOVE ->
                        EventBus.getDefault().post(OperationFinishedEvent(MoveResourcesOperation(sources, target)))
                    TargetOperationActivity.OPERATION_COPY, TargetOperationActivity.OPERATION_COPY_AUTO_RENAME ->
                        EventBus.getDefault().post(OperationFinishedEvent(CopyResourcesOperation(sources, target)))
                }
                // Every successful operation returns the target id under this key, not only a
                // move.
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_MOVE_TARGET", target))
                activity.finish()
            } catch (exception: SmartDriveException) {
                // None of the three catches finishes the activity, so it stays open on the folder
                // list.
                Toast.makeText(activity, R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            } catch (exception: IOException) {
                Toast.makeText(activity, R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            } catch (exception: SecurityException) {
                Toast.makeText(activity, R.string.cloud_error_loading, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * One file from another app's ACTION_SEND; a list from ACTION_SEND_MULTIPLE and from the app's own
     * "add" (the timeline's upload), which has no action.
     */
    private fun sharedUris(intent: Intent): List<Uri> =
        if (Intent.ACTION_SEND != intent.action) {
            // Any action other than ACTION_SEND, or none at all, is read as a list. A missing
            // extra gives an empty list, so nothing is uploaded and the operation still ends as
            // done.
            intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
        } else {
            listOfNotNull(intent.getParcelableExtra(Intent.EXTRA_STREAM))
        }

    /**
     * Tries the provider's display name, then the URI's last path segment, then "upload". For
     * example, a URI ending in /docs/42 whose query returns no row gives "42".
     */
    private fun displayName(activity: Activity, uri: Uri): String =
        activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Only the first row is read; an empty cursor or a null name falls through to the
            // fallbacks.
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "upload"
}
