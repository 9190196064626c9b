package com.meltarix.portal.android.onlinestorage.mediabackup.notification

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Opens a folder of the device in a file manager app.
 */
class FolderManagerOpener(private val context: Context) {

    fun openFolderManager(folder: File) {
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(folder), "resource/folder")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }
}
