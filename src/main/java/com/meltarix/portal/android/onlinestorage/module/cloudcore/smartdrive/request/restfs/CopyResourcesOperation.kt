package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs

/**
 * A copy of resources into a folder.
 */
class CopyResourcesOperation(val resourceIds: List<String>, val targetId: String)
