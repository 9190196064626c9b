package com.meltarix.portal.android.onlinestorage.tracking

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection

/**
 * The cloud storage's tracking sections, sent as "cloud.<section>" brain pixels.
 */
enum class TrackerSection : HostTrackerSection {
    PI_TARGET_LIST, EVENT_IMPORT_NON_SUPPORTED_FILE, SHARE_PIN_CHANGED, SHARE_SAVE, ITEM_SELECT_ALL,
    ACTION_NOTIFICATION_SHARE_UPDATE_SHOW, AUTO_UPLOAD_ADVERTISING_ACTION, AUTO_UPLOAD_ADVERTISING_DISMISS;

    override fun getBrainPixelSection(): String = "cloud." + name.lowercase()

    override fun getTropPixelSection(): String? = null

    override fun isVIP(): Boolean = false
}
