/*
 * The accounts travel in the fragment's arguments, so the dialog can be rebuilt after recreation.
 * A tap or a cancel is reported to the hosting activity, which must implement Callback or the cast
 * throws.
 */
package com.meltarix.portal.android.onlinestorage.shares.account

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.AccountId
import kotlinx.android.parcel.Parcelize

/**
 * Asks with which of the user's accounts a share is opened; the activity showing it is told the choice.
 */
class AccountPickerFragment : DialogFragment() {

    interface Callback {
        fun onAccountSelected(accountId: AccountId)
        fun onAccountSelectionCanceled()
    }

    @Parcelize
    data class AccountItemModel(val fullName: String?, val loginName: String?, val accountId: AccountId) : Parcelable

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws when the fragment was made without newInstance, which sets this list.
        val accounts = requireArguments().getParcelableArrayList<AccountItemModel>(ARG_ACCOUNTS)!!
        // Each row shows the login name, else the full name, and the tapped row's index picks the
        // account at the same index.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.cloud_external_share_choose_account)
            .setItems(accounts.map { it.loginName ?: it.fullName }.toTypedArray()) { _, which ->
                (requireActivity() as Callback).onAccountSelected(accounts[which].accountId)
            }
            .create()
    }

    /**
     * Runs for back or an outside tap, not for picking a row.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        (requireActivity() as Callback).onAccountSelectionCanceled()
    }

    companion object {
        private const val ARG_ACCOUNTS = "accounts"

        fun newInstance(accounts: List<AccountItemModel>) = AccountPickerFragment().apply {
            arguments = Bundle().apply { putParcelableArrayList(ARG_ACCOUNTS, ArrayList(accounts)) }
        }
    }
}
