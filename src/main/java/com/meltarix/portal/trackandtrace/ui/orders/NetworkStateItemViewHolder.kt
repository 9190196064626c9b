/*
 * Binds the loading row of the orders list to a NetworkState. The retry click is wired once when
 * the holder is built, and bindTo only switches the visibility of the progress bar, the error text
 * and the retry button.
 */
package com.meltarix.portal.trackandtrace.ui.orders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.portal.android.mail.trackandtrace.paging.NetworkState
import de.web.mobile.android.mail.R

/**
 * The last row of the orders list while a page loads or after it failed: a progress bar, or the
 * error with a retry button.
 */
internal class NetworkStateItemViewHolder(view: View, retryCallback: () -> Unit) : RecyclerView.ViewHolder(view) {

    private val progressBar: ProgressBar = view.findViewById(R.id.network_state_progress)
    private val errorMessage: TextView = view.findViewById(R.id.network_state_error)
    private val retryButton: View = view.findViewById(R.id.network_state_retry)

    init {
        // Set once here rather than in bindTo, so rebinding a recycled holder adds no further
        // listeners.
        retryButton.setOnClickListener { retryCallback() }
    }

    /**
     * A null state hides all three views; RUNNING shows only the progress bar; FAILED shows the
     * error and retry button; any other status hides everything.
     */
    fun bindTo(networkState: NetworkState?) {
        val failed = networkState?.status == NetworkState.Status.FAILED
        progressBar.visibility = if (networkState?.status == NetworkState.Status.RUNNING) View.VISIBLE else View.GONE
        errorMessage.visibility = if (failed) View.VISIBLE else View.GONE
        retryButton.visibility = if (failed) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The row is inflated without attaching it to the parent, since the RecyclerView adds it
         * itself.
         */
        fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateItemViewHolder =
            NetworkStateItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.network_state_item, parent, false),
                retryCallback
            )
    }
}
