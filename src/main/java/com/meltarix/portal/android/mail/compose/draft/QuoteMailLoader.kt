package com.meltarix.portal.android.mail.compose.draft

/**
 * Handed to the compose view model; the screen built here quotes no mail.
 */
class QuoteMailLoader
