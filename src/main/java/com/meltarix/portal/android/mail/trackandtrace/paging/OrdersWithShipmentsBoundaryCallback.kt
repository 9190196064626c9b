/*
 * Fetches order pages from the account's communicator on the executor and hands each body to
 * handleResponse with the account id. The paged list calls onZeroItemsLoaded when the store is
 * empty, which restarts at page 1, and onItemAtEndLoaded at the list's end, which asks for the
 * next page. nextPage and lastPageLoaded carry the position between calls. The helper lets one
 * request run at a time, so a boundary call that arrives during a load is dropped. Each load posts
 * LOADING, then LOADED or the error, to networkState.
 */
package com.meltarix.portal.android.mail.trackandtrace.paging

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.mail.trackandtrace.Order
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceModuleAdapter
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrderVisibility
import com.meltarix.portal.android.mail.trackandtrace.network.responses.OrdersWithShipmentsListResponse
import java.util.concurrent.ExecutorService

/**
 * Loads the server's order pages into the store when the stored list is empty or scrolled to its
 * end: the first page, then each next page while the server names one.
 */
class OrdersWithShipmentsBoundaryCallback(
    private val accountUid: String,
    private val moduleAdapter: TrackAndTraceModuleAdapter,
    private val handleResponse: (String, OrdersWithShipmentsListResponse) -> Unit,
    executorService: ExecutorService
) : PagedList.BoundaryCallback<Order>() {

    /**
     * Callers can call retryAllFailed on it to rerun a failed page request. nextPage was not
     * raised by the failure, so the retry asks for the same page again.
     */
    val helper = PagingRequestHelper(executorService)

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> = _networkState

    /**
     * Page numbers start at 1. After pages 1 and 2 succeed it holds 3.
     */
    private var nextPage = 1
    /**
     * Set once a response names no next page. Later end-of-list calls then return before any
     * request, until onZeroItemsLoaded clears it.
     */
    private var lastPageLoaded = false

    override fun onZeroItemsLoaded() {
        nextPage = 1
        lastPageLoaded = false
        loadNextPage()
    }

    override fun onItemAtEndLoaded(itemAtEnd: Order) {
        loadNextPage()
    }

    private fun loadNextPage() {
        if (lastPageLoaded) {
            return
        }
        // Does nothing if a request is already running, so overlapping boundary calls do not
        // request the same page twice.
        helper.runIfNotRunning { callback ->
            _networkState.postValue(NetworkState.LOADING)
            try {
                // Both visibility names are passed as the filter, so archived orders are fetched
                // along with visible ones.
                val response = moduleAdapter.getTrackAndTraceCommunicator(accountUid).requestShoppingListItems(
                    listOf(OrderVisibility.VISIBLE.toString(), OrderVisibility.ARCHIVED.toString()),
                    nextPage,
                    TrackAndTraceRepo.DEFAULT_PAGE_SIZE
                )
                // A response without a body, as after an error status, becomes a RequestException
                // that carries the status code and so ends in the failure branch.
                val body = response.body() ?: throw RequestException("Orders page ${response.code()}")
                handleResponse(accountUid, body)
                // The page whose next link is missing or has a null href is taken as the last one.
                lastPageLoaded = body.links.next?.href == null
                // Raised only after handleResponse returns, so a failure there leaves the same
                // page to retry.
                nextPage++
                callback.recordSuccess()
                _networkState.postValue(NetworkState.LOADED)
            } catch (e: RequestException) {
                callback.recordFailure()
                _networkState.postValue(NetworkState.error(e))
            }
        }
    }
}
