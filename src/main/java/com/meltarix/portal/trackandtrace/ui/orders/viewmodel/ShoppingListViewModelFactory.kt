/*
 * Creates ShoppingListViewModel instances from the injected repository, converter, tracker, PCL
 * provider and preferences. It also passes the account id and Dispatchers.IO as the background
 * context.
 */
package com.meltarix.portal.trackandtrace.ui.orders.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.trackandtrace.TrackAndTraceRepo
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.pcl.MailPclMessageProvider
import com.meltarix.portal.trackandtrace.OrderConverter
import kotlinx.coroutines.Dispatchers

class ShoppingListViewModelFactory(
    private val trackAndTraceRepo: TrackAndTraceRepo,
    private val orderConverter: OrderConverter,
    private val tracker: Tracker,
    private val mailPclMessageProvider: MailPclMessageProvider,
    private val preferences: Preferences
) : ViewModelProvider.Factory {
    /**
     * Read only when create runs, so it must be set before the provider first asks for the view
     * model. If it is still 0, that id is passed on, and the view model constructor throws unless
     * preferences hold an account for it.
     */
    var accountId: Long = 0L

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ShoppingListViewModel, such
        // as ViewModel itself.
        if (modelClass.isAssignableFrom(ShoppingListViewModel::class.java)) {
            return ShoppingListViewModel(
                trackAndTraceRepo,
                preferences,
                tracker,
                accountId,
                orderConverter,
                mailPclMessageProvider,
                Dispatchers.IO
            ) as T
        } else {
            // Any other requested class is rejected here rather than created.
            throw IllegalArgumentException("Only MyOrdersViewModel can be created by this factory")
        }
    }
}
