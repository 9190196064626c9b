/*
 * Holds the list row for a PCL message. bindPclMessage makes the row visible, fills in the title
 * and text, and routes the close button to the callback. hideView collapses the row with GONE so
 * it takes no space in the list.
 */
package com.meltarix.portal.ui.maillist.view.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltarix.android.pcl.model.PCLMessage
import com.meltarix.android.pcl.ui.PCLActionCallback
import com.meltarix.android.pcl.ui.PCLActionDelegate
import de.web.mobile.android.mail.R

/**
 * A list row that shows a PCL message with its close button.
 */
class MailPCLListItemViewHolder(
    itemView: View,
    private val pclActionDelegate: PCLActionDelegate,
    private val pclActionCallback: PCLActionCallback
) : RecyclerView.ViewHolder(itemView) {

    fun bindPclMessage(pclMessage: PCLMessage) {
        // Visibility is set again because an earlier hideView may have left this row GONE.
        itemView.visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.pcl_title).text = pclMessage.title
        itemView.findViewById<TextView>(R.id.pcl_message).text = pclMessage.message
        // Each bind replaces the previous click listener, so a tap reaches the callback once no
        // matter how often the row was bound.
        itemView.findViewById<View>(R.id.pcl_close).setOnClickListener { pclActionCallback.onPCLClosed() }
    }

    fun hideView() {
        itemView.visibility = View.GONE
    }
}
