package com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.request.restfs

/**
 * A move of resources into a folder.
 */
class MoveResourcesOperation(val resourceIds: List<String>, val targetId: String)
