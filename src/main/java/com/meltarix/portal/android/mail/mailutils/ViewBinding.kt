package com.meltarix.portal.android.mail.mailutils

import android.view.View
import androidx.annotation.IdRes

/**
 * A child view looked up on first use.
 */
fun <T : View> View.lazyBindView(@IdRes id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById<T>(id) }
