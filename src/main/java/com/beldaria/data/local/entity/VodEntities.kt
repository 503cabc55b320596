/*
 * Room entities for movies, series, seasons and episodes, a full-text index over movie names and
 * cast, and the movie_browse view that lists read. Movies are stored in full, but browse and
 * search read the view, which exposes summary columns and derives a protection flag from the movie
 * and its category. Series details are built from separate season and episode rows by seasonsOf,
 * which also produces seasons known only from their episodes.
 */
package com.beldaria.data.local.entity

import androidx.room.DatabaseView
import androidx.room.Entity
import androidx.room.Fts4
import androidx.room.Index
import androidx.room.PrimaryKey
import com.beldaria.domain.model.Episode
import com.beldaria.domain.model.Movie
import com.beldaria.domain.model.Season
import com.beldaria.domain.model.Series

/**
 * The indices serve listing a provider's movies by category and finding a provider's movie by
 * streamId.
 */
@Entity(tableName = "movies", indices = [Index("providerId", "categoryId"), Index("providerId", "streamId")])
data class MovieEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val streamId: Long = 0,
    val name: String,
    val streamUrl: String = "",
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val categoryId: Long? = null,
    val plot: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val genre: String? = null,
    val year: String? = null,
    val rating: Float = 0f,
    val durationSeconds: Int = 0,
    val containerExtension: String? = null,
    val tmdbId: Long? = null,
    val isAdult: Boolean = false,
    val addedAt: Long = 0,
) {
    /**
     * isFavorite is not stored in this table. The caller supplies it, and it defaults to false.
     */
    fun toDomain(isFavorite: Boolean = false) = Movie(
        id = id, name = name, providerId = providerId, streamId = streamId, streamUrl = streamUrl,
        posterUrl = posterUrl, backdropUrl = backdropUrl, categoryId = categoryId, plot = plot, cast = cast,
        director = director, genre = genre, year = year, rating = rating, durationSeconds = durationSeconds,
        containerExtension = containerExtension, tmdbId = tmdbId, isAdult = isAdult, isFavorite = isFavorite,
        addedAt = addedAt,
    )
}

/**
 * The domain isFavorite is dropped because no column holds it.
 */
fun Movie.toEntity() = MovieEntity(
    id = id, providerId = providerId, streamId = streamId, name = name, streamUrl = streamUrl, posterUrl = posterUrl,
    backdropUrl = backdropUrl, categoryId = categoryId, plot = plot, cast = cast, director = director, genre = genre,
    year = year, rating = rating, durationSeconds = durationSeconds, containerExtension = containerExtension,
    tmdbId = tmdbId, isAdult = isAdult, addedAt = addedAt,
)

/** Full-text index over the movies' names and cast (kept in step with [MovieEntity] by Room's triggers). */
@Fts4(contentEntity = MovieEntity::class)
@Entity(tableName = "movies_fts")
data class MovieFtsEntity(
    val name: String,
    val cast: String?,
)

/**
 * A movie as the browse grid and search list it. A movie is user-protected when it is adult or its
 * category is locked by the user.
 */
@DatabaseView(
    viewName = "movie_browse",
    value = "SELECT m.id, m.providerId, m.name, m.posterUrl, m.categoryId, m.year, m.rating, m.addedAt, " +
        "(m.isAdult OR IFNULL(c.isUserLocked, 0)) AS isUserProtected " +
        "FROM movies m LEFT JOIN categories c ON c.id = m.categoryId",
)
/**
 * The LEFT JOIN keeps movies that have no category, or a categoryId with no matching row, and
 * IFNULL treats the lock as off for them.
 */
data class MovieBrowseEntity(
    val id: Long,
    val providerId: Long,
    val name: String,
    val posterUrl: String?,
    val categoryId: Long?,
    val year: String?,
    val rating: Float,
    val addedAt: Long,
    val isUserProtected: Boolean,
) {
    // Only the summary fields are filled, and fields such as plot, cast and streamUrl take Movie's
    // defaults. isUserProtected is not carried over.
    fun toDomain(isFavorite: Boolean = false) = Movie(
        id = id, name = name, providerId = providerId, posterUrl = posterUrl, categoryId = categoryId,
        year = year, rating = rating, addedAt = addedAt, isFavorite = isFavorite,
    )
}

