package com.meltarix.portal.android.mail.mailutils

/**
 * A lazy value for one thread: computed on first use, without locking.
 */
fun <T> lazyUnsync(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
