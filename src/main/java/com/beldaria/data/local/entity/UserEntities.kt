/*
 * Room entities for user data, namely favorites and group memberships, custom groups, recordings,
 * reminders and playback history, with mappers to the domain models. A custom group maps to a
 * virtual Category, and its members are favorites rows carrying the group's id. Unique indices
 * allow one membership per item and group, one reminder per program and one history row per item.
 * The DAOs' IGNORE inserts, REPLACE inserts and key-based deletes depend on these indices.
 */
package com.beldaria.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Favorite
import com.beldaria.domain.model.PlaybackHistory
import com.beldaria.domain.model.Recording
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.RecordingRequest

/** A favorite (groupId 0) or a membership of the custom group [groupId], ordered by [position]. */
@Entity(
    tableName = "favorites",
    indices = [Index(value = ["contentType", "contentId", "groupId"], unique = true), Index("groupId")],
)
/**
 * addedAt takes the clock time when the object is constructed, not when it is inserted, and a copy
 * keeps the earlier value.
 */
data class FavoriteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long = 0,
    val contentId: Long,
    val contentType: ContentType,
    val position: Int = 0,
    val groupId: Long = 0,
    val addedAt: Long = System.currentTimeMillis(),
) {
    /**
     * Positional mapping, so the field order must match Favorite.
     */
    fun toDomain() = Favorite(id, providerId, contentId, contentType, position, groupId, addedAt)
}

/**
 * Positional mapping, so the field order must match FavoriteEntity.
 */
fun Favorite.toEntity() = FavoriteEntity(id, providerId, contentId, contentType, position, groupId, addedAt)

/** A user-made group of channels, movies or series; its members are [FavoriteEntity] rows with its id. */
@Entity(tableName = "custom_groups")
data class CustomGroupEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val contentType: ContentType,
    val position: Int = 0,
    val isUserLocked: Boolean = false,
) {
    // position becomes the category's sortOrder and isVirtual is set. providerId is not passed, so
    // it takes Category's default.
    fun toDomain(count: Int = 0) = Category(
        id = id, name = name, type = contentType, count = count, sortOrder = position,
        isUserLocked = isUserLocked, isVirtual = true,
    )
}

/**
 * The scheduledStartTime index serves the ordered list and the overlap query.
 */
@Entity(tableName = "recordings", indices = [Index("scheduledStartTime")])
data class RecordingEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val channelId: Long,
    val channelName: String,
    val liveStreamUrl: String,
    val programTitle: String?,
    val scheduledStartTime: Long,
    val scheduledEndTime: Long,
    val recurrence: RecordingRecurrence = RecordingRecurrence.ONCE,
) {
    /**
     * Positional mapping, so the field order must match Recording.
     */
    fun toDomain() = Recording(id, providerId, channelId, channelName, liveStreamUrl, programTitle,
        scheduledStartTime, scheduledEndTime, recurrence)
}

/**
 * No id is passed, so the entity keeps id 0 and Room generates an id when the row is inserted.
 */
fun RecordingRequest.toEntity() = RecordingEntity(
    providerId = providerId, channelId = channelId, channelName = channelName, liveStreamUrl = liveStreamUrl,
    programTitle = programTitle, scheduledStartTime = scheduledStartTime, scheduledEndTime = scheduledEndTime,
    recurrence = recurrence,
)

/** A program reminder; [channelId] is the program's EPG channel id. */
@Entity(
    tableName = "reminders",
    indices = [Index(value = ["providerId", "channelId", "programTitle", "startTime"], unique = true)],
)
/**
 * When endTime is omitted it equals startTime, which gives a zero-length span.
 */
data class ReminderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val channelId: String,
    val channelName: String,
    val programTitle: String,
    val startTime: Long,
    val endTime: Long = startTime,
)

/** One row per played item (unique by type and content id), newest [lastWatchedAt] first. */
@Entity(
    tableName = "playback_history",
    indices = [Index(value = ["contentType", "contentId"], unique = true), Index("lastWatchedAt")],
)
/**
 * A REPLACE insert that hits the unique (contentType, contentId) index deletes the old row before
 * inserting. An entity with id 0 therefore gets a new row id on every save. seriesId, seasonNumber
 * and episodeNumber are nullable.
 */
data class PlaybackHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val contentId: Long,
    val contentType: ContentType,
    val providerId: Long = 0,
    val title: String,
    val posterUrl: String? = null,
    val streamUrl: String = "",
    val resumePositionMs: Long = 0,
    val totalDurationMs: Long = 0,
    val lastWatchedAt: Long = 0,
    val seriesId: Long? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
) {
    // Positional mapping, so the field order must match PlaybackHistory.
    fun toDomain() = PlaybackHistory(id, contentId, contentType, providerId, title, posterUrl, streamUrl,
        resumePositionMs, totalDurationMs, lastWatchedAt, seriesId, seasonNumber, episodeNumber)
}

/**
 * Positional mapping, so the field order must match PlaybackHistoryEntity.
 */
fun PlaybackHistory.toEntity() = PlaybackHistoryEntity(id, contentId, contentType, providerId, title, posterUrl,
    streamUrl, resumePositionMs, totalDurationMs, lastWatchedAt, seriesId, seasonNumber, episodeNumber)
