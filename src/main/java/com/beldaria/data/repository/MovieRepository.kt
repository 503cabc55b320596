package com.beldaria.data.repository

import com.beldaria.data.local.AppDatabase
import com.beldaria.data.local.entity.MovieBrowseEntity
import com.beldaria.domain.model.CastNames
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Movie
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The movie library of the active provider (all providers when no provider is active): user-protected
 * titles are hidden from the stored parental level 3 on, and the user's favorites are marked.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MovieRepository(db: AppDatabase) {
    private val movieDao = db.movieDao()
    private val favoriteDao = db.favoriteDao()
    private val activeProviderId = db.activeLiveSourceDao().observe().map { it?.providerId }
    private val parentalControlLevel = db.settingsDao().observeAll()
        .map { settings -> settings.find { it.key == KEY_PARENTAL_LEVEL }?.value?.toIntOrNull() ?: 0 }

    /** All movies when [query] is blank, else those whose name or cast matches it, by name. */
    fun observeMovies(query: String): Flow<List<Movie>> = activeProviderId.flatMapLatest { providerId ->
        if (query.isBlank()) movieDao.observeBrowse(providerId).toMovies() else searchMovies(providerId, query.trim())
    }

    /** How many movies [observeMovies] gives for [query]. */
    fun observeMovieCount(query: String): Flow<Int> =
        ListSizeFlow(observeMovies(query))

    fun observeMovie(id: Long): Flow<Movie?> = movieDao.observeById(id).map { it?.toDomain() }

    /** The movies of the same library as [observeMovies] that have [castName] among their cast's names. */
    fun observeMoviesByCast(castName: String): Flow<List<Movie>> = activeProviderId.flatMapLatest { providerId ->
        movieDao.observeByCast(providerId, castName)
            .map { rows -> rows.filterValues { castName in CastNames.split(it) }.keys.toList() }.toMovies()
    }

    /** Full-text prefix search; a query SQLite rejects as full-text syntax is searched with LIKE instead. */
    private fun searchMovies(providerId: Long?, query: String): Flow<List<Movie>> =
        flow {
            emitSafeMovieSearch(movieDao.searchFts(providerId, "$query*"), query) { movieDao.searchLike(providerId, query) }
        }.toMovies().map { it.sortedBy(SearchMoviesNameSelector) }

    private fun Flow<List<MovieBrowseEntity>>.toMovies(): Flow<List<Movie>> =
        combine(this, parentalControlLevel, favoriteDao.observe(ContentType.MOVIE)) { rows, level, favorites ->
            filterUserProtected(rows, level).map { it.toDomain() }.markFavorites(favorites)
        }

    companion object {
        const val KEY_PARENTAL_LEVEL = "parental_level"
    }
}
