package com.meltarix.portal.android.mail.compose.draft.wrapper

/**
 * Handed to the compose view model; the screen built here opens no mailto links.
 */
class MailToWrapper
