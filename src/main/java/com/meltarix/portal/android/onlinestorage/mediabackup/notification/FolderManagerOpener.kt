/*
 * Opens a device folder through an ACTION_VIEW intent with a FileProvider content URI and the type
 * "resource/folder", but only when some activity can handle it.
 */
package com.meltarix.portal.android.onlinestorage.mediabackup.notification

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens a folder of the device in a file manager app.
 */
class FolderManagerOpener(private val context: Context) {

    fun openFolderManager(folder: File) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, context.packageName + ".cloud.files", folder), "resource/folder")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // If no app handles the intent, nothing happens; startActivity would otherwise throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
