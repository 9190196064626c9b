/*
 * Runs a CoCoS config command followed by a force-update check on a coroutine using the injected
 * dispatcher. This happens only once the stored next-check time has passed or the caller forces
 * it.
 */
package com.meltarix.portal.cocosconfig

import com.meltarix.portal.android.lib.forceupdate.ForceUpdateController
import com.meltarix.portal.commands.CocosCommandProvider
import com.meltarix.portal.manager.ConfigHandler
import com.meltarix.portal.util.TimeProvider
import dagger.Reusable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Helper class that combines ForceUpdate and CoCoS
 */
@Reusable
class ConfigUpdater(
    private val forceUpdateController: ForceUpdateController,
    private val commandProvider: CocosCommandProvider,
    private val timeProvider: TimeProvider,
    private val configHandler: ConfigHandler,
    coroutineDispatcher: CoroutineDispatcher
) {
    private val coroutineScope = CoroutineScope(coroutineDispatcher)

    fun updateConfigAndForceUpdate(forceUpdate: Boolean) {
        coroutineScope.launch {
            // Both steps are skipped when the current time is at or before nextConfigCheckTime and
            // forceUpdate is false. The force flag is also passed on to the force-update check.
            if (timeProvider.getCurrentTimeMillis() > configHandler.nextConfigCheckTime || forceUpdate) {
                commandProvider.cocosConfigCommand.doCommand()
                forceUpdateController.check(forceUpdate)
            }
        }
    }
}
