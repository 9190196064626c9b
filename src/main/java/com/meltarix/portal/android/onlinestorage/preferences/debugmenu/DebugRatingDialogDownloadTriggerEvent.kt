package com.meltarix.portal.android.onlinestorage.preferences.debugmenu

/**
 * Asks, through the event bus, for the rating dialog's document to be downloaded now.
 */
class DebugRatingDialogDownloadTriggerEvent
