package com.meltarix.portal.android.onlinestorage.shares.picker

/**
 * A lazy value for one thread, the main one; a view looked up this way must be there.
 */
fun <T : Any> lazyUnsynchronized(initializer: () -> T?): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { initializer()!! }
