package com.meltarix.portal.newsletteroptin

/**
 * The newsletter opt-in test the remote configuration runs: none, or one of two per brand.
 */
enum class NewsletterOptInVariant {
    NONE,
    GMX_TEST_1,
    GMX_TEST_2,
    WEBDE_TEST_1,
    WEBDE_TEST_2
}
