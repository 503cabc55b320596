/*
 * Room entities for providers, categories, channels, guide programs, the active guide source and
 * combined M3U profiles, with mappers to and from the domain models. Several mappers pass fields
 * by position, so the entity and its domain class must keep the same field order. Rows get ids
 * generated by Room, kept apart from the provider-side ids such as remoteId, streamId and
 * epgChannelId. Programs refer to their channel by the string channelId, not by a channel row id.
 */
package com.beldaria.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.Provider
import com.beldaria.domain.model.ProviderEpgSyncMode
import com.beldaria.domain.model.ProviderType
import com.beldaria.domain.model.ProviderXtreamLiveSyncMode

/**
 * Unused connection fields default to empty strings rather than null.
 */
@Entity(tableName = "providers")
data class ProviderEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val type: ProviderType,
    val serverUrl: String = "",
    val username: String = "",
    val password: String = "",
    val m3uUrl: String = "",
    val epgUrl: String = "",
    val macAddress: String = "",
    val epgSyncMode: ProviderEpgSyncMode = ProviderEpgSyncMode.BACKGROUND,
    val xtreamLiveSyncMode: ProviderXtreamLiveSyncMode = ProviderXtreamLiveSyncMode.AUTO,
    val archiveDays: Int = 0,
    val createdAt: Long = 0,
) {
    /**
     * Positional mapping: reordering the fields of this class or of Provider silently swaps values
     * that share a type.
     */
    fun toDomain() = Provider(id, name, type, serverUrl, username, password, m3uUrl, epgUrl, macAddress,
        epgSyncMode, xtreamLiveSyncMode, archiveDays, createdAt)
}

/**
 * Positional mapping: reordering the fields of this class or of Provider silently swaps values
 * that share a type.
 */
fun Provider.toEntity() = ProviderEntity(id, name, type, serverUrl, username, password, m3uUrl, epgUrl, macAddress,
    epgSyncMode, xtreamLiveSyncMode, archiveDays, createdAt)

/** A provider's category (live, movie or series); [remoteId] is the provider's own category id. */
@Entity(tableName = "categories", indices = [Index("providerId", "type")])
data class CategoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val remoteId: String? = null,
    val name: String,
    val type: ContentType,
    val sortOrder: Int = 0,
    val isAdult: Boolean = false,
    val isUserLocked: Boolean = false,
    val isHidden: Boolean = false,
) {
    // count is not a column. The caller supplies it, and it defaults to 0.
    fun toDomain(count: Int = 0) =
        Category(id, name, providerId, type, count, sortOrder, isAdult, isUserLocked, isHidden)
}

/**
 * The indices serve listing a provider's channels by category and looking up channels by
 * epgChannelId.
 */
@Entity(tableName = "channels", indices = [Index("providerId", "categoryId"), Index("epgChannelId")])
data class ChannelEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val name: String,
    val streamUrl: String,
    val number: Int = 0,
    val logoUrl: String? = null,
    val categoryId: Long? = null,
    val streamId: Long = 0,
    val epgChannelId: String? = null,
    val catchUpSupported: Boolean = false,
    val catchUpDays: Int = 0,
    val isAdult: Boolean = false,
) {
    /**
     * isFavorite is not stored in this table. The caller supplies it, and it defaults to false.
     */
    fun toDomain(isFavorite: Boolean = false) = Channel(
        id = id, name = name, providerId = providerId, streamUrl = streamUrl, number = number,
        logoUrl = logoUrl, categoryId = categoryId, streamId = streamId, epgChannelId = epgChannelId,
        catchUpSupported = catchUpSupported, catchUpDays = catchUpDays, isAdult = isAdult, isFavorite = isFavorite,
    )
}

/**
 * The index covers the lookup of one channel's programs of a provider in start-time order.
 */
@Entity(tableName = "programs", indices = [Index("providerId", "channelId", "startTime")])
data class ProgramEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val channelId: String,
    val title: String,
    val description: String = "",
    val startTime: Long,
    val endTime: Long,
    val hasArchive: Boolean = false,
) {
    /**
     * Positional mapping, so the field order must match Program.
     */
    fun toDomain() = Program(id, providerId, channelId, title, description, startTime, endTime, hasArchive)
}

/**
 * Positional mapping, so the field order must match ProgramEntity.
 */
fun Program.toEntity() = ProgramEntity(id, providerId, channelId, title, description, startTime, endTime, hasArchive)

/** The single row (id 0) naming the guide's source: a provider, or a combined M3U profile. */
@Entity(tableName = "active_live_source")
data class ActiveLiveSourceEntity(
    @PrimaryKey val id: Int = 0,
    val providerId: Long? = null,
    val combinedProfileId: Long? = null,
) {
    // The combined profile is checked first, so a row with providerId 4 and combinedProfileId 2
    // maps to CombinedM3uSource(2). A row with neither id set gives null.
    fun toDomain(): ActiveLiveSource? = when {
        combinedProfileId != null -> ActiveLiveSource.CombinedM3uSource(combinedProfileId)
        providerId != null -> ActiveLiveSource.ProviderSource(providerId)
        else -> null
    }
}

/**
 * Sets exactly one of the two ids and leaves id at 0, so every source is written as the same
 * single row.
 */
fun ActiveLiveSource.toEntity() = when (this) {
    is ActiveLiveSource.ProviderSource -> ActiveLiveSourceEntity(providerId = providerId)
    is ActiveLiveSource.CombinedM3uSource -> ActiveLiveSourceEntity(combinedProfileId = profileId)
}

/** A named set of M3U providers whose channels the guide shows together ([ActiveLiveSource.CombinedM3uSource]). */
@Entity(tableName = "combined_m3u_profiles")
data class CombinedM3uProfileEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
)

/**
 * The composite key lets a provider appear only once in each profile, and position orders the
 * members.
 */
@Entity(tableName = "combined_m3u_profile_members", primaryKeys = ["profileId", "providerId"])
data class CombinedM3uProfileMemberEntity(
    val profileId: Long,
    val providerId: Long,
    val position: Int = 0,
)
