package com.meltarix.portal.android.onlinestorage.advertising.pcl

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.meltarix.android.pcl.PCLActionExecutor
import timber.log.Timber

/**
 * Runs the actions of the cloud's in-app messages: "intent://<activity class>" opens that screen of
 * the app, any other address is viewed.
 */
class OnlineStoragePclActionExecutor(private val context: Context) : PCLActionExecutor {
    override fun executeAction(action: String) {
        val intent = if (action.startsWith(INTENT_PREFIX)) {
            Intent().setClassName(context, action.removePrefix(INTENT_PREFIX))
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(action))
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No screen for %s", action)
        }
    }

    private companion object {
        const val INTENT_PREFIX = "intent://"
    }
}
