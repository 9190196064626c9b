/*
 * Turns change notifications for the cloud content provider's authority into a Flowable of events.
 * Each subscriber registers its own observer, and that observer is removed when the subscription
 * is cancelled.
 */
package com.meltarix.portal.android.onlinestorage.shares

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * Emits an event on each change of the cloud cache while subscribed.
 */
class RepositoryHelper(private val context: Context) {

    /**
     * LATEST keeps only the newest event when the subscriber falls behind; events carry no data,
     * so nothing is lost.
     */
    fun observeDatabaseChanges(): Flowable<DatabaseChangedEvent> = Flowable.create({ emitter ->
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                emitter.onNext(DatabaseChangedEvent())
            }
        }
        // true also matches every URI below the authority.
        context.contentResolver.registerContentObserver(
            android.net.Uri.parse("content://" + Contract.AUTHORITY), true, observer)
        emitter.setCancellable { context.contentResolver.unregisterContentObserver(observer) }
    }, BackpressureStrategy.LATEST)
}

/**
 * The cloud cache changed.
 */
class DatabaseChangedEvent

/**
 * The account's shares were read from the service.
 */
class ShareSyncedEvent private constructor() {
    companion object {
        @JvmStatic
        fun next(): ShareSyncedEvent = ShareSyncedEvent()
    }
}