/**
 * The index serves listing a provider's series by category.
 */
@Entity(tableName = "series", indices = [Index("providerId", "categoryId")])
data class SeriesEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val providerId: Long,
    val seriesId: Long = 0,
    val name: String,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val categoryId: Long? = null,
    val plot: String? = null,
    val cast: String? = null,
    val genre: String? = null,
    val year: String? = null,
    val rating: Float = 0f,
    val isAdult: Boolean = false,
    val sortOrder: Int = 0,
    val addedAt: Long = 0,
) {
    /**
     * isFavorite and seasons are not stored in this table. The caller supplies them, and they
     * default to false and an empty list.
     */
    fun toDomain(isFavorite: Boolean = false, seasons: List<Season> = emptyList()) = Series(
        id = id, name = name, providerId = providerId, seriesId = seriesId, posterUrl = posterUrl,
        backdropUrl = backdropUrl, categoryId = categoryId, plot = plot, cast = cast, genre = genre, year = year,
        rating = rating, isAdult = isAdult, isFavorite = isFavorite, sortOrder = sortOrder, addedAt = addedAt,
        seasons = seasons,
    )
}

/**
 * The unique (seriesId, seasonNumber) index keeps one row per season. When no name is passed, it
 * is built from the number, for example "Season 2".
 */
@Entity(tableName = "seasons", indices = [Index(value = ["seriesId", "seasonNumber"], unique = true)])
data class SeasonEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val seriesId: Long,
    val seasonNumber: Int,
    val name: String = "Season $seasonNumber",
    val coverUrl: String? = null,
) {
    /**
     * The episodes come from the caller, and the row's own ids are not carried over.
     */
    fun toDomain(episodes: List<Episode> = emptyList()) = Season(seasonNumber, name, coverUrl, episodes)
}

/**
 * The index matches getEpisodes' filter and ordering.
 */
@Entity(tableName = "episodes", indices = [Index("seriesId", "seasonNumber", "episodeNumber")])
data class EpisodeEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val seriesId: Long,
    val providerId: Long = 0,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val streamUrl: String = "",
    val coverUrl: String? = null,
    val plot: String? = null,
    val durationSeconds: Int = 0,
    val containerExtension: String? = null,
) {
    /**
     * Positional mapping, so the field order must match Episode.
     */
    fun toDomain() = Episode(id, title, seriesId, providerId, seasonNumber, episodeNumber, streamUrl, coverUrl,
        plot, durationSeconds, containerExtension)
}

/** Seasons with their episodes; seasons that have episodes but no season row are made up from the episodes. */
fun seasonsOf(seasons: List<SeasonEntity>, episodes: List<EpisodeEntity>): List<Season> {
    // Sorting before grouping keeps each season's episodes in episode order, because groupBy
    // preserves the order in which items arrive.
    val bySeason = episodes.sortedBy { it.episodeNumber }.groupBy { it.seasonNumber }
    // When two rows share a season number, associateBy keeps the last one.
    val rows = seasons.associateBy { it.seasonNumber }
    // Uses the sorted union of season numbers from the rows and the episodes. For example, rows
    // for seasons 1 and 2 with episodes in seasons 2 and 3 give seasons 1, 2 and 3. Season 1 then
    // has no episodes, and season 3 is built from its episodes alone.
    return (rows.keys + bySeason.keys).sorted().map { number ->
        val episodesOf = bySeason[number].orEmpty().map { it.toDomain() }
        // A number without a row gets a Season holding only the number and its episodes, with the
        // other fields at Season's defaults.
        rows[number]?.toDomain(episodesOf) ?: Season(number, episodes = episodesOf)
    }
}
