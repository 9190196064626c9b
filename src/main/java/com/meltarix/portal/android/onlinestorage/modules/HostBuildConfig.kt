package com.meltarix.portal.android.onlinestorage.modules

/**
 * How the host app was built.
 */
object HostBuildConfig {
    @JvmStatic
    val isDebug: Boolean = false
}
