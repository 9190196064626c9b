package com.meltarix.portal.ui.post

import android.content.Context
import com.meltarix.portal.account.Account
import com.meltarix.portal.android.lib.brand.BrandHelper

/**
 * Whether an account belongs to the brand this app is built for.
 */
class PostAviseAccountBrandMatcher(private val context: Context) {

    fun isAccountFromAppBrand(account: Account): Boolean =
        account.brand == BrandHelper.detectBrand(context.packageName)
}
