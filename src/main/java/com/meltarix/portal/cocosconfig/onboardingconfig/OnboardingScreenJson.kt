package com.meltarix.portal.cocosconfig.onboardingconfig

import org.json.JSONObject

/**
 * How the remote configuration's onboarding document shows one permission's onboarding page:
 * its visual ("video" or an image), whether testimonials are shown, and a description that takes
 * the headline's place.
 */
class OnboardingScreenJson(val type: String?, val showTestimonials: Boolean, val description: String?) {

    companion object {
        fun fromJson(json: JSONObject) = OnboardingScreenJson(
            json.optString("type").takeIf { it.isNotEmpty() },
            json.optBoolean("showTestimonials"),
            json.optString("description").takeIf { it.isNotEmpty() }
        )
    }
}
