package com.meltarix.portal.android.mail.trackandtrace.paging

import java.util.concurrent.Executor

/**
 * Runs at most one page request at a time on the executor and keeps a failed one, so that
 * retryAllFailed can run it again.
 */
class PagingRequestHelper(private val executor: Executor) {

    private var running = false
    private var failed: ((Callback) -> Unit)? = null

    /**
     * Tells the helper how a request ended.
     */
    inner class Callback internal constructor(private val request: (Callback) -> Unit) {
        fun recordSuccess() = finish(null)

        fun recordFailure() = finish(request)

        private fun finish(failedRequest: ((Callback) -> Unit)?) {
            synchronized(this@PagingRequestHelper) {
                running = false
                failed = failedRequest
            }
        }
    }

    /**
     * Starts the request unless one is running; returns whether it started.
     */
    fun runIfNotRunning(request: (Callback) -> Unit): Boolean {
        synchronized(this) {
            if (running) {
                return false
            }
            running = true
            failed = null
        }
        executor.execute { request(Callback(request)) }
        return true
    }

    fun retryAllFailed(): Boolean {
        val request = synchronized(this) { failed } ?: return false
        return runIfNotRunning(request)
    }
}
