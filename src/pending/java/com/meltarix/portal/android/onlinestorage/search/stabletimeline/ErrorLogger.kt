/*
 * Logs a Throwable through Timber.e, as a one-argument function object that also carries reference
 * metadata naming Timber's e method.
 */
package com.meltarix.portal.android.onlinestorage.search.stabletimeline

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import timber.log.Timber

internal object ErrorLogger : FunctionReferenceImpl(1, Timber::class.java, "e", "e(Ljava/lang/Throwable;)V", 0),
        Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
