/*
 * Names the cloud storage events the app can track, and gives each one the section its brain pixel
 * is sent under. None of the sections has a trop pixel, and none is VIP.
 */
package com.meltarix.portal.android.onlinestorage.tracking

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection

/**
 * The cloud storage's tracking sections, sent as "cloud.<section>" brain pixels.
 */
enum class TrackerSection : HostTrackerSection {
    SORTING_BY_NAME, SORTING_BY_TYPE, SORTING_BY_SIZE, SORTING_BY_CREATION_DATE, SORTING_BY_MODIFICATION_DATE,
    PI_TARGET_LIST, EVENT_IMPORT_NON_SUPPORTED_FILE, SHARE_PIN_CHANGED, SHARE_SAVE, ITEM_SELECT_ALL,
    ITEM_COPY, ITEM_DELETE, ITEM_MOVE, ITEM_RENAME, SHARE_EDIT_SHARE_CLICKED, CREATE_SHARE_CLICKED,
    TIMELINE_FAST_SCROLL_USED, TIMELINE_SCROLL_USED, UPLOAD_NEW_MANUAL_DOCUMENT, PI_PHOTO_TIMELINE,
    PI_TIMELINE_SEARCH_RESULTS_VIEW, TIMELINE_SEARCH_OPENED, TIMELINE_FILTER_PHOTO_CLICKED, TIMELINE_FILTER_VIDEO_CLICKED,
    PI_SETTINGS_GENERAL, PI_MEDIA_DETAIL, ACTION_NOTIFICATION_SHARE_UPDATE_SHOW, AUTO_UPLOAD_ADVERTISING_ACTION,
    AUTO_UPLOAD_ADVERTISING_DISMISS;

    /**
     * The pixel name comes straight from the constant's name, for example SORTING_BY_NAME becomes
     * "cloud.sorting_by_name". Renaming a constant therefore changes the pixel that is sent.
     * lowercase() does not depend on the device locale.
     */
    override fun getBrainPixelSection(): String = "cloud." + name.lowercase()

    override fun getTropPixelSection(): String? = null

    override fun isVIP(): Boolean = false
}
