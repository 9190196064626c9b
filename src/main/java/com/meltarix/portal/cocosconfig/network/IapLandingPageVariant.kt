package com.meltarix.portal.cocosconfig.network

/**
 * The landing page the ad-free purchase starts from, as the remote configuration names it.
 */
enum class IapLandingPageVariant {
    DEFAULT
}
