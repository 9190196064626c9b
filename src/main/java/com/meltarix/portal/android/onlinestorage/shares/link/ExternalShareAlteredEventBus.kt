package com.meltarix.portal.android.onlinestorage.shares.link

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** Event bus that notifies subscribers about files uploaded to
 * or connected shares added/modified from external shares. */
class ExternalShareAlteredEventBus {

    /**
     * Subscribers receive only events posted after they subscribe; nothing is replayed or
     * buffered.
     */
    private val bus: PublishSubject<Event> = PublishSubject.create()

    val events: Observable<Event> get() = bus

    fun post(event: Event) {
        bus.onNext(event)
    }

    /**
     * The payload type depends on the event type and is unchecked.
     */
    data class Event(val eventType: EventType, val payload: Any? = null)

    enum class EventType {
        FILE_UPLOADED,
        CONNECTED_SHARE_ADDED,
        CONNECTED_SHARE_MODIFIED
    }
}
