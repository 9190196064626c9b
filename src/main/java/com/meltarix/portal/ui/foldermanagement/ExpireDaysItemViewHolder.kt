/*
 * Binds one expire-days choice row: its text comes from an ExpireTimeObject's day count, mapped to
 * a string resource, and callers may hide its icon.
 */
package com.meltarix.portal.ui.foldermanagement

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.web.mobile.android.mail.R

class ExpireDaysItemViewHolder(val rootView: View) {
    /**
     * Both views are looked up once at construction, so rootView must hold both ids.
     */
    private val textView: TextView = rootView.findViewById(R.id.expire_days_spinner_text)
    private val icon: ImageView = rootView.findViewById(R.id.expire_days_spinner_icon)

    fun bind (expireDaysSpinnerItem: ExpireTimeObject) {
        textView.text = prettyPrintDays(expireDaysSpinnerItem.days)
    }

    /**
     * GONE also drops the icon from layout, so it takes no space.
     */
    fun hideIcon() {
        icon.visibility = View.GONE
    }

    /**
     * For example, 0 gives the never string, 184 the month string with 6, and an unlisted 45 the
     * days string with 45.
     */
    private fun prettyPrintDays(days: Int): String {
        val context = rootView.context
        return when (days) {
            0 -> context.getString(R.string.folder_management_expires_days_item_never)
            1 -> context.getString(R.string.folder_management_expires_days_item_day)
            3,7,14,21,30 -> context.getString(R.string.folder_management_expires_days_item_days, days.toString())
            // 92, 184 and 365 days are shown as 3, 6 and 12 months
            92 -> context.getString(R.string.folder_management_expires_days_item_month, 3.toString())
            184 -> context.getString(R.string.folder_management_expires_days_item_month, 6.toString())
            365 -> context.getString(R.string.folder_management_expires_days_item_month, 12.toString())
            else -> context.getString(R.string.folder_management_expires_days_item_days, days.toString())
        }
    }
}
