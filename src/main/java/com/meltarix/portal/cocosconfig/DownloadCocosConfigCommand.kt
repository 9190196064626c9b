/*
 * Downloads the CoCoS config document through the request executor and handles the callback
 * result. On success it records a monitoring event, stores the document and schedules the news
 * push subscription worker. On failure it logs the error and, unless the cause is an IOException,
 * reports a failure event with a message.
 */
package com.meltarix.portal.cocosconfig

import android.content.Context
import com.meltarix.portal.android.cocos.CocosCallback
import com.meltarix.portal.android.cocos.CocosException
import com.meltarix.portal.android.cocos.CocosRequestExecutor
import com.meltarix.portal.android.lib.commands.CompletableCommand
import com.meltarix.portal.appmon.AppMonEvents
import com.meltarix.portal.appmon.MailAppMonProxy
import com.meltarix.portal.cocosconfig.network.ConfigDocument
import com.meltarix.portal.jobs.JobScheduler
import timber.log.Timber
import java.io.IOException

class DownloadCocosConfigCommand @JvmOverloads constructor(
    private val context: Context,
    private val cocosConfigHandler: CocosConfigHandler,
    private val requestExecutor: CocosRequestExecutor<ConfigDocument>,
    private val mailAppMonProxy: MailAppMonProxy,
    private val jobScheduler: JobScheduler = JobScheduler
) : CompletableCommand {

    override fun doCommand() {
        requestExecutor.executeCocosRequest(object : CocosCallback<ConfigDocument> {
            override fun onSuccess(result: ConfigDocument) {
                Timber.d("CoCoS Got result: $result")
                mailAppMonProxy.sendEvent(AppMonEvents.CONFIG_DOWNLOADED)
                // Persisting comes before scheduling, so the worker is only queued after the new
                // config has been handed to the handler.
                cocosConfigHandler.persistCocosConfig(result)
                jobScheduler.scheduleNewsPushSubscriptionWorker(context)
            }

            override fun onError(exception: CocosException) {
                Timber.e(exception, "CoCoS config request failed.")
                if (exception.cause !is IOException) {
                    // When the exception has no message, its class name is sent instead, so the
                    // failure event always carries text.
                    val message = if (exception.message != null) exception.message else exception.javaClass.name
                    mailAppMonProxy.sendEvent(AppMonEvents.CONFIG_DOWNLOAD_FAILED, message!!)
                }
            }
        })
    }
}
