package com.meltarix.portal.android.onlinestorage.mediabrowser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meltarix.portal.android.onlinestorage.utils.DataHelper

/**
 * The media viewer: the images and videos handed over through DataHelper, opened at one of them.
 */
class MediaBrowserActivity : AppCompatActivity() {

    enum class MediaLaunchSource {
        TIMELINE, EXPLORER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resources = DataHelper.getResources(DataHelper.DataType.IMAGE_BROWSER).orEmpty()
        val position = intent.getIntExtra(EXTRA_POSITION, 0)
        setContentView(TextView(this).apply { text = resources.getOrNull(position)?.name })
    }

    companion object {
        const val EXTRA_POSITION = "position"
        const val EXTRA_LAUNCH_SOURCE = "launchSource"

        @JvmStatic
        fun startActivity(activity: Activity, position: Int, launchSource: MediaLaunchSource) {
            activity.startActivity(Intent(activity, MediaBrowserActivity::class.java)
                .putExtra(EXTRA_POSITION, position).putExtra(EXTRA_LAUNCH_SOURCE, launchSource))
        }
    }
}
