package com.meltarix.portal.android.onlinestorage.shares.link

import com.meltarix.portal.android.onlinestorage.module.cloudcore.smartdrive.business.model.Resource

/**
 * The shares of others opened in this run, with their PIN, and the share each resource seen came from.
 */
class ExternalShareContextEditor {

    private val pins = HashMap<ExternalShareContext, String?>()
    private val resourceShares = HashMap<String, ExternalShareContext>()

    @Synchronized
    fun addExternalShare(externalShareContext: ExternalShareContext, pin: String? = null) {
        pins[externalShareContext] = pin
    }

    @Synchronized
    fun addExternalResources(resources: List<Resource>, externalShareContext: ExternalShareContext) {
        resources.forEach { resourceShares[it.resourceId] = externalShareContext }
    }
}
