/*
 * Maps the outbox entities' enum and date fields to and from the integer and long columns Room
 * stores, one converter for each direction. The ordinal-based pairs tie stored rows to the
 * declaration order of their enum constants. Priorities are stored by their header number instead,
 * so they do not depend on that order.
 */
package com.meltarix.portal.android.mail.outboxsync.helper;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import com.meltarix.portal.android.mail.outboxsync.enums.OutboxAttachmentSourceType;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxMailPriority;
import com.meltarix.portal.android.mail.outboxsync.enums.OutboxSyncState;

import java.util.Date;

/**
 * Room type converters of the outbox database. States and source types are stored as their
 * ordinals, priorities as their header value, dates as milliseconds.
 */
public class OutboxConverters {

    @TypeConverter
    public int fromAttachmentSourceTypeToInt(OutboxAttachmentSourceType sourceType) {
        return sourceType.ordinal();
    }

    @TypeConverter
    public OutboxAttachmentSourceType fromIntToAttachmentSourceType(int value) {
        // values()[value] throws ArrayIndexOutOfBoundsException for a number outside the ordinals,
        // and reordering or removing constants changes what existing rows read as.
        return OutboxAttachmentSourceType.values()[value];
    }

    @TypeConverter
    public int fromMailPriorityToInt(OutboxMailPriority priority) {
        return priority.getPriorityInt();
    }

    @TypeConverter
    public OutboxMailPriority fromIntToMailPriority(int value) {
        return OutboxMailPriority.fromPriorityInt(value);
    }

    @TypeConverter
    public int fromSyncStateToInt(OutboxSyncState syncState) {
        return syncState.ordinal();
    }

    @TypeConverter
    public OutboxSyncState fromIntToSyncState(int value) {
        // Like the source type, this indexes by ordinal, so the same bounds and ordering rules
        // hold for OutboxSyncState.
        return OutboxSyncState.values()[value];
    }

    @Nullable
    @TypeConverter
    public Long dateToTimestamp(@Nullable Date date) {
        // Null stays null in both directions, so a missing date is stored as SQL NULL rather than
        // as 0 milliseconds.
        return date == null ? null : date.getTime();
    }

    @Nullable
    @TypeConverter
    public Date fromTimestamp(@Nullable Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }
}
