/*
 * Adapts a Kotlin function to an RxJava Consumer; accept hands each value straight to the
 * function.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import io.reactivex.functions.Consumer

internal class ConsumerAdapter<T>(private val function: (T) -> Unit) : Consumer<T> {

    override fun accept(arg: T) {
        function.invoke(arg)
    }
}
