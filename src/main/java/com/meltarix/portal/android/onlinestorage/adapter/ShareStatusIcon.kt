/*
 * Shows or hides a resource's share icon. The one-argument update hides the icon for an unshared
 * resource and otherwise hands over to the two-argument update, which shows the icon and picks one
 * drawable, with expiry checked before the PIN.
 */
package com.meltarix.portal.android.onlinestorage.adapter

import android.view.View
import android.widget.ImageView
import com.meltarix.portal.android.onlinestorage.module.R
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.shares.ShareExpirityDecider

/**
 * The share mark of a resource: hidden when not shared, else active or expired, with or without PIN.
 */
class ShareStatusIcon(private val shareExpirityDecider: ShareExpirityDecider, private val icon: ImageView) {

    fun update(resource: Resource) {
        if (resource.isShared) {
            update(resource.shareExpirationDateMillis, resource.hasPin)
        } else {
            icon.visibility = View.GONE
        }
    }

    fun update(expirationMillis: Long?, hasPin: Boolean) {
        // Set visible on every call, which undoes a GONE left on the same view by an earlier
        // unshared resource.
        icon.visibility = View.VISIBLE
        icon.setImageResource(
            when {
                // Checked first, so an expired share that also has a PIN still shows the expired
                // mark.
                shareExpirityDecider.isExpired(expirationMillis) -> R.drawable.cloud_ic_share_expired
                hasPin -> R.drawable.cloud_ic_share_pin
                else -> R.drawable.cloud_ic_share
            }
        )
    }
}
