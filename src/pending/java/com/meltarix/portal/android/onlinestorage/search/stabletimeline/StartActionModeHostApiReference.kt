package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Reads and writes hostActivityApi on the given fragment at call time, so later reassignments of
 * the field are seen.
 */
internal class StartActionModeHostApiReference(fragment: StableTimelineFragment) :
        MutablePropertyReference0Impl(
            fragment,
            StableTimelineFragment::class.java,
            "hostActivityApi",
            "getHostActivityApi()Lcom/meltarix/portal/android/lib/moduleintegrator/host/HostActivityApi;",
            0
        ) {
    override fun get(): Any? {
        return (receiver as StableTimelineFragment).hostActivityApi
    }

    /**
     * Null passes the cast; a value of another type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as StableTimelineFragment).hostActivityApi = value as HostActivityApi?
    }
}
