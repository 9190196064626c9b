/*
 * Lists the names of the files in the app's own external Downloads directory, sorted, with a text
 * for an empty list.
 */
package com.meltarix.portal.android.onlinestorage.transfer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The files downloaded from the cloud to this device.
 */
class DownloadQueueActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getExternalFilesDir returns null when shared storage is not available, and list returns
        // null for a missing directory. Both cases give an empty list.
        val files = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.list()?.sorted().orEmpty()
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@DownloadQueueActivity, android.R.layout.simple_list_item_1, files)
            emptyView = TextView(this@DownloadQueueActivity).apply { setText(R.string.cloud_queue_empty) }
        })
    }

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity) {
            activity.startActivity(Intent(activity, DownloadQueueActivity::class.java))
        }
    }
}

