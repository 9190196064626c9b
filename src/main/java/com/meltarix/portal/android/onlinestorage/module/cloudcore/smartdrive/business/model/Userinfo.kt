/*
 * Mutable holders that Jackson fills through no-argument constructors and setters; any part the
 * answer lacks stays null, and unknown fields are skipped.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract

/**
 * The cloud account's user data: the account, its settings and the quotas with their use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Userinfo {
    var account: Account? = null
    var settings: Settings? = null
    /**
     * Keys are read as Contract.QUOTA_TYPES constants by their names; each Quota's current and max
     * stay null when not given.
     */
    var quotas: Map<Contract.QUOTA_TYPES, Quota>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Account {
        var osServiceId: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Settings {
        var uiGeo: UiGeo? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Quota {
        var current: Long? = null
        var max: Long? = null
    }
}

@JsonIgnoreProperties(ignoreUnknown = true)
class UiGeo {
    /**
     * Null means the service did not say, which differs from false.
     */
    var reverseGeocodingFullyIndexed: Boolean? = null
}
