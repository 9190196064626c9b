/*
 * Single entry point that enqueues the news-push subscription update worker.
 */
package com.meltarix.portal.jobs

import android.content.Context

object JobScheduler {

    fun scheduleNewsPushSubscriptionWorker(context: Context) = NewsPushSubscriptionUpdateWorker.schedule(context)
}
