package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A share of a resource by link: its id (the link's path), PIN, expiry (-1: none), write access and
 * whether the owner is told of changes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ShareDetail(
    val resourceId: String,
    val shareId: String?,
    val pin: String?,
    val expirationDate: Long,
    val writable: Boolean,
    val notificationsEnabled: Boolean
)
