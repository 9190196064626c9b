package com.meltarix.portal.android.mail.trackandtrace.database.dao

/**
 * The writes every track-and-trace DAO has. insert ignores rows whose key exists (-1 for them);
 * insertOrUpdate updates those rows instead.
 */
abstract class BaseDao<T> {

    abstract fun insert(entity: T): Long

    abstract fun insert(entities: List<T>): List<Long>

    abstract fun delete(entities: List<T>)

    abstract fun update(entities: List<T>)

    open fun insertOrUpdate(entities: List<T>) {
        val ids = insert(entities)
        val existing = entities.filterIndexed { index, _ -> ids[index] == -1L }
        if (existing.isNotEmpty()) {
            update(existing)
        }
    }
}
