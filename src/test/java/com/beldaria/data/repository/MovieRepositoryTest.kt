/*
 * Robolectric tests of the movie repository's observeMovies flow over the app's own Room database.
 * Each test writes movies, categories, favourites or settings through the DAOs. It takes the
 * flow's first emission and compares names or ids. Together they cover the search fallback,
 * parental filtering and which favourites mark a movie.
 */
package com.beldaria.data.repository

import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.data.local.entity.ActiveLiveSourceEntity
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.data.local.entity.SettingEntity
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MovieRepositoryTest {
    /**
     * The repository and the DAOs share the application graph, so rows written here are what the
     * repository reads.
     */
    private val graph = ApplicationProvider.getApplicationContext<BeldariaApp>().graph
    private val db = graph.database

    /**
     * Returns names in the order the repository emits them; the empty query lists every movie that
     * passes the other filters.
     */
    private suspend fun names(query: String = "") = graph.movieRepository.observeMovies(query).first().map { it.name }

    @Test
    fun fullTextQuerySqliteRejectsFallsBackToLike() = runBlocking {
        db.movieDao().upsertAll(listOf(MovieEntity(id = 1, providerId = 1, name = "Say \"Cheese\""), MovieEntity(id = 2, providerId = 1, name = "Heat")))
        // An unterminated quote is a malformed MATCH expression.
        assertEquals(listOf("Say \"Cheese\""), names("say \"ch"))
    }

    @Test
    fun parentalLevelThreeHidesAdultAndLockedMoviesOfTheActiveProvider() = runBlocking {
        db.categoryDao().upsert(CategoryEntity(id = 7, providerId = 1, name = "Locked", type = ContentType.MOVIE, isUserLocked = true))
        db.movieDao().upsertAll(
            listOf(
                MovieEntity(id = 1, providerId = 1, name = "Adult", isAdult = true),
                MovieEntity(id = 2, providerId = 1, name = "Locked", categoryId = 7),
                MovieEntity(id = 3, providerId = 1, name = "Plain"),
                MovieEntity(id = 4, providerId = 2, name = "Other provider"),
            ),
        )
        // Provider 1 is active, so movie 4 from provider 2 is left out under both levels.
        db.activeLiveSourceDao().set(ActiveLiveSourceEntity(providerId = 1))
        db.settingsDao().set(SettingEntity(MovieRepository.KEY_PARENTAL_LEVEL, "2"))
        // Level 2 still lists the adult movie and the movie in the user-locked category 7.
        assertEquals(listOf("Adult", "Locked", "Plain"), names())
        db.settingsDao().set(SettingEntity(MovieRepository.KEY_PARENTAL_LEVEL, "3"))
        // Level 3 drops both, leaving only Plain.
        assertEquals(listOf("Plain"), names())
    }

    @Test
    fun onlyMovieFavoritesMarkMovies() = runBlocking {
        db.movieDao().upsertAll((1L..3L).map { MovieEntity(id = it, providerId = 1, name = "M$it") })
        db.favoriteDao().insert(FavoriteEntity(contentId = 1, contentType = ContentType.MOVIE))
        db.favoriteDao().insert(FavoriteEntity(contentId = 2, contentType = ContentType.SERIES))
        db.favoriteDao().insert(FavoriteEntity(contentId = 3, contentType = ContentType.MOVIE, groupId = 5))
        val favorites = graph.movieRepository.observeMovies("").first().filter { it.isFavorite }.map { it.id }
        assertEquals(listOf(1L), favorites)
    }
}
