package com.meltarix.portal.ads.inboxad

/**
 * An inbox ad as the ad server describes it.
 */
data class InboxAdResponse(
    val uuid: String,
    val optOutUrl: String?,
    val iconURI: String?,
    val subject: String?,
    val previewText: String?,
    val isRead: Boolean,
    val sender: String?,
    val avatarIconURI: String?,
    val contentUrl: String
)
