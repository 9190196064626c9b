package com.meltarix.portal.util.viewmodel

/**
 * A value posted once through LiveData; getContentIfNotHandled hands it out only the first time.
 */
class Event<out T>(private val content: T) {

    private var handled = false

    fun getContentIfNotHandled(): T? = if (handled) null else content.also { handled = true }
}
