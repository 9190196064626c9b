package com.meltarix.portal.android.onlinestorage.search

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Emits the events of one type posted on the default EventBus while subscribed, those that
 * [delivers] lets through.
 */
class EventBusToRxJavaConverter(private val delivers: (Any) -> Boolean = { true }) {

    fun <T> observeEventBus(type: Class<T>): Flowable<T> = Flowable.create({ emitter ->
        val subscriber = Subscriber { if (type.isInstance(it) && delivers(it)) emitter.onNext(type.cast(it)!!) }
        EventBus.getDefault().register(subscriber)
        emitter.setCancellable { EventBus.getDefault().unregister(subscriber) }
    }, BackpressureStrategy.LATEST)

    class Subscriber(private val onEvent: (Any) -> Unit) {
        @Subscribe
        fun onEvent(event: Any) = onEvent.invoke(event)
    }
}
