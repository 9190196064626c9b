package com.meltarix.portal.android.onlinestorage.search

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Tells the timeline that its content changed elsewhere.
 */
class TimelineAlteredEventBus {

    private val bus: PublishSubject<Any?> = PublishSubject.create()

    val events: Observable<Any?> get() = bus

    fun post() {
        bus.onNext(Unit)
    }
}
