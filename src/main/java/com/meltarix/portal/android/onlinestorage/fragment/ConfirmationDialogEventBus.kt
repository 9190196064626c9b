package com.meltarix.portal.android.onlinestorage.fragment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.HashMap

/**
 * A class that holds all the [PublishSubject]s for the
 * [ConfirmationDialogFragment] instances so results can be matched to their dialogs.
 */
class ConfirmationDialogEventBus {

    /**
     * One subject per tag, created lazily on the first getEvents call and never removed.
     */
    private val taggedBuses = HashMap<String, PublishSubject<ConfirmationDialogFragment.ConfirmationDialogEvent>>()

    fun getEvents(tag: String): Observable<ConfirmationDialogFragment.ConfirmationDialogEvent> {
        return if (taggedBuses.containsKey(tag)) {
            taggedBuses[tag]!!
        } else {
            val bus = PublishSubject.create<ConfirmationDialogFragment.ConfirmationDialogEvent>()
            taggedBuses[tag] = bus
            bus
        }
    }

    /**
     * Events for a tag nobody has requested yet are dropped. PublishSubject replays nothing, so
     * subscribers only see events posted after they subscribe.
     */
    fun post(tag: String, dialogEvent: ConfirmationDialogFragment.ConfirmationDialogEvent) {
        if (taggedBuses.containsKey(tag)) {
            taggedBuses[tag]!!.onNext(dialogEvent)
        }
    }
}
