/*
 * Broadcasts timeline search parameters through a PublishSubject: post emits to the current
 * subscribers of events, and parameters posted before a subscription are not replayed to that
 * subscriber.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.phototimeline.TimelineSearchParams

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class TimelineSearchEventBus {

    private val bus = PublishSubject.create<TimelineSearchParams>()

    val events: Observable<TimelineSearchParams>
        get() = bus

    fun post(timelineSearchParams: TimelineSearchParams) {
        bus.onNext(timelineSearchParams)
    }
}
