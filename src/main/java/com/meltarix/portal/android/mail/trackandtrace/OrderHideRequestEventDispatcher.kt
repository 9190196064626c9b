package com.meltarix.portal.android.mail.trackandtrace

import org.greenrobot.eventbus.EventBus

/**
 * Posts archive and restore events on the app's event bus.
 */
class OrderHideRequestEventDispatcher {

    var accountId: Long = 0L

    fun dispatchEvent(event: OrderHideRequestEvent) {
        EventBus.getDefault().post(event)
    }
}
