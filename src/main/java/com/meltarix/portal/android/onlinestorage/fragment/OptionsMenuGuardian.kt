package com.meltarix.portal.android.onlinestorage.fragment

import androidx.fragment.app.Fragment

/**
 * Whether a cloud screen may add its items to the options menu: inside the mail app only while it
 * is shown.
 */
object OptionsMenuGuardian {
    @JvmStatic
    fun isAllowedToAddOptionsMenu(fragment: Fragment, isAllInOne: Boolean): Boolean = !isAllInOne || fragment.isVisible
}
