package com.meltarix.portal.android.onlinestorage.search.timeline.pagedlist

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource
import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.ResourceBasic

/**
 * The full resource of a list item: the explorer's items are full resources already, the timeline's
 * light ones are completed with defaults.
 */
fun ResourceBasic.toResource(): Resource =
    if (this is ResourceLight) with(ResourceLight) { this@toResource.toResource() } else this as Resource

@JvmName("toResourceOf")
fun toResource(resource: ResourceBasic): Resource = resource.toResource()
