/*
 * Gathers in one place the event streams a search screen reacts to. Account events and finished
 * operations are bridged from an event bus into Flowables. Rename-dialog results are filtered by
 * tag, connectivity changes come from ReactiveNetwork, and timeline changes come from their own
 * bus. The class keeps no state beyond its injected sources and context. Callers mixing the first
 * two with the rest must convert between Flowable and Observable.
 */
package com.meltarix.portal.android.onlinestorage.search

import android.content.Context

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.meltarix.portal.android.onlinestorage.account.events.GenericAccountEvent
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogEventBus
import com.meltarix.portal.android.onlinestorage.fragment.ResourceNameDialogResult
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.event.OperationFinishedEvent
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.CopyResourcesOperation
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs.MoveResourcesOperation

import io.reactivex.Flowable
import io.reactivex.Observable

class ContainerEvents(private val context: Context,
                      private val resourceNameDialogEventBus: ResourceNameDialogEventBus,
                      private val eventBusToRxJavaConverter: EventBusToRxJavaConverter,
                      private val timelineAlteredEventBus: TimelineAlteredEventBus) {

    fun accountChangesObservable(): Flowable<GenericAccountEvent> {
        return eventBusToRxJavaConverter.observeEventBus(GenericAccountEvent::class.java)
    }

    /**
     * Drops every finished operation except copies and moves, because only these change folder
     * contents.
     */
    fun folderChangesObservable(): Flowable<OperationFinishedEvent> {
        return eventBusToRxJavaConverter.observeEventBus(OperationFinishedEvent::class.java)
                .filter{ it.operation is CopyResourcesOperation || it.operation is MoveResourcesOperation }
    }

    /**
     * eventTag picks which dialog's results are delivered.
     */
    fun resourceRenameObservable(eventTag: String): Observable<ResourceNameDialogResult> {
        return resourceNameDialogEventBus.getEvents(eventTag)
    }

    /**
     * Uses the context passed to the constructor to watch network changes.
     */
    fun internetConnectivityObservable(): Observable<Connectivity> {
        return ReactiveNetwork.observeNetworkConnectivity(context)
    }

    fun timelineAlteredObservable(): Observable<Any?> {
        return timelineAlteredEventBus.events
    }
}
