/*
 * Converts track-and-trace model values to and from the plain column types Room stores. Each read
 * converter undoes the matching write converter.
 */
package com.meltarix.portal.android.mail.trackandtrace.database

import com.meltarix.portal.android.mail.trackandtrace.database.entities.MailUid
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.ProgressState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.TrackingState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.states.VisibilityState
import com.meltarix.portal.android.mail.trackandtrace.database.entities.tables.LocalVisibility
import java.util.Date

/**
 * The column forms of the track-and-trace types: dates as epoch millis, states by ordinal (-1 for
 * none), mail uids as one comma separated text.
 */
class RoomConverters {

    /**
     * joinToString uses MailUid's toString, which has to give the plain uid text for the value to
     * split back correctly.
     */
    fun fromMailUidListToString(mailUids: List<MailUid>?): String? = mailUids?.joinToString(",")

    /**
     * Null and empty text both read as an empty list, so an empty list written as "" comes back
     * the same as a null column.
     */
    fun fromStringToMailUidList(value: String?): List<MailUid> =
        if (value.isNullOrEmpty()) emptyList() else value.split(",").map { MailUid(it) }

    fun dateToTimestamp(date: Date?): Long? = date?.time

    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    /**
     * -1 marks a missing state, since no ordinal is negative.
     */
    fun fromTrackingStateToInt(trackingState: TrackingState?): Int = trackingState?.ordinal ?: -1

    fun fromIntToTrackingState(value: Int): TrackingState? = TrackingState.fromInt(value)

    fun fromProgressStateToInt(progressState: ProgressState): Int = progressState.ordinal

    /**
     * The !! throws NullPointerException when fromInt gives null, so the column must hold a known
     * progress state.
     */
    fun fromIntToProgressState(value: Int): ProgressState = ProgressState.fromInt(value)!!

    fun fromVisibilityStateToInt(visibilityState: VisibilityState): Int = visibilityState.ordinal

    /**
     * Same rule as progress states: a number fromInt does not map makes the read throw.
     */
    fun fromIntToVisibilityState(value: Int): VisibilityState = VisibilityState.fromInt(value)!!

    fun fromLocalVisibilityToInt(localVisibility: LocalVisibility): Int = localVisibility.ordinal

    /**
     * values()[value] throws for numbers outside the ordinals, and reordering LocalVisibility
     * changes what stored rows mean.
     */
    fun fromIntToLocalVisibility(value: Int): LocalVisibility = LocalVisibility.values()[value]
}
