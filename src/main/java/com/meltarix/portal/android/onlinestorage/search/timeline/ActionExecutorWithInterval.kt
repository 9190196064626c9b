package com.meltarix.portal.android.onlinestorage.search.timeline

import android.os.Handler

class ActionExecutorWithInterval {

    private val handler = Handler()
    private var lastExecutionTimeMillis = 0L

    /**
     * Executes provided action with given interval from last execution time.
     * All previous called actions not yet executed will be cancelled.
     */
    fun executeWithIntervalAndCancelNotYetExecutedAction(
        action: () -> Unit,
        intervalFromPreviousExecution: Long = 0L
    ): Boolean {
        // Drops every pending action, so only the latest call can run.
        handler.removeCallbacksAndMessages(null)

        val timeElapsedSinceLastAction = System.currentTimeMillis() - lastExecutionTimeMillis
        // With a 500 ms interval and 200 ms elapsed, the action waits 300 ms; after 700 ms the
        // negative remainder is clamped to zero.
        val unprocessedInterval = intervalFromPreviousExecution - timeElapsedSinceLastAction

        val postDelayPeriod = unprocessedInterval.coerceAtLeast(0L)
        return handler.postDelayed(
            {
                // Stamped when the action actually runs, not when it is scheduled.
                lastExecutionTimeMillis = System.currentTimeMillis()
                action()
            },
            postDelayPeriod
        )
    }
}
