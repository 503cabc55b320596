/*
 * Builds the whole series library as one flow and writes the user's edits back. observeLibrary
 * follows the active provider id and, on each change, switches to queries filtered by it. It joins
 * series with favorite flags, categories with series counts, custom groups with their members,
 * playback history and settings into a SeriesLibrary. Favorite rows serve two uses: groupId 0
 * marks a plain favorite, and any other groupId marks membership of that custom group.
 */
package com.beldaria.data.repository

import com.beldaria.data.local.AppDatabase
import com.beldaria.data.local.entity.CustomGroupEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.SettingEntity
import com.beldaria.data.local.entity.seasonsOf
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Series
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** Everything the series library shows, read at once from the database. */
data class SeriesLibrary(
    val series: List<Series>,
    /** The provider's series categories, hidden ones included, with their series counts. */
    val categories: List<Category>,
    /** Custom series groups (isVirtual), with their member counts. */
    val groups: List<Category>,
    /** Series ids of each custom group, in the group's order. */
    val groupMembers: Map<Long, List<Long>>,
    /** Series with an episode in the playback history. */
    val inProgressIds: Set<Long>,
    val settings: Map<String, String>,
)

/** The series library of the active provider (all providers when no provider is active). */
class SeriesRepository(private val db: AppDatabase) {
    private val seriesDao = db.seriesDao()
    private val categoryDao = db.categoryDao()
    private val favoriteDao = db.favoriteDao()
    private val settingsDao = db.settingsDao()

    /**
     * flatMapLatest drops the previous provider's queries whenever the active source emits a new
     * id.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeLibrary(): Flow<SeriesLibrary> =
        db.activeLiveSourceDao().observe().map { it?.providerId }.flatMapLatest { providerId ->
            val series = combine(
                seriesDao.observeAll(providerId),
                favoriteDao.observe(ContentType.SERIES),
            ) { rows, favorites ->
                val favoriteIds = favorites.map { it.contentId }.toSet()
                // A series is marked favorite when any favorite row of type SERIES carries its id.
                rows.map { it.toDomain(isFavorite = it.id in favoriteIds) }
            }
            // Typed combine takes at most five flows, so history and settings are paired into one
            // and destructured below.
            combine(
                series,
                categoryDao.observeAll(providerId, ContentType.SERIES),
                favoriteDao.observeGroups(ContentType.SERIES),
                favoriteDao.observeAllOfType(ContentType.SERIES),
                combine(db.playbackHistoryDao().observeSeriesIds(), settingsDao.observeAll()) { a, b -> a to b },
            ) { all, categories, groups, memberships, (inProgress, settings) ->
                val members = memberships.filter { it.groupId != 0L }.groupBy({ it.groupId }, { it.contentId })
                // Counts come from the loaded series, so a category without series gets 0. For
                // example, category ids [1, 1, 2] give {1: 2, 2: 1}.
                val counts = all.groupingBy { it.categoryId }.eachCount()
                SeriesLibrary(
                    series = all,
                    categories = categories.map { it.toDomain(counts[it.id] ?: 0) },
                    groups = groups.map { it.toDomain(members[it.id].orEmpty().size) },
                    groupMembers = members,
                    inProgressIds = inProgress.toSet(),
                    settings = settings.associate { it.key to it.value },
                )
            }
        }

    /** A series with its seasons and episodes. */
    suspend fun getSeriesWithEpisodes(id: Long): Series? = seriesDao.getById(id)?.let {
        // Seasons and episodes are two separate reads, joined by seasonsOf.
        it.toDomain(seasons = seasonsOf(seriesDao.getSeasons(id), seriesDao.getEpisodes(id)))
    }

    suspend fun setSetting(key: String, value: String) = settingsDao.set(SettingEntity(key, value))

    /**
     * groupId 0 adds or removes a plain favorite, and any other id adds or removes membership of
     * that group.
     */
    suspend fun setFavorite(seriesId: Long, favorite: Boolean, groupId: Long = 0) {
        if (favorite) {
            // The position is asked for within this content type and group.
            val position = favoriteDao.nextPosition(ContentType.SERIES, groupId)
            favoriteDao.insert(FavoriteEntity(contentId = seriesId, contentType = ContentType.SERIES, position = position, groupId = groupId))
        } else {
            // Deletes only the row for this group, so leaving a group keeps a plain favorite and
            // the reverse.
            favoriteDao.delete(ContentType.SERIES, seriesId, groupId)
        }
    }

    suspend fun createGroup(name: String): Long =
        favoriteDao.insertGroup(CustomGroupEntity(name = name, contentType = ContentType.SERIES))

    /**
     * Each field defaults to the category's current value, so callers pass only what they change.
     */
    suspend fun updateCategory(category: Category, name: String = category.name, isHidden: Boolean = category.isHidden, isUserLocked: Boolean = category.isUserLocked) {
        if (category.isVirtual) {
            // Custom groups store the name and lock only, so isHidden does not apply to them. A
            // missing row changes nothing.
            favoriteDao.getGroup(category.id)?.let { favoriteDao.updateGroup(it.copy(name = name, isUserLocked = isUserLocked)) }
        } else {
            // Updates the stored category row, keeping its other fields. A missing row changes
            // nothing.
            categoryDao.getById(category.id)?.let { categoryDao.upsert(it.copy(name = name, isHidden = isHidden, isUserLocked = isUserLocked)) }
        }
    }

    suspend fun deleteGroup(groupId: Long) {
        // Members are removed first, and this happens even when the group row no longer exists.
        favoriteDao.deleteGroupMembers(groupId)
        favoriteDao.getGroup(groupId)?.let { favoriteDao.deleteGroup(it) }
    }

    /** Stores [orderedIds] as the order of a custom group's members, or of a provider category's series. */
    suspend fun storeOrder(category: Category, orderedIds: List<Long>) = orderedIds.forEachIndexed { index, id ->
        if (category.isVirtual) favoriteDao.setMemberPosition(ContentType.SERIES, category.id, id, index)
        else seriesDao.setSortOrder(id, index)
    }
}
