package com.meltarix.portal.database.orm

/**
 * One row of the mail table, with the flags that decide which virtual folders show it.
 * [isHidden] keeps the column's integer value (0 = shown).
 */
class Mail(
    val accountId: Long,
    val isHidden: Int,
    val isStarred: Boolean,
    val isNewsletter: Boolean,
    val isShoppingMail: Boolean,
    val isConversationMail: Boolean,
    val isSocialMediaMail: Boolean,
    val isDatingMail: Boolean,
    val mailType: String,
    val isEnergyMail: Boolean
)
