package com.meltarix.portal.android.mail.trusteddialog.database.dao

import com.meltarix.portal.android.mail.trusteddialog.database.entities.TrustedDialogEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * The trusted senders' display settings, by logo id, as the configuration handler stored them.
 */
class TrustedDialogDao {

    private val configs = ConcurrentHashMap<String, TrustedDialogEntity>()

    fun findConfigForId(trustedLogoId: String): TrustedDialogEntity? = configs[trustedLogoId]

    fun replaceConfigs(entities: List<TrustedDialogEntity>) {
        entities.forEach { configs[it.id] = it }
        configs.keys.retainAll(entities.map { it.id }.toSet())
    }
}
