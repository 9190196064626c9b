/*
 * Holds the pixel names and optional measurement metadata for one tracked screen or event, exposed
 * through the HostTrackerSection and InfOnlineTrackerSection getters; the secondary constructors
 * fill in the optional parts.
 */
package com.meltarix.portal.android.mail.tracking

import com.meltarix.portal.android.lib.moduleintegrator.host.model.HostTrackerSection

import de.infonline.lib.IOLViewEvent

/**
 * @property brainPixelValue String representing the track name for brain.
 */
data class TrackerSection(

    private val brainPixelValue: String,

) : HostTrackerSection, InfOnlineTrackerSection {

    constructor(
        brainPixelValue: String,
        tropValue: String
    ) : this(brainPixelValue) {
        this.tropValue = tropValue
    }

    constructor(
        brainPixelValue: String,
        tropValue: String,
        eventType: IOLViewEvent.IOLViewEventType,
        iolCategory: String
    ) : this(brainPixelValue, tropValue
    ) {
        this.eventType = eventType
        this.iolCategory = iolCategory
    }

    /**
     * Only brainPixelValue is in the primary constructor, so equals, hashCode, toString and copy
     * ignore these three fields, and copy() returns an instance with them null. Their null
     * initializers run as part of the primary constructor, before the secondary constructor bodies
     * assign them, so the assigned values are kept.
     */
    private var tropValue: String? = null

    private var eventType: IOLViewEvent.IOLViewEventType? = null

    private var iolCategory: String? = null

    override fun getBrainPixelSection(): String = brainPixelValue

    override fun getTropPixelSection(): String? = tropValue

    override fun getIOLEventType(): IOLViewEvent.IOLViewEventType? = eventType

    override fun isVIP(): Boolean = false

    override fun getIOLCategory(): String? = iolCategory

    companion object {
        const val AGOF_TRACKING_ID = "97"
        const val AGOF_TRACKING_ID_FIRST_START = "264"
        const val AGOF_TRACKING_ID_SETTINGS = "280"

        const val LABEL_UI_VARIANT = "uivariant"

        /** TrackerSection sent by the index pixel. */
        @JvmField
        val INDEX = TrackerSection("event.index")
        @JvmField
        val APP_STATES = TrackerSection("event.foreground", "android/mail/event/stateforeground")
    }
}
