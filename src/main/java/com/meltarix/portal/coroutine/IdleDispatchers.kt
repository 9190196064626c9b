package com.meltarix.portal.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers that the app's background work runs on.
 */
object IdleDispatchers {
    @JvmField
    val IO: CoroutineDispatcher = Dispatchers.IO
}
