package com.meltarix.portal.ui.maildetails.viewitem

/**
 * The smart inbox category an opened mail belongs to, which picks its header.
 */
enum class SmartInboxMailType {
    CONVERSATION,
    TNT,
    SOCIAL_MEDIA,
    NEWSLETTER,
    ENERGY,
    NONE
}
