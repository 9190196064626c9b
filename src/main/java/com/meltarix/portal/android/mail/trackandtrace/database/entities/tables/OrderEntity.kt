package com.meltarix.portal.android.mail.trackandtrace.database.entities.tables

import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.ProgressState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState
import java.util.Date

/**
 * One order of an account as stored on the device. visibility is the server's state;
 * locallyVisible is changed on the device only, e.g. while hiding an order.
 */
class OrderEntity(
    id: String,
    accountId: String,
    shop: String,
    description: String,
    currentProgress: ProgressState,
    visibility: VisibilityState,
    mailIds: List<MailUid>,
    creationTime: Date,
    modificationTime: Date,
    localVisibility: LocalVisibility
) {
    val orderId: String = id
    val accountId: String = accountId
    val shop: String = shop
    val description: String = description
    val currentProgress: ProgressState = currentProgress
    val visiblityState: VisibilityState = visibility
    val mailUids: List<MailUid> = mailIds
    val created: Date = creationTime
    val modified: Date = modificationTime
    var locallyVisible: LocalVisibility = localVisibility
}
