package com.meltarix.portal.android.onlinestorage.fragment

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.HashMap

/**
 * A class that holds all the [PublishSubject]s for the
 * [ResourceNameDialogFragment] instances so results can be matched to their dialogs.
 */
class ResourceNameDialogEventBus {

    /**
     * One subject per tag, created on the first getEvents call and kept for the bus's lifetime.
     */
    private val taggedBuses = HashMap<String, PublishSubject<ResourceNameDialogResult>>()

    fun getEvents(tag: String): Observable<ResourceNameDialogResult> {
        return if (taggedBuses.containsKey(tag)) {
            taggedBuses[tag]!!
        } else {
            val bus = PublishSubject.create<ResourceNameDialogResult>()
            taggedBuses[tag] = bus
            bus
        }
    }

    /**
     * Dropped when no one has called getEvents for this tag. Results posted before a subscription
     * are not replayed.
     */
    fun post(tag: String, event: ResourceNameDialogResult) {
        if (taggedBuses.containsKey(tag)) {
            taggedBuses[tag]!!.onNext(event)
        }
    }
}
