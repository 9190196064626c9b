package com.meltarix.portal.android.onlinestorage.preferences

import androidx.fragment.app.DialogFragment

/**
 * Sets, changes (1), turns on (2) or off (0) the PIN where the module configures the lock screen;
 * inside the mail app the host's own settings do, so the cloud settings show no PIN.
 */
class PinDialogFragment : DialogFragment() {
    companion object {
        @JvmStatic
        fun createInstance(mode: Int): DialogFragment = PinDialogFragment()
    }
}
