package com.meltarix.portal.android.mail.compose.helper

import android.text.TextUtils
import com.meltarix.portal.android.mail.compose.data.QuotedMail

/**
 * Builds a mail's HTML body from the typed text (escaped, line breaks kept, web addresses linked
 * where asked) and the quoted mail below it.
 */
class HtmlMailBuilder(private val webUrlPattern: WebUrlPattern) {

    private var text: String = ""
    private var quotedMail: QuotedMail? = null
    private var linkify: Boolean = false

    fun setText(text: String): HtmlMailBuilder = apply { this.text = text }

    fun setQuotedMail(quotedMail: QuotedMail?): HtmlMailBuilder = apply { this.quotedMail = quotedMail }

    fun shouldLinkify(linkify: Boolean): HtmlMailBuilder = apply { this.linkify = linkify }

    fun build(): String {
        var html = TextUtils.htmlEncode(text)
        if (linkify) {
            html = webUrlPattern.pattern.matcher(html).replaceAll("<a href=\"$0\">$0</a>")
        }
        val body = StringBuilder("<html><body><div>").append(html.replace("\n", "<br>")).append("</div>")
        quotedMail?.content?.let { body.append("<blockquote>").append(it).append("</blockquote>") }
        return body.append("</body></html>").toString()
    }
}
