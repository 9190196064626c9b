package com.meltarix.portal.trackandtrace.ui.onboarding

import android.content.Context
import com.meltarix.portal.ui.smartinbox.PermissionData
import de.web.mobile.android.mail.R

/**
 * The texts of an onboarding page: its headline, the users' testimonials and the features the
 * permission brings.
 */
class TestimonyDataProvider(context: Context, brand: Int, permissionData: PermissionData) {

    val headline: CharSequence = context.getString(R.string.onboarding_orders_headline)

    val testimonyList: List<String> = context.resources.getStringArray(R.array.onboarding_orders_testimonials).toList()

    val feature: List<String> = context.resources.getStringArray(R.array.onboarding_orders_features).toList()
}
