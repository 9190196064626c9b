/*
 * Builds the ordered list of share targets for an action and MIME type, and records which target
 * the user picked. Targets come from ExportedActivitiesRetriever, and favourites persist in
 * SharingPickerStore, newest first. The result is up to four installed favourites and a divider,
 * followed by every matching app sorted with mail apps first, then cloud apps, then the rest by
 * title. For text/plain, the cloud app packages are dropped from both parts.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

import java.util.Locale

class CompatibleApps(
    private val exportedActivitiesRetriever: ExportedActivitiesRetriever,
    private val store: SharingPickerStore
) {

    private val cloudAppsPackages = listOf(
        "com.meltarix.portal.android.onlinestorage.gmx",
        "com.meltarix.portal.android.onlinestorage.eue",
        "com.meltarix.portal.android.onlinestorage.webde",
        "com.meltarix.portal.android.onlinestorage.gmx.debug",
        "com.meltarix.portal.android.onlinestorage.eue.debug",
        "com.meltarix.portal.android.onlinestorage.webde.debug"
    )

    private val mailAppsPackages = listOf(
        "de.gmx.mobile.android.mail",
        "de.web.mobile.android.mail",
        "com.mail.mobile.android.mail",
        "de.eue.mobile.android.mail",
        "de.gmx.mobile.android.mail.debug",
        "de.web.mobile.android.mail.debug",
        "com.mail.mobile.android.mail.debug",
        "de.eue.mobile.android.mail.debug"
    )

    /**
     * The chosen app is put first, and distinct removes its older entry because AppId equality is
     * by package and class. Only the 20 newest entries are kept, so with favourites [B, A],
     * choosing A gives [A, B].
     */
    fun onAppSelectedForSharing(packageName: String, className: String) {
        store.favoriteApps = listOf(AppId(packageName, className)).plus(store.favoriteApps)
            .distinct().take(20)
    }

    fun getListOfCompatibleApps(action: String, mimeType: String): List<PickerItem> {
        val apps = exportedActivitiesRetriever.loadListOfExportedAppsForMimeType(action, mimeType)
        val favoriteItems =
            store.favoriteApps
                .filter {
                    /* is text and is cloud item so we skip it */
                    !("text/plain" == mimeType.lowercase(Locale.US) && cloudAppsPackages.contains(it.packageName))
                }
                .mapNotNull { id ->
                    apps.find {
                        // A favourite is shown only when an installed exported activity matches
                        // both package and class. Favourites that are no longer installed are
                        // skipped.
                        it.packageName == id.packageName &&
                            it.className == id.activityQualifiedClass
                    }
                }
        // Favourites are not removed from the full list, so they appear both above the divider and
        // again in sorted order.
        return (
            if (favoriteItems.isNotEmpty()) {
                // At most four favourites are shown, and the divider is added only when at least
                // one favourite matched.
                favoriteItems.take(4) + listOf(PickerItem.DividerItem)
            } else {
                emptyList()
            }
            ) +
            apps.filter {
                ("text/plain" != mimeType.lowercase(Locale.US)) ||
                    !cloudAppsPackages.contains(it.packageName)
            }
                .sortedWith(
                    object : Comparator<PickerItem.AppItem> {
                        // Two mail apps or two cloud apps compare as 0, so sortedWith, which is
                        // stable, keeps their retrieval order. A mail app against any other app
                        // gives -1, and all other pairs are ordered by lowercase title.
                        override fun compare(o1: PickerItem.AppItem, o2: PickerItem.AppItem): Int {
                            return when {
                                /* both are mail */
                                mailAppsPackages.contains(o1.packageName) &&
                                    mailAppsPackages.contains(o2.packageName) -> 0
                                /* o1 is mail, o2 is not */
                                mailAppsPackages.contains(o1.packageName) -> -1
                                /* o1 is not mail, o2 is mail */
                                mailAppsPackages.contains(o2.packageName) -> 1
                                /* both are cloud */
                                cloudAppsPackages.contains(o1.packageName) &&
                                    cloudAppsPackages.contains(o2.packageName) -> 0
                                /* o1 is cloud, o2 is not */
                                cloudAppsPackages.contains(o1.packageName) -> -1
                                /* o1 is not cloud, o2 is cloud */
                                cloudAppsPackages.contains(o2.packageName) -> 1
                                else -> o1.title.lowercase(Locale.US).compareTo(o2.title.lowercase(Locale.US))
                            }
                        }
                    }
                )
    }
}
