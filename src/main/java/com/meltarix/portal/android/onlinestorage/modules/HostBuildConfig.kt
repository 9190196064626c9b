package com.meltarix.portal.android.onlinestorage.modules

import android.content.pm.ApplicationInfo
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider

/**
 * The host app's build: a debug build is one the system lets be debugged.
 */
object HostBuildConfig {
    @JvmStatic
    val isDebug: Boolean
        get() = ComponentProvider.getApplicationComponent().applicationContext.applicationInfo.flags and
            ApplicationInfo.FLAG_DEBUGGABLE != 0
}
