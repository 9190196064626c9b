package com.meltarix.portal.trackandtrace.ui.onboarding

import com.meltarix.portal.ui.smartinbox.PermissionData

/**
 * The screen that holds an onboarding page: the page registers itself, so that the screen can let
 * it play its video once the user scrolled to the bottom.
 */
interface OnboardingActivityListener {

    fun registerBottomScrollListener(permissionData: PermissionData, fragment: OnboardingPermissionFragmentInterface)
}
