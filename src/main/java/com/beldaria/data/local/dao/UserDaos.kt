/*
 * Room access for user data: favorites and custom groups, scheduled recordings, program reminders
 * and playback history. Favorites and group memberships share one table, told apart by groupId,
 * and position orders the members within each (type, group) list. nextPosition supplies the slot
 * for appending, so it is read before an insert. Read methods return Flows that Room re-emits
 * whenever the table changes, and writes are suspend functions. RecordingDao.replace runs its
 * deletes and its insert in one transaction.
 */
package com.beldaria.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.beldaria.data.local.entity.CustomGroupEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.PlaybackHistoryEntity
import com.beldaria.data.local.entity.RecordingEntity
import com.beldaria.data.local.entity.ReminderEntity
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.flow.Flow

/** Favorites (groupId 0) and custom group memberships (groupId = the group's id). */
@Dao
interface FavoriteDao {
    /**
     * With IGNORE and the unique (contentType, contentId, groupId) index, adding a membership that
     * already exists changes nothing, and Room then returns -1 instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(favorite: FavoriteEntity): Long

    /**
     * groupId defaults to 0, so a call without it lists the plain favorites of the type in their
     * stored order.
     */
    @Query("SELECT * FROM favorites WHERE contentType = :type AND groupId = :groupId ORDER BY position")
    fun observe(type: ContentType, groupId: Long = 0): Flow<List<FavoriteEntity>>

    /**
     * Lists every row for one item across favorites and all custom groups, so a caller can see
     * whether it is a favorite and which groups hold it. The list is empty when there are none.
     */
    @Query("SELECT * FROM favorites WHERE contentType = :type AND contentId = :contentId")
    fun observeFor(type: ContentType, contentId: Long): Flow<List<FavoriteEntity>>

    /** Favorites and custom group memberships of one content type. */
    @Query("SELECT * FROM favorites WHERE contentType = :type ORDER BY position")
    fun observeAllOfType(type: ContentType): Flow<List<FavoriteEntity>>

    /**
     * Finds the member by its natural key rather than its row id. When no row matches, nothing
     * changes.
     */
    @Query("UPDATE favorites SET position = :position WHERE contentType = :type AND groupId = :groupId AND contentId = :contentId")
    suspend fun setMemberPosition(type: ContentType, groupId: Long, contentId: Long, position: Int)

    /**
     * Returns one past the highest position, or 0 for an empty list because of the COALESCE to -1.
     * For example, positions 0, 1 and 4 give 5.
     */
    @Query("SELECT COALESCE(MAX(position), -1) + 1 FROM favorites WHERE contentType = :type AND groupId = :groupId")
    suspend fun nextPosition(type: ContentType, groupId: Long = 0): Int

    /**
     * Row-id counterpart of setMemberPosition. Other rows keep their positions, so gaps or ties
     * remain until they are rewritten.
     */
    @Query("UPDATE favorites SET position = :position WHERE id = :id")
    suspend fun setPosition(id: Long, position: Int)

    /**
     * Removes one membership. With the default groupId 0, only the favorite row goes and the
     * item's custom-group rows stay.
     */
    @Query("DELETE FROM favorites WHERE contentType = :type AND contentId = :contentId AND groupId = :groupId")
    suspend fun delete(type: ContentType, contentId: Long, groupId: Long = 0)

    /**
     * Returns the generated group id, which becomes the groupId of the group's member rows.
     */
    @Insert
    suspend fun insertGroup(group: CustomGroupEntity): Long

    /**
     * Upserts by primary key, so a group with an existing id is overwritten in every column.
     */
    @Upsert
    suspend fun updateGroup(group: CustomGroupEntity)

    /**
     * Groups with equal position fall back to ordering by name.
     */
    @Query("SELECT * FROM custom_groups WHERE contentType = :type ORDER BY position, name")
    fun observeGroups(type: ContentType): Flow<List<CustomGroupEntity>>

    /**
     * Returns null when no group has this id.
     */
    @Query("SELECT * FROM custom_groups WHERE id = :id")
    suspend fun getGroup(id: Long): CustomGroupEntity?

