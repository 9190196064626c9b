package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Where a photo was taken, as far as the service indexed it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ResourceGeo(val uiGeo: UiGeo = UiGeo())
