/*
 * Asks the PackageManager which activities handle an intent with the given action and MIME type.
 * Each exported activity becomes an AppItem with its label, icon, package and class name, in query
 * order. Activities that are not exported are skipped because other apps cannot start them.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class ExportedActivitiesRetriever(context: Context) {

    /**
     * The package manager is looked up only on the first query.
     */
    private val packageManager by lazy { context.packageManager }

    fun loadListOfExportedAppsForMimeType(
        action: String,
        mimeType: String
    ): List<PickerItem.AppItem> {
        val apps = ArrayList<PickerItem.AppItem>()
        val mainIntent = Intent(action).apply {
            type = mimeType
        }
        // Flags 0 requests no extra match filtering.
        val activityList = packageManager.queryIntentActivities(mainIntent, 0)
        for (resolveInfo in activityList) {
            if (resolveInfo.activityInfo.exported) {
                val componentName = ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name
                )
                apps.add(
                    PickerItem.AppItem(
                        resolveInfo.loadLabel(packageManager).toString(),
                        resolveInfo.loadIcon(packageManager),
                        componentName.packageName,
                        componentName.className
                    )
                )
            }
        }
        return apps
    }
}