    @Query("DELETE FROM favorites WHERE groupId = :groupId")
    suspend fun deleteGroupMembers(groupId: Long)

    /**
     * Deletes only the group row, matched by its primary key. Its member rows in favorites are
     * removed separately through deleteGroupMembers.
     */
    @Delete
    suspend fun deleteGroup(group: CustomGroupEntity)
}

/**
 * Scheduled recordings, listed by start time, with an overlap lookup for finding clashing slots.
 */
@Dao
interface RecordingDao {
    /**
     * Returns the generated row id.
     */
    @Insert
    suspend fun insert(recording: RecordingEntity): Long

    /**
     * The scheduledStartTime index serves this ordering.
     */
    @Query("SELECT * FROM recordings ORDER BY scheduledStartTime")
    fun observeAll(): Flow<List<RecordingEntity>>

    /** Recordings overlapping [startTime, endTime). */
    @Query("SELECT * FROM recordings WHERE scheduledStartTime < :endTime AND scheduledEndTime > :startTime ORDER BY scheduledStartTime")
    suspend fun getOverlapping(startTime: Long, endTime: Long): List<RecordingEntity>

    /**
     * Deleting an id that does not exist changes nothing.
     */
    @Query("DELETE FROM recordings WHERE id = :id")
    suspend fun delete(id: Long)

    /** Deletes the recordings [ids] and inserts [recording], all or nothing. */
    @Transaction
    suspend fun replace(ids: List<Long>, recording: RecordingEntity): Long {
        // Because of @Transaction, a failing insert also rolls back these deletes. An empty ids
        // list makes this a plain insert. For example, replace(listOf(3, 7), r) removes rows 3 and
        // 7 and then returns r's new id.
        ids.forEach { delete(it) }
        // Returns the id Room generates for the new row.
        return insert(recording)
    }
}

/**
 * Reminders are addressed by provider, channel id, program title and start time, matching the
 * entity's unique index, so a program can be found or removed without its row id.
 */
@Dao
interface ReminderDao {
    /**
     * The unique index allows at most one row per program, so scheduling the same program twice
     * keeps a single reminder.
     */
    @Upsert
    suspend fun upsert(reminder: ReminderEntity): Long

    /**
     * Returns null unless all four fields match exactly, including the title text.
     */
    @Query("SELECT * FROM reminders WHERE providerId = :providerId AND channelId = :channelId AND programTitle = :programTitle AND startTime = :startTime")
    suspend fun find(providerId: Long, channelId: String, programTitle: String, startTime: Long): ReminderEntity?

    @Query("SELECT * FROM reminders ORDER BY startTime")
    fun observeAll(): Flow<List<ReminderEntity>>

    /**
     * Deleting a reminder that is not stored changes nothing.
     */
    @Query("DELETE FROM reminders WHERE providerId = :providerId AND channelId = :channelId AND programTitle = :programTitle AND startTime = :startTime")
    suspend fun delete(providerId: Long, channelId: String, programTitle: String, startTime: Long)
}

/**
 * Playback history, kept at one row per item and read newest first.
 */
@Dao
interface PlaybackHistoryDao {
    /** Replaces the row of the same content (unique type + content id). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: PlaybackHistoryEntity): Long

    /**
     * limit caps the number of rows, and the lastWatchedAt index serves the descending order.
     */
    @Query("SELECT * FROM playback_history ORDER BY lastWatchedAt DESC LIMIT :limit")
    fun observeRecent(limit: Int): Flow<List<PlaybackHistoryEntity>>

    /**
     * Returns null when the item has never been played.
     */
    @Query("SELECT * FROM playback_history WHERE contentType = :type AND contentId = :contentId")
    suspend fun get(type: ContentType, contentId: Long): PlaybackHistoryEntity?

    /** Series that have an episode in the history. */
    @Query("SELECT DISTINCT seriesId FROM playback_history WHERE seriesId IS NOT NULL")
    fun observeSeriesIds(): Flow<List<Long>>

    /**
     * Empties the whole history across all providers and content types.
     */
    @Query("DELETE FROM playback_history")
    suspend fun clear()
}
