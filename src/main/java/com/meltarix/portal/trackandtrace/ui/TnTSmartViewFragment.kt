/*
 * The order header of a mail. onViewCreated reads the account's uuid and the mail uid from the
 * arguments. On an IO thread it asks the track-and-trace repo to synchronise that mail's orders
 * and then reads the stored order. On the main thread, showOrder puts one orders list row into the
 * smartInboxHeaderOrder container. The subscription is kept in orderDisposable and disposed in
 * onDestroyView, so no result reaches a destroyed view.
 */
package com.meltarix.portal.trackandtrace.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment
import com.meltarix.portal.smartinbox.SmartInboxHeaderFragment.Companion.withArguments
import com.meltarix.portal.android.mail.trackandtrace.Order
import com.meltarix.portal.android.mail.trackandtrace.Shippable
import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import com.meltarix.portal.helper.contacts.ContactBadgeHelper
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.trackandtrace.OrderConverter
import com.meltarix.portal.trackandtrace.ui.orders.ShoppingItemViewHolder
import de.web.mobile.android.mail.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * The header of an order's mail: the mail's order, fetched from the track-and-trace service and
 * kept in the order store, shown as a row of the orders list with its shipments; with parcel
 * tracking each shipment shows its status.
 */
class TnTSmartViewFragment : SmartInboxHeaderFragment() {

    override val titleResource = R.string.smart_inbox_header_orders

    override val layoutResource = R.layout.smart_inbox_orders_header

    private var orderDisposable: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = ComponentProvider.getApplicationComponent()
        // Without a known account, or without a mail uid, the header starts no work and its order
        // container stays empty.
        val accountUid = component.getPreferences().getAccount(requireArguments().getLong(ARG_ACCOUNT_ID))?.uuid ?: return
        // newInstance stores the MailUid through withArguments as its toString() text, because it
        // is no Int, Long or Boolean, so it is read back here as a string.
        val mailUid = requireArguments().getString(ARG_MAIL_UID) ?: return
        val repo = component.getTrackAndTraceRepo()
        // The stored order is shown even when the service cannot be reached.
        orderDisposable = Completable.fromAction { repo.synchronise(accountUid, mailUid) }
            .doOnError { Timber.w(it, "Orders of mail %s not synchronised", mailUid) }
            .onErrorComplete()
            .andThen(repo.getOrderForMail(accountUid, mailUid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showOrder(view, it) }, { Timber.e(it, "Order of mail %s not shown", mailUid) })
    }

    override fun onDestroyView() {
        orderDisposable?.dispose()
        super.onDestroyView()
    }

    private fun showOrder(view: View, shippable: Shippable) {
        val container = view.findViewById<ViewGroup>(R.id.smartInboxHeaderOrder)
        // The container is cleared first, so a Shippable that is not an Order leaves the header
        // without a row.
        container.removeAllViews()
        if (shippable !is Order) {
            return
        }
        val row = layoutInflater.inflate(R.layout.shopping_item, container, false)
        // The row is bound like an orders list row, and the parcel tracking flag from the
        // arguments is passed on to it. A carrier click opens the carrier's URL with an
        // ACTION_VIEW intent when that URL is not null, and the second callback does nothing.
        ShoppingItemViewHolder(row, ContactBadgeHelper(), requireArguments().getBoolean(ARG_PARCEL_TRACKING),
            { carrierUrl, _, _ -> carrierUrl?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } },
            { }).bind(OrderConverter().convertOrderToRepresentation(shippable))
        container.addView(row)
    }

    companion object {
        private const val ARG_MAIL_UID = "mailUid"
        private const val ARG_PARCEL_TRACKING = "parcelTracking"

        @JvmStatic
        fun newInstance(accountId: Long, mailUid: MailUid, isMailFragmentVisible: Boolean, parcelTracking: Boolean) = TnTSmartViewFragment().withArguments(SmartInboxHeaderFragment.ARG_ACCOUNT_ID to accountId, ARG_MAIL_UID to mailUid, "isMailFragmentVisible" to isMailFragmentVisible, ARG_PARCEL_TRACKING to parcelTracking)
    }
}
