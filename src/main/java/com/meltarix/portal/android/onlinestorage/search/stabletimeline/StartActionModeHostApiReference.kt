/*
 * Binds a mutable Kotlin property reference to a single TimelineFragment's hostActivityApi so the
 * property can be passed around as an object; each get rereads the fragment's current value.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class StartActionModeHostApiReference(fragment: TimelineFragment) :
        MutablePropertyReference0Impl(
            fragment,
            TimelineFragment::class.java,
            "hostActivityApi",
            "getHostActivityApi()Lcom/meltarix/portal/android/lib/moduleintegrator/host/HostActivityApi;",
            0
        ) {
    override fun get(): Any? {
        return (receiver as TimelineFragment).hostActivityApi
    }

    /**
     * Null passes the cast; any other value that is not a HostActivityApi throws.
     */
    override fun set(value: Any?) {
        (receiver as TimelineFragment).hostActivityApi = value as HostActivityApi?
    }
}
