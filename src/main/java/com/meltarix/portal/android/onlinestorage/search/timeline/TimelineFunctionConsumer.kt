/*
 * Adapts a Kotlin function to an RxJava Consumer; accept calls it and discards its result.
 */
package com.meltarix.portal.android.onlinestorage.search.timeline

import io.reactivex.functions.Consumer

internal class TimelineFunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(e: Any) {
        function(e)
    }
}
