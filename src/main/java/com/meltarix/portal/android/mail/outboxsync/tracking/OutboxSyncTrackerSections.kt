@file:JvmName("OutboxSyncTrackerSections")

package com.meltarix.portal.android.mail.outboxsync.tracking

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection
import com.meltarix.portal.android.mail.tracking.TrackerSection

/** A send of the outbox was enqueued; labelled with the connection type. */
@JvmField
val MAIL_SEND_ENQUEUE: HostTrackerSection = TrackerSection("event.mail.send.enqueue")

/** An outbox mail was sent; labelled with the connection type. */
@JvmField
val MAIL_SEND_SUCCESS: HostTrackerSection = TrackerSection("event.mail.send.success")

/** A send of the outbox failed for good; labelled with the connection and exception types. */
@JvmField
val MAIL_SEND_EXCEPTION: HostTrackerSection = TrackerSection("event.mail.send.exception")
