/*
 * Rows of the share picker: an installed app target, or the single divider between favourites and
 * all apps.
 */
package com.meltarix.portal.android.onlinestorage.shares.picker

import android.graphics.drawable.Drawable

sealed class PickerItem {
    data class AppItem(
        val title: String,
        val iconDrawable: Drawable,
        val packageName: String,
        val className: String
    ) : PickerItem()

    object DividerItem : PickerItem()
}
