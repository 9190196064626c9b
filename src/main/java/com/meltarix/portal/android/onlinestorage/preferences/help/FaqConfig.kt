/*
 * Keeps the FAQ JSON in a private SharedPreferences file so it survives restarts; it is null until
 * a download has succeeded.
 */
package com.meltarix.portal.android.onlinestorage.preferences.help

import android.content.Context

/**
 * The cloud's help pages (FAQ) as last downloaded.
 */
class FaqConfig(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_faq", Context.MODE_PRIVATE)

    /**
     * apply() saves in the background, while later reads already see the new value.
     */
    var faqJson: String?
        get() = preferences.getString(KEY_FAQ, null)
        set(value) = preferences.edit().putString(KEY_FAQ, value).apply()

    companion object {
        private const val KEY_FAQ = "faq"
    }
}
