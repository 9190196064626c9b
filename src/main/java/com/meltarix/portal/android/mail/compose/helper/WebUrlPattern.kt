package com.meltarix.portal.android.mail.compose.helper

import android.util.Patterns
import java.util.regex.Pattern

/**
 * The pattern of web addresses that a mail's text links.
 */
class WebUrlPattern {
    val pattern: Pattern = Patterns.WEB_URL
}
