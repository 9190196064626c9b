package com.meltarix.portal.android.mail.draftsync.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.meltarix.portal.android.mail.draftsync.entities.DraftEntity
import kotlinx.coroutines.flow.Flow

/**
 * The drafts of all accounts.
 */
@Dao
interface DraftDao {

    /**
     * Stores a new draft, or replaces the one with the same id.
     *
     * @return the row id of the stored draft
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDraft(draft: DraftEntity): Long

    /**
     * The account's drafts, newest first.
     */
    @Query("SELECT * FROM draft WHERE account_id = :accountId ORDER BY creation_time DESC")
    fun getDrafts(accountId: Long): List<DraftEntity>

    /**
     * The drafts of all accounts, emitted on collection and after every change of the table.
     */
    @Query("SELECT * FROM draft")
    fun getDraftUpdates(): Flow<List<DraftEntity>>

    @Query("DELETE FROM draft WHERE id IN (:draftIds) AND account_id = :accountId")
    fun deleteDrafts(draftIds: Set<Long>, accountId: Long)
}
