package com.meltarix.portal.android.mail.compose.helper

/**
 * HTML that a mail quotes, inserted below the new text.
 */
class InsertableHtmlContent(val html: String)
