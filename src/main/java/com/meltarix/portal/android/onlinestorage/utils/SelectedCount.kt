package com.meltarix.portal.android.onlinestorage.utils

import android.content.res.Resources
import androidx.appcompat.view.ActionMode
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * Titles the action mode with the number of selected items.
 */
fun selectedCount(mode: ActionMode, count: Int, resources: Resources?) {
    mode.title = resources?.getQuantityString(R.plurals.cloud_selected_count, count, count) ?: count.toString()
}
