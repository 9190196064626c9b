package com.meltarix.portal.android.onlinestorage.advertising.onboarding

import android.content.Context

/**
 * The onboarding steps already shown, kept until the developer tools reset them.
 */
class OnboardingStore(context: Context) {

    private val preferences = context.getSharedPreferences("cloud_onboarding", Context.MODE_PRIVATE)

    fun clear() {
        preferences.edit().clear().apply()
    }
}
