package com.meltarix.portal.android.onlinestorage.explorer

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import timber.log.Timber
import java.util.concurrent.atomic.AtomicInteger

/**
 * This component lets you observe ContentObserver's [onChange()][android.database.ContentObserver.onChange]
 * via RxJava [Flowable][Flowable].
 *
 * **Note: Like Flowable.create {} you can only have one active subscription
 * with the same content observer,
 *
 * @property context Context used to access the content resolver
 */
class ContentObserverToRxJavaConverter(private val context: Context) {

    private var handlerThread: HandlerThread = HandlerThread("ContentObserverToRxJavaConverter")

    private var observer: AdapterContentObserver? = null
    private val observedCounter = AtomicInteger(0)

    fun observeUri(uri: Uri): Flowable<String> = Flowable.create({ emitter ->
        if (observedCounter.getAndIncrement() < 1) {
            if (handlerThread.state != Thread.State.NEW) {
                handlerThread = HandlerThread("ContentObserverToRxJavaConverter")
            }
            handlerThread.start()
        }

        // Only one observer is kept per converter. Replacing it unregisters the old one and
        // decrements the counter, so 0→1 on the first subscribe, then 1→2→1 on the second.
        if (observer != null) {
            unregister(observer!!)
        }

        val current = AdapterContentObserver(Handler(handlerThread.looper), object : AsyncCallback<Uri?> {
            override fun onChange(result: Uri?) {
                // A null uri is sent as the string "null".
                emitter.onNext(result.toString())
            }
        })
        observer = current
        context.contentResolver.registerContentObserver(uri,
            true,
            current)

        Timber.d("Starting observing ContentObserver uri: $uri")

        // On cancel, this subscription's observer is unregistered if it is still the current one.
        // The thread quits once the counter drops below one.
        emitter.setCancellable {
            if (observer === current) {
                unregister(current)
                observer = null
            }

            Timber.d("Stopped observing ContentObserver uri: $uri")
        }

        // Emits the observed uri once right away, so subscribers get a value before any change
        // happens.
        emitter.onNext(uri.toString())
    }, BackpressureStrategy.LATEST)

    private fun unregister(observer: AdapterContentObserver) {
        context.contentResolver.unregisterContentObserver(observer)

        if (observedCounter.decrementAndGet() < 1) {
            handlerThread.quitSafely()
        }
    }

    /**
     * Observes ContentObserver changes and forwards them to the callback.
     *
     * @param handler Handler needed for an observer
     * @param callable Callback that gives observing result
     */
    internal class AdapterContentObserver(
        handler: Handler,
        val callable: AsyncCallback<Uri?>
    ) : ContentObserver(handler) {
        /**
         * Runs on the handler thread's looper, not the subscriber's thread.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            callable.onChange(uri)
        }
    }

    /**
     * Simple callback helper for the observer result.
     *
     * @param <T> Observing result type
     * @see ContentObserverToRxJavaConverter.observeUri
     */
    internal interface AsyncCallback<T> {
        fun onChange(result: T)
    }
}
