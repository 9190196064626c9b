package com.meltarix.portal.android.mail.compose.data

/**
 * How a mail quotes the one it answers, as the compose intent's action names it.
 */
enum class QuotedMailAction(val intentAction: String) {
    REPLY("reply"),
    REPLY_ALL("reply_all"),
    FORWARD("forward");

    companion object {
        fun fromIntentAction(action: String?): QuotedMailAction? = values().firstOrNull { it.intentAction == action }
    }
}
