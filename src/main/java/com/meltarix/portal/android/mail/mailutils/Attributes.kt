package com.meltarix.portal.android.mail.mailutils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * The color that the context's theme gives the attribute.
 */
fun resolveColorAttribute(context: Context, @AttrRes attr: Int): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}
