package com.meltarix.portal.ui.contactview

/**
 * Whether a row's badge is to flip with an animation, and which side it shows now.
 */
data class ContactBadgeAnimationDetails(val shouldAnimate: Boolean, val isShowingRear: Boolean)
