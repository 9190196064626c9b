package com.meltarix.portal.trackandtrace.ui.onboarding

import com.meltarix.portal.ui.smartinbox.PermissionType

/**
 * What the onboarding screen asks of its permission page.
 */
interface OnboardingPermissionFragmentInterface {

    val permissionType: PermissionType

    fun playVideo()
}
