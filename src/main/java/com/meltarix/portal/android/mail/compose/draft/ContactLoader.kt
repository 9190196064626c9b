package com.meltarix.portal.android.mail.compose.draft

/**
 * Handed to the compose view model; the screen built here suggests no contacts.
 */
class ContactLoader
