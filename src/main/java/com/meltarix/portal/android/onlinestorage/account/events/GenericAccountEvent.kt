package com.meltarix.portal.android.onlinestorage.account.events

/**
 * Posted on the EventBus when the cloud accounts or the selected one change.
 */
class GenericAccountEvent
