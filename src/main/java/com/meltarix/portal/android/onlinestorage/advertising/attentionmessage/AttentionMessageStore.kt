package com.meltarix.portal.android.onlinestorage.advertising.attentionmessage

import android.content.Context

/**
 * The attention messages already shown, kept until the developer tools reset them.
 */
class AttentionMessageStore(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_attention_messages", Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().clear().apply()
    }
}
