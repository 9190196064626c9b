/*
 * Decides whether an activity counts as the mail, cloud or news tab for tracking. For a
 * HostActivity, an unprocessed launch intent from a push is checked first, then the class of the
 * current main fragment. For any other activity, a package name containing the cloud package means
 * cloud. Mail is the fallback whenever nothing matches.
 */
package com.meltarix.portal.tracking

import android.app.Activity
import android.content.Intent
import com.meltarix.portal.magazine.MagazineFragment
import com.meltarix.portal.ui.HostActivity
import com.meltarix.portal.ui.main.MainFragment

/**
 * Helper class that detects which tab is active.
 */
object ActiveTabDetectionHelper {

    /**
     * Matched as a plain simple-name string, unlike the mail and magazine fragments, which are
     * compared by class reference.
     */
    private const val CLASS_CLOUD_MAIN_FRAGMENT = "SmartDriveFragment"

    internal const val PACKAGE_CLOUD = "com.meltarix.portal.android.onlinestorage"
    internal const val LABEL_MAIL = "mail"
    internal const val LABEL_CLOUD = "cloud"
    internal const val LABEL_MAGAZINE = "news"

    private const val CLOUD_PUSH_TYPE = "CLOUD_STORAGE"
    private const val CLOUD_DATA_KEY = "cloudData"

    fun getActiveTabLabel(activity: Activity): String {
        if (activity is HostActivity) {
            val label = getLabelFromPush(activity)
            if (label != null) {
                return label
            }
            val active = getLabelFromMainFragment(activity)
            if (active != null) {
                return active
            }
        } else {
            val packageName = activity.javaClass.getPackage()?.name
            // contains() also matches subpackages of the cloud package.
            if (packageName != null && packageName.contains(PACKAGE_CLOUD)) {
                return LABEL_CLOUD
            }
        }
        return LABEL_MAIL
    }

    private fun getLabelFromMainFragment(hostActivity: HostActivity): String? {
        hostActivity.currentMainFragment?.let {
            val clazz = it.javaClass.simpleName
            // Only exact simple names match, so a fragment with any other name gives null and the
            // caller falls back to mail.
            if (clazz == CLASS_CLOUD_MAIN_FRAGMENT) {
                return LABEL_CLOUD
            }
            if (clazz == MainFragment::class.java.simpleName) {
                return LABEL_MAIL
            }
            if (clazz == MagazineFragment::class.java.simpleName) {
                return LABEL_MAGAZINE
            }
        }
        return null
    }

    private fun getLabelFromPush(hostActivity: HostActivity): String? {
        // Intents that carry a "processed" extra are skipped, so an already handled push does not
        // decide the tab again.
        hostActivity.intent?.let { intent ->
            if (!intent.hasExtra("processed")) {
                // only intents that have not been processed yet are considered
                getLabelFromPushNotificationType(intent)?.let {
                    return it
                }
                getLabelFromPushNotificationAction(intent)?.let {
                    return it
                }
            }
        }
        return null
    }

    private fun getLabelFromPushNotificationType(intent: Intent): String? =
        if (intent.hasExtra("type")) {
            // When "type" is present, it alone decides: an intent with type "OTHER" and a
            // cloudData extra yields null here and never reaches the cloudData branch.
            when (intent.getStringExtra("type")) {
                "NEWS" -> LABEL_MAGAZINE
                CLOUD_PUSH_TYPE -> LABEL_CLOUD
                else -> null
            }
        } else if (intent.hasExtra(CLOUD_DATA_KEY)) {
            LABEL_CLOUD
        } else {
            null
        }

    private fun getLabelFromPushNotificationAction(intent: Intent): String? =
        if ("action_open_magazine_with_url" == intent.action) {
            LABEL_MAGAZINE
        } else {
            null
        }
}
