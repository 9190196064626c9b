package com.meltarix.portal.ui.maillist.view.adapter

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView

import com.meltarix.portal.android.lib.util.DeviceUtils
import com.meltarix.portal.ui.MailListItemActions
import com.meltarix.portal.ui.contactview.ContactBadgeAnimationDetails
import com.meltarix.portal.ui.maillist.data.MailListItem
import com.meltarix.portal.ui.maillist.data.MailListUpsellItem

import de.web.mobile.android.mail.R

/**
 * Upsell row holder: shows the configured title and body, reports the whole row as a click, and
 * widens the close button's touch area.
 */
class MailListUpsellViewHolder(itemView: View,
                               val mailListItemActions: MailListItemActions) : MailListViewHolder(itemView) {

    private var mailListItem: MailListItem? = null
    private val titleTextView: TextView = itemView.findViewById(R.id.txt_upsell_from)
    private val bodyTextView: TextView = itemView.findViewById(R.id.txt_upsell_body)
    private var content: View = itemView.findViewById(R.id.content_upsell_item)
    private val closeButton: View = itemView.findViewById(R.id.btn_upsell_close)

    init {
        // Close button dismisses the upsell item
        itemView.findViewById<View>(R.id.btn_upsell_close).setOnClickListener {
            // Reads mailListItem when clicked, so this listener, set once here, follows later
            // rebinds. It needs bind to have stored a MailListUpsellItem first.
            mailListItemActions.itemUpsellingCloseClicked(mailListItem as MailListUpsellItem)
        }
    }


    override fun bind(listItem: MailListItem?,
                      folderUpdate: MailListAdapterFolderUpdate?,
                      animationDetails: ContactBadgeAnimationDetails?) {
        mailListItem = listItem
        // Only MailListUpsellItem may be bound here; any other item, or null, makes the cast
        // throw.
        val upsellItem = listItem as MailListUpsellItem
        val upsellConfig = upsellItem.upsellConfig

        titleTextView.setText(upsellConfig.titleTextRes)
        bodyTextView.setText(upsellConfig.bodyTextRes)

        //Handle item onClickListener
        itemView.setOnClickListener { mailListItemActions.itemClicked(mailListItem, adapterPosition) }
        expandCloseClickArea()

        // Reported on every bind, including a rebind of the same item.
        mailListItemActions.inboxAdDisplayed(mailListItem)
    }

    /**
     * Expands the clickable area of the button in the close area
     */
    private fun expandCloseClickArea() {
        // Touch rectangle runs from 16dp left of the button to the content's right edge, and from
        // the top to 16dp below the button. For example, at 3x density the left edge is 48px left
        // of the button. The bounds are read in the posted block, once layout has run.
        content.post {
            val delegateArea = Rect(
                    closeButton.left
                            - DeviceUtils.dpToPx(itemView.context, 16f)
                    , 0
                    , content.right
                    , closeButton.bottom
                            + DeviceUtils.dpToPx(itemView.context, 16f)
            )
            val expandedAreaDelegate = TouchDelegate(delegateArea, closeButton)

            // The rectangle and the assignment both run from the content's queue.
            content.touchDelegate = expandedAreaDelegate
        }
    }
}
