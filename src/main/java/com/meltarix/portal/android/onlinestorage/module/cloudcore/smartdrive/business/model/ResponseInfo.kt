/*
 * Describes the JSON answer about one resource as nested classes that Jackson fills through their
 * constructors, skipping any field they do not name. Info holds the resource and, recursively, its
 * children, and ShareList carries the shares, each with its expiry and write permission.
 */
package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The cloud service's answer about one resource: the resource with its children, and for a share
 * link the share it is reached through.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseInfo(val info: Info, val share: ShareList? = null) {

    /**
     * The JSON names the flag container, and children holds further Info objects of the same
     * shape, one level per folder depth.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class Info(
        val id: String,
        val name: String,
        val parentId: String? = null,
        @JsonProperty("container") val isContainer: Boolean = false,
        val mimeType: String? = null,
        val size: Long = 0L,
        val created: Long = 0L,
        val shared: Boolean = false,
        val shareExpiration: Long? = null,
        val thumbnail: String? = null,
        val children: List<Info>? = null
    )

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ShareList(val share: List<Share> = emptyList())

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Share(val expirationMillis: Long? = null, val resourcePermission: Permission = Permission())

    @JsonIgnoreProperties(ignoreUnknown = true)
    class Permission(val writable: Boolean = false)
}
