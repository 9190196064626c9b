package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.db.Contract

/**
 * The system folder a resource id names, or null for any other resource.
 */
fun String.toSystemFolder(): Contract.SystemFolder? =
    Contract.SystemFolder.values().firstOrNull { it != Contract.SystemFolder.NONE && it.resourceId == this }
