/*
 * A horizontal row built in code. Its properties pass straight through to a caption view that
 * takes the free width and an icon view at its end.
 */
package com.meltarix.portal.android.onlinestorage.fragment.resourcelist.bottomsheet

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of a bottom sheet: a caption with an icon at its end, which can be hidden and turned.
 */
class BottomSheetItem(context: Context) : LinearLayout(context) {

    private val captionView = TextView(context)
    private val iconView = ImageView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 16dp converted to pixels; for example, at density 2.0 this is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        // Width 0 with weight 1 gives the caption all the space the icon leaves.
        addView(captionView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(iconView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    var caption: CharSequence
        get() = captionView.text
        set(value) {
            captionView.text = value
        }

    var drawable: Drawable?
        get() = iconView.drawable
        set(value) = iconView.setImageDrawable(value)

    var isIconVisible: Boolean
        get() = iconView.visibility == VISIBLE
        set(value) {
            // INVISIBLE keeps the icon's space, so hiding it does not widen the caption.
            iconView.visibility = if (value) VISIBLE else INVISIBLE
        }

    var iconRotation: Float
        get() = iconView.rotation
        set(value) {
            // Degrees about the icon's centre; for example, 180 turns it upside down.
            iconView.rotation = value
        }
}
