package com.meltarix.portal.android.mail.trackandtrace.paging

/**
 * The state of a load: running, done, or failed with the error that ended it.
 */
data class NetworkState private constructor(
    val status: Status,
    val error: Throwable? = null
) {
    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    companion object {
        @JvmField
        val LOADED = NetworkState(Status.SUCCESS)

        @JvmField
        val LOADING = NetworkState(Status.RUNNING)

        fun error(e: Throwable) = NetworkState(Status.FAILED, e)
    }
}
