/*
 * Maps an account's numeric brand to an ad brand string, splitting brands 0 and 5 further by a
 * case-insensitive country code. A null account or an unknown brand gives an empty string.
 */
package com.meltarix.portal.helper

import com.meltarix.portal.account.Account

object BrandDetector {
    fun getAditionBrand(account: Account?, countryISO: String?): String {
        return when (account?.brand) {
            0, 5 -> getGmxDomainBrandBasedOnCountry(countryISO)
            1 -> "webde"
            2 -> "mailcom"
            6 -> "gmxint"
            else -> ""
        }
    }

    private fun getGmxDomainBrandBasedOnCountry(countryISO: String?): String {
        return when (countryISO?.lowercase()) {
            "ch" -> "gmxch"
            "at" -> "gmxat"
            else -> "gmx"
        }
    }
}
