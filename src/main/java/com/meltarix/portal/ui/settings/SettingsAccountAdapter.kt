/*
 * Binds the settings' account rows. The activity hands in the delete callback and replaces the
 * items wholesale, and quotaText turns an item's sizes into the quota line. Each row's delete
 * button reports the item it was bound with.
 */
package com.meltarix.portal.ui.settings

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.web.mobile.android.mail.R

/**
 * The settings' account list: each account with its mail quota and a button that deletes it.
 */
class SettingsAccountAdapter(private val onDeleteClicked: (Item) -> Unit) :
        RecyclerView.Adapter<SettingsAccountAdapter.ViewHolder>() {

    class Item(val id: Long, val uid: String, val name: String, var maxSize: Long, var currentSize: Long)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The non-null assertions fail at holder creation if the layout lacks one of the three
         * views.
         */
        val name: TextView = view.findViewById<TextView>(R.id.settingsAccountName)!!
        val quota: TextView = view.findViewById<TextView>(R.id.settingsAccountQuota)!!
        val delete: View = view.findViewById<View>(R.id.settingsAccountDelete)!!
    }

    var items: List<Item> = emptyList()
        set(value) {
            field = value
            // Every replacement redraws all rows; the items are not diffed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.settings_account_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.quota.text = quotaText(holder.itemView.context, item)
        // The listener is set on every bind, so a recycled holder reports its current item, not an
        // earlier one.
        holder.delete.setOnClickListener { onDeleteClicked(item) }
    }

    override fun getItemCount() = items.size

    companion object {
        /**
         * "used of max (percent)"; while the server never told a quota, that it is unknown.
         */
        @JvmStatic
        fun quotaText(context: Context, item: Item): String {
            // A zero or negative maximum shows the unknown text, which also keeps the division
            // below from dividing by zero.
            if (item.maxSize <= 0) {
                return context.getString(R.string.settings_quota_unknown)
            }
            // The percent is an integer, rounded down: 250 of 1000 bytes gives 250 * 100 / 1000 =
            // 25.
            return context.getString(R.string.settings_quota, Formatter.formatShortFileSize(context, item.currentSize),
                    Formatter.formatShortFileSize(context, item.maxSize), item.currentSize * 100 / item.maxSize)
        }
    }
}
