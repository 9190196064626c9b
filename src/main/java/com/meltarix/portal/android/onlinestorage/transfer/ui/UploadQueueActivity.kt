/*
 * Shows the upload_queue rows of one kind, automatic or manual as the starting intent says, as
 * name and state in _id order.
 */
package com.meltarix.portal.android.onlinestorage.transfer.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The upload queue: each file with where its upload stands; the auto-backup's or the others.
 */
class UploadQueueActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cloud_activity_upload_queue)
        // A missing extra means the manual rows, matching startActivity's default.
        val automatic = intent.getBooleanExtra(EXTRA_AUTOMATIC, false)
        val rows = mutableListOf<String>()
        // Column 0 is name and column 1 is state, following the order of the projection. A row
        // reads, for example, "a.jpg · " followed by its stored state.
        ComponentProvider.getApplicationComponent().syncDatabaseHelper.readableDatabase.query("upload_queue",
            arrayOf("name", "state"), "automatic = ?", arrayOf(if (automatic) "1" else "0"), null, null, "_id").use {
            while (it.moveToNext()) {
                rows += it.getString(0) + " · " + it.getString(1)
            }
        }
        findViewById<ListView>(R.id.upload_list).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }

    companion object {
        private const val EXTRA_AUTOMATIC = "automatic"

        @JvmStatic
        @JvmOverloads
        fun startActivity(activity: Activity, automatic: Boolean = false) {
            activity.startActivity(Intent(activity, UploadQueueActivity::class.java).putExtra(EXTRA_AUTOMATIC, automatic))
        }
    }
}
