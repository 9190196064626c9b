package com.meltarix.portal.ui.smartinbox

/**
 * A permission the account can give at the permission service, named there by its JSON
 * representation: the smart inbox categories, and the newsletter opt-in test groups per brand.
 */
enum class PermissionType(private val jsonRepresentation: String) {
    NEWSLETTER_CATEGORY("smartinbox_newsletter"),
    ORDERS_CATEGORY("smartinbox_orders"),
    SOCIAL_MEDIA_CATEGORY("smartinbox_social_media"),
    CONVERSATION_CATEGORY("smartinbox_conversation"),
    NL_GMX_MOBILE_TEST_1("nl_gmx_mobile_test_1"),
    NL_GMX_MOBILE_TEST_2("nl_gmx_mobile_test_2"),
    NL_WEBDE_MOBILE_TEST_1("nl_webde_mobile_test_1"),
    NL_WEBDE_MOBILE_TEST_2("nl_webde_mobile_test_2");

    fun toJsonRepresentation(): String = jsonRepresentation

    companion object {
        fun fromJsonRepresentation(json: String): PermissionType =
            values().firstOrNull { it.jsonRepresentation == json }
                ?: throw IllegalArgumentException("Unknown permission $json")
    }
}
