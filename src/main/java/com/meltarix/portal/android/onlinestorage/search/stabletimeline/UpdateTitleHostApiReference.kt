/*
 * Gives one TimelineFragment's hostActivityApi as a bound, mutable Kotlin property reference with
 * that fragment fixed as receiver; get and set act directly on the fragment's current property.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import com.meltarix.portal.android.lib.moduleintegrator.host.HostActivityApi
import com.meltarix.portal.android.onlinestorage.search.timeline.TimelineFragment
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class UpdateTitleHostApiReference(fragment: TimelineFragment) : MutablePropertyReference0Impl(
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
     * Values that are not a HostActivityApi fail the cast.
     */
    override fun set(value: Any?) {
        (receiver as TimelineFragment).hostActivityApi = value as HostActivityApi?
    }
}
