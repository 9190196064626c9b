package com.meltarix.portal.helpandfeedback.dao

import android.content.Context
import org.json.JSONObject

/**
 * The FAQ as the remote configuration server's FAQ document lists it ({"faq": [{"title": ...,
 * "action": ...}]}), kept where CocosCommandProvider's FAQ command stores it.
 */
class FAQDao(context: Context) {

    private val documents = context.getSharedPreferences("cocos_documents", Context.MODE_PRIVATE)

    fun getAll(): List<FAQ> {
        val items = JSONObject(documents.getString(KEY_FAQ, null) ?: return emptyList()).optJSONArray(KEY_FAQ)
                ?: return emptyList()
        return (0 until items.length()).map { items.getJSONObject(it) }
                .map { FAQ(it.getString("title"), it.getString("action")) }
    }

    fun deleteAll() {
        documents.edit().remove(KEY_FAQ).apply()
    }

    private companion object {
        const val KEY_FAQ = "faq"
    }
}
