package com.meltarix.portal.android.onlinestorage.utils

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi

/**
 * What the host activity shows.
 */
object HostHelper {
    /**
     * The cloud screens are shown only in the cloud tab, so a host that shows one has it selected.
     */
    @JvmStatic
    fun isCloudTabSelected(hostActivityApi: HostActivityApi?): Boolean = hostActivityApi != null
}
