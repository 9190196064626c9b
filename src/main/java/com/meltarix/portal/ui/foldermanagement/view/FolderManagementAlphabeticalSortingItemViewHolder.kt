/*
 * Shows the alphabetical-sorting checkbox row of the folder list and reports the user's toggles to
 * the adapter callback. bind sets the checkbox state from the adapter's flag while the listener is
 * detached, so a programmatic change does not reach alphabeticSortingClicked.
 */
package com.meltarix.portal.ui.foldermanagement.view

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import de.web.mobile.android.mail.R

class FolderManagementAlphabeticalSortingItemViewHolder(
    item: View,
    private val callback: FolderManagementAdapterCallback
) : RecyclerView.ViewHolder(item) {

    private val checkbox =
        item.findViewById<CheckBox>(R.id.folder_management_is_alphabetical_sorting)

    /**
     * Created once per holder and attached again after every programmatic change in
     * setCheckedSWithoutNotifyListener.
     */
    private val checkboxOnClickListener =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> callback.alphabeticSortingClicked(isChecked) }

    fun bind(isAlphabeticSortingEnabled: Boolean) {
        setCheckedSWithoutNotifyListener(checkbox,isAlphabeticSortingEnabled)

    }


    private fun setCheckedSWithoutNotifyListener(checkBox: CheckBox, isChecked: Boolean) {
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = isChecked
        checkBox.setOnCheckedChangeListener(checkboxOnClickListener)
    }
}
