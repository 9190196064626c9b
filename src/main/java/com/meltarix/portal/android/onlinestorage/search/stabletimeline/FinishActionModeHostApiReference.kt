/*
 * Exposes one TimelineFragment's hostActivityApi as a bound, mutable Kotlin property reference
 * whose receiver is that fragment; get reads the property live and set writes it.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class FinishActionModeHostApiReference(fragment: TimelineFragment) :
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
     * The cast accepts null, but any non-null value that is not a HostActivityApi throws
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as TimelineFragment).hostActivityApi = value as HostActivityApi?
    }
}
