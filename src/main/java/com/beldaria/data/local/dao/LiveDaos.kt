/*
 * Room DAOs for live TV data: providers, their categories and channels, EPG programs, and the
 * active live source with its combined M3U profiles. Reads that feed screens return Flows, which
 * Room emits again whenever the queried tables change. Lookups, writes and paged reads are suspend
 * functions. Several queries take a nullable parameter and test it with IS NULL, so one query
 * covers both the filtered and the unfiltered case.
 */
package com.beldaria.data.local.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.beldaria.data.local.entity.ActiveLiveSourceEntity
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.ChannelEntity
import com.beldaria.data.local.entity.CombinedM3uProfileEntity
import com.beldaria.data.local.entity.CombinedM3uProfileMemberEntity
import com.beldaria.data.local.entity.ProgramEntity
import com.beldaria.data.local.entity.ProviderEntity
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.flow.Flow

@Dao
interface ProviderDao {
    /**
     * Inserts a new row or updates the row with the same primary key.
     */
    @Upsert
    suspend fun upsert(provider: ProviderEntity): Long

    /**
     * Emits the whole provider list again after every change to the table.
     */
    @Query("SELECT * FROM providers ORDER BY id")
    fun observeAll(): Flow<List<ProviderEntity>>

    @Query("SELECT * FROM providers WHERE id = :id")
    fun observeById(id: Long): Flow<ProviderEntity?>

    @Query("SELECT * FROM providers WHERE id = :id")
    suspend fun getById(id: Long): ProviderEntity?

    @Query("DELETE FROM providers WHERE id = :id")
    suspend fun delete(id: Long)
}

@Dao
interface CategoryDao {
    @Upsert
    suspend fun upsert(category: CategoryEntity): Long

    @Upsert
    suspend fun upsertAll(categories: List<CategoryEntity>)

    /**
     * Ordered by sortOrder, with name breaking ties.
     */
    @Query("SELECT * FROM categories WHERE providerId = :providerId AND type = :type ORDER BY sortOrder, name")
    fun observeByProvider(providerId: Long, type: ContentType): Flow<List<CategoryEntity>>

    /** Categories of one type, of one provider or of all providers when [providerId] is null. */
    @Query("SELECT * FROM categories WHERE (:providerId IS NULL OR providerId = :providerId) AND type = :type ORDER BY sortOrder, name")
    fun observeAll(providerId: Long?, type: ContentType): Flow<List<CategoryEntity>>

    /**
     * Returns null when no category has this id.
     */
    @Query("SELECT * FROM categories WHERE id = :id")
    suspend fun getById(id: Long): CategoryEntity?

    @Delete
    suspend fun delete(category: CategoryEntity)
}

@Dao
interface ChannelDao {
    @Upsert
    suspend fun upsertAll(channels: List<ChannelEntity>)

    /**
     * Channels sort by number, then by name.
     */
    @Query("SELECT * FROM channels WHERE providerId = :providerId ORDER BY number, name")
    fun observeByProvider(providerId: Long): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE providerId = :providerId AND categoryId = :categoryId ORDER BY number, name")
    fun observeByCategory(providerId: Long, categoryId: Long): Flow<List<ChannelEntity>>

    /** One page of a provider's channels, all categories ([categoryId] null) or one. */
    @Query(
        "SELECT * FROM channels WHERE providerId = :providerId AND (:categoryId IS NULL OR categoryId = :categoryId) " +
            "ORDER BY number, name LIMIT :limit OFFSET :offset",
    )
    /**
     * The offset counts rows in number, name order, so limit 50 with offset 100 returns the 101st
     * to 150th channel. A null categoryId makes the IS NULL test true, which pages across every
     * category.
     */
    suspend fun getPage(providerId: Long, categoryId: Long?, limit: Int, offset: Int): List<ChannelEntity>

    /**
     * There is no ORDER BY, so rows do not come back in the order of ids.
     */
    @Query("SELECT * FROM channels WHERE id IN (:ids)")
    fun observeByIds(ids: List<Long>): Flow<List<ChannelEntity>>

    @Query("SELECT * FROM channels WHERE id = :id")
    suspend fun getById(id: Long): ChannelEntity?

    @Query("SELECT * FROM channels WHERE providerId = :providerId AND epgChannelId = :epgChannelId ORDER BY number, name")
    suspend fun getByEpgChannelId(providerId: Long, epgChannelId: String): List<ChannelEntity>

    /**
     * Removes only channels. The provider's programs are removed by ProgramDao.deleteByProvider.
     */
    @Query("DELETE FROM channels WHERE providerId = :providerId")
    suspend fun deleteByProvider(providerId: Long)
}

@Dao
interface ProgramDao {
    @Upsert
    suspend fun upsertAll(programs: List<ProgramEntity>)

    /** Programs of the given EPG channel ids overlapping [windowStart, windowEnd). */
    @Query(
        "SELECT * FROM programs WHERE providerId = :providerId AND channelId IN (:channelIds) " +
            "AND endTime > :windowStart AND startTime < :windowEnd ORDER BY channelId, startTime",
    )
    /**
     * channelIds are EPG channel ids as strings, not channel row ids. A program matches when it
     * ends after the window starts and starts before the window ends. With window [100, 200),
     * programs 50–101 and 199–300 match, while 50–100 and 200–250 do not. Ordering by channel and
     * then start time keeps each channel's programs together in time order.
     */
    suspend fun getForChannels(providerId: Long, channelIds: List<String>, windowStart: Long, windowEnd: Long): List<ProgramEntity>

    @Query(
        "SELECT * FROM programs WHERE providerId = :providerId AND channelId = :channelId " +
            "AND endTime > :windowStart AND startTime < :windowEnd ORDER BY startTime",
    )
    /**
     * The same overlap test for a single EPG channel, as a Flow that emits again whenever programs
     * change.
     */
    fun observeForChannel(providerId: Long, channelId: String, windowStart: Long, windowEnd: Long): Flow<List<ProgramEntity>>

    @Query("DELETE FROM programs WHERE providerId = :providerId")
    suspend fun deleteByProvider(providerId: Long)
}

@Dao
interface ActiveLiveSourceDao {
    /**
     * The active source is the single row with id 0. The Flow emits null while that row is absent.
     */
    @Query("SELECT * FROM active_live_source WHERE id = 0")
    fun observe(): Flow<ActiveLiveSourceEntity?>

    @Query("SELECT * FROM active_live_source WHERE id = 0")
    suspend fun get(): ActiveLiveSourceEntity?

    @Upsert
    suspend fun set(source: ActiveLiveSourceEntity)

    /**
     * Deletes every row in the table, not only id 0.
     */
    @Query("DELETE FROM active_live_source")
    suspend fun clear()

    @Upsert
    suspend fun upsertProfile(profile: CombinedM3uProfileEntity): Long

    @Upsert
    suspend fun upsertMembers(members: List<CombinedM3uProfileMemberEntity>)

    @Query("SELECT * FROM combined_m3u_profiles WHERE id = :id")
    fun observeProfile(id: Long): Flow<CombinedM3uProfileEntity?>

    /** The member providers of a combined profile, in the profile's order. */
    @Query(
        "SELECT p.* FROM providers p JOIN combined_m3u_profile_members m ON m.providerId = p.id " +
            "WHERE m.profileId = :profileId ORDER BY m.position",
    )
    /**
     * Joins member rows to providers and orders them by each member's position. A member whose
     * provider row is missing yields no result.
     */
    fun observeProfileProviders(profileId: Long): Flow<List<ProviderEntity>>
}
