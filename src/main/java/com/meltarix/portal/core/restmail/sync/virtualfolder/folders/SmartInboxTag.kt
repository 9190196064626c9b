package com.meltarix.portal.core.restmail.sync.virtualfolder.folders

/**
 * The smart inbox categories the mail server tags mails with; the string form is the tag name used
 * in remote search queries.
 */
enum class SmartInboxTag(private val tagName: String) {
    CONVERSATION("conversation"),
    SOCIAL_MEDIA("socialmedia"),
    DATING("dating"),
    NEWSLETTER("newsletter"),
    SHOPPING("shopping");

    override fun toString(): String = tagName
}
