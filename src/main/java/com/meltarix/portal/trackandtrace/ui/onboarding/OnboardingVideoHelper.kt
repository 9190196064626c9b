package com.meltarix.portal.trackandtrace.ui.onboarding

import android.content.Context
import android.net.Uri
import com.meltarix.portal.ui.smartinbox.PermissionData
import de.web.mobile.android.mail.R

/**
 * The visual of an onboarding page: the video and the image shown before and after it.
 */
class OnboardingVideoHelper(private val context: Context, private val brand: Int, private val permissionData: PermissionData) {

    val onboardingVideoPlaceholderRes: Int = R.drawable.onboarding_placeholder

    fun getOnboardingVideoUri(): Uri =
        Uri.parse("android.resource://" + context.packageName + "/" + R.raw.onboarding_video)
}
