package com.meltarix.portal.android.mail.draftsync;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.meltarix.portal.android.mail.draftsync.dao.DraftDao;
import com.meltarix.portal.android.mail.draftsync.entities.DraftEntity;

/**
 * The drafts' own database, apart from the mail store: drafts are synced by the draft module, not
 * by the folder sync.
 */
@Database(entities = {DraftEntity.class}, version = 1)
public abstract class DraftDatabase extends RoomDatabase {

    public static final String NAME = "drafts.db";

    public abstract DraftDao draftDao();
}
