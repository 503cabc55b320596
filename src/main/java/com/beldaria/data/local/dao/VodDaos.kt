/*
 * Room queries for movies and series. Movie lists read the movie_browse view, which carries only
 * the grid's columns plus a computed protection flag, while full details come from the movies
 * table by id. A null providerId in the browse and search queries removes the provider filter, so
 * one query serves a single provider as well as all of them. Search goes through the movies_fts
 * table joined back to the view by rowid, with a LIKE query as the fallback. Series queries order
 * by sortOrder before name.
 */
package com.beldaria.data.local.dao

import androidx.room.Dao
import androidx.room.MapColumn
import androidx.room.Query
import androidx.room.Upsert
import com.beldaria.data.local.entity.EpisodeEntity
import com.beldaria.data.local.entity.MovieBrowseEntity
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.data.local.entity.SeasonEntity
import com.beldaria.data.local.entity.SeriesEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MovieDao {
    /**
     * Upserts by primary key: rows carrying an existing id are replaced in full, and rows with id
     * 0 are inserted with new ids.
     */
    @Upsert
    suspend fun upsertAll(movies: List<MovieEntity>)

    /** Movies of one provider, or of all providers when [providerId] is null. */
    @Query("SELECT * FROM movie_browse WHERE :providerId IS NULL OR providerId = :providerId ORDER BY name")
    fun observeBrowse(providerId: Long?): Flow<List<MovieBrowseEntity>>

    /**
     * A concrete providerId is required here.
     */
    @Query("SELECT * FROM movie_browse WHERE providerId = :providerId AND categoryId = :categoryId ORDER BY name")
    fun observeBrowseByCategory(providerId: Long, categoryId: Long): Flow<List<MovieBrowseEntity>>

    /** Full-text search; [ftsQuery] is FTS4 MATCH syntax (e.g. `star*`), which SQLite may reject. */
    @Query(
        "SELECT b.* FROM movie_browse b JOIN movies_fts ON b.id = movies_fts.rowid " +
            "WHERE movies_fts MATCH :ftsQuery AND (:providerId IS NULL OR b.providerId = :providerId) ORDER BY b.name",
    )
    /**
     * The join works because the FTS table's rowid is the movies row id when movies is its content
     * table. A malformed query makes SQLite raise an error when the Flow runs.
     */
    fun searchFts(providerId: Long?, ftsQuery: String): Flow<List<MovieBrowseEntity>>

    /** Plain substring search, the fallback when the full-text query fails. */
    @Query("SELECT * FROM movie_browse WHERE (:providerId IS NULL OR providerId = :providerId) AND name LIKE '%' || :query || '%' ORDER BY name")
    fun searchLike(providerId: Long?, query: String): Flow<List<MovieBrowseEntity>>

    /**
     * Emits null once the movie is deleted, and emits again after each change to the table.
     */
    @Query("SELECT * FROM movies WHERE id = :id")
    fun observeById(id: Long): Flow<MovieEntity?>

    /**
     * Returns null when no movie has this id.
     */
    @Query("SELECT * FROM movies WHERE id = :id")
    suspend fun getById(id: Long): MovieEntity?

    /** Movies of one provider (all when [providerId] is null) whose cast text holds [castName], with that text. */
    @Query(
        "SELECT b.*, m.`cast` FROM movie_browse b JOIN movies m ON m.id = b.id " +
            "WHERE (:providerId IS NULL OR b.providerId = :providerId) AND m.`cast` LIKE '%' || :castName || '%' ORDER BY b.name",
    )
    /**
     * Each matching browse row is mapped to its movie's cast text, which the view itself lacks.
     * LIKE matches castName anywhere in the text, without regard to case for ASCII letters, and a
     * % or _ in castName acts as a wildcard.
     */
    fun observeByCast(providerId: Long?, castName: String): Flow<Map<MovieBrowseEntity, @MapColumn(columnName = "cast") String>>

    /**
     * Removes only the provider's movies. Room's triggers keep movies_fts in step, and categories
     * and favorites are not touched here.
     */
    @Query("DELETE FROM movies WHERE providerId = :providerId")
    suspend fun deleteByProvider(providerId: Long)
}

/**
 * Series, seasons and episodes are stored in separate tables and linked by seriesId. Readers
 * combine them through seasonsOf.
 */
@Dao
interface SeriesDao {
    /**
     * Upserts by primary key, so a row with an existing id is overwritten in full.
     */
    @Upsert
    suspend fun upsertAll(series: List<SeriesEntity>)

    /**
     * Upserts by primary key. Inserting a second row with the same (seriesId, seasonNumber) and a
     * different id breaks the unique index.
     */
    @Upsert
    suspend fun upsertSeasons(seasons: List<SeasonEntity>)

    /**
     * Upserts by primary key.
     */
    @Upsert
    suspend fun upsertEpisodes(episodes: List<EpisodeEntity>)

    /**
     * Series with equal sortOrder are ordered by name.
     */
    @Query("SELECT * FROM series WHERE providerId = :providerId ORDER BY sortOrder, name")
    fun observeByProvider(providerId: Long): Flow<List<SeriesEntity>>

    /**
     * Series with equal sortOrder are ordered by name.
     */
    @Query("SELECT * FROM series WHERE providerId = :providerId AND categoryId = :categoryId ORDER BY sortOrder, name")
    fun observeByCategory(providerId: Long, categoryId: Long): Flow<List<SeriesEntity>>

    /** Every series of one provider, or of all providers when [providerId] is null. */
    @Query("SELECT * FROM series WHERE :providerId IS NULL OR providerId = :providerId ORDER BY sortOrder, name")
    fun observeAll(providerId: Long?): Flow<List<SeriesEntity>>

    /**
     * Changes only this series' value, so other series that share it still fall back to name
     * order.
     */
    @Query("UPDATE series SET sortOrder = :sortOrder WHERE id = :id")
    suspend fun setSortOrder(id: Long, sortOrder: Int)

    /**
     * Returns null when no series has this id.
     */
    @Query("SELECT * FROM series WHERE id = :id")
    suspend fun getById(id: Long): SeriesEntity?

    @Query("SELECT * FROM seasons WHERE seriesId = :seriesId ORDER BY seasonNumber")
    suspend fun getSeasons(seriesId: Long): List<SeasonEntity>

    /**
     * Returns episodes already grouped by season and ordered within it, the layout that seasonsOf
     * sorts again.
     */
    @Query("SELECT * FROM episodes WHERE seriesId = :seriesId ORDER BY seasonNumber, episodeNumber")
    suspend fun getEpisodes(seriesId: Long): List<EpisodeEntity>

    /**
     * Returns null when no episode has this id.
     */
    @Query("SELECT * FROM episodes WHERE id = :id")
    suspend fun getEpisode(id: Long): EpisodeEntity?

    @Query("DELETE FROM series WHERE providerId = :providerId")
    suspend fun deleteByProvider(providerId: Long)
}
