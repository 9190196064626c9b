package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.meltarix.portal.android.onlinestorage.module.R

/**
 * The drawables the timeline's cells share: the placeholder shown until a thumbnail is loaded.
 */
class ViewHolderDrawableLoader(context: Context) {
    val placeholder: Drawable? = ContextCompat.getDrawable(context, R.drawable.cloud_shape_timeline_gray_background)
}
