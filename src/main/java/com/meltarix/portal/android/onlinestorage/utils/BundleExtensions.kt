package com.meltarix.portal.android.onlinestorage.utils

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * The value stored under the key, or the default where there is no bundle or no such key.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Bundle?.getOrDefault(key: String, default: T): T =
    if (this != null && containsKey(key)) get(key) as T else default

/**
 * The colour a theme attribute of this context names.
 */
fun Context.resolveColorAttribute(@AttrRes attr: Int): Int =
    TypedValue().also { theme.resolveAttribute(attr, it, true) }.data
