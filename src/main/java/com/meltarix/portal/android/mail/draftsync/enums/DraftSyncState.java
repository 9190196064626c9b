package com.meltarix.portal.android.mail.draftsync.enums;

/**
 * Where a draft stands against the server's drafts folder; stored as its ordinal.
 */
public enum DraftSyncState {
    /** Changed on the device since the last upload. */
    UNSYNCED,
    /** Being uploaded now. */
    SYNCING,
    /** The same as on the server. */
    SYNCED
}
