package com.meltarix.portal.android.onlinestorage.utils

/**
 * A value to be handed on once: two of them are equal only when they are the same one.
 */
class Unique<T>(private val value: T) {
    fun get(): T = value
}
