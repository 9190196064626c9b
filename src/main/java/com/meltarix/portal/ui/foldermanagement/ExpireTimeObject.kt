package com.meltarix.portal.ui.foldermanagement

/**
 * One choice of the expiry spinner: after how many days the folder's mails are deleted (0 never).
 */
data class ExpireTimeObject(val days: Int) {
    companion object {
        val CHOICES = listOf(0, 1, 3, 7, 14, 21, 30, 92, 184, 365).map { ExpireTimeObject(it) }
    }
}
