/*
 * Checks the series screen's rules on the view model held by the app graph, with no UI: paging,
 * sort orders, favorite and in-progress filters, category pins, hiding, defaults and locks. Each
 * test writes rows through the DAOs, then polls the view model's state until it shows the expected
 * change. The main looper runs between reads because Room delivers results on its own threads.
 * Setters are called one after another, and each waits for its state before the next.
 */
package com.beldaria.app.ui.screens.series

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.KEY_DEFAULT_CATEGORY
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.KEY_PARENTAL_LEVEL
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.KEY_PINNED
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.CustomGroupEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.PlaybackHistoryEntity
import com.beldaria.data.local.entity.SeriesEntity
import com.beldaria.data.local.entity.SettingEntity
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.LibraryFilterType
import com.beldaria.domain.model.LibrarySortBy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SeriesRulesTest {
    private val graph = ApplicationProvider.getApplicationContext<BeldariaApp>().graph
    private val db = graph.database

    /** The graph's view model once its state satisfies [check] (Room answers on its own threads). */
    private fun state(check: (SeriesUiState) -> Boolean): SeriesUiState {
        // At most 300 rounds of 10 ms, about three seconds plus looper work, before the last state
        // is reported.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns the first state that satisfies check, which ends the polling early.
            graph.seriesViewModel.uiState.value.takeIf(check)?.let { return it }
            Thread.sleep(10)
        }
        error("state not reached: ${graph.seriesViewModel.uiState.value}")
    }

    private fun names(state: SeriesUiState) = state.series.map { it.name }

    @Test
    fun filtersSortsAndLoadsMoreByPages() = runBlocking<Unit> {
        // Series S00 to S49 with ids 100 to 149, rating equal to the index mod 7 and addedAt equal
        // to the index.
        db.seriesDao().upsertAll((0 until 50).map {
            SeriesEntity(id = 100L + it, providerId = 1, name = "S%02d".format(it), rating = (it % 7).toFloat(), addedAt = it.toLong())
        })
        // The favorite with id 107 marks S07.
        db.favoriteDao().insert(FavoriteEntity(contentId = 107, contentType = ContentType.SERIES))
        // An episode's history row names its series, 109 (S09), which puts that series in
        // progress.
        db.playbackHistoryDao().upsert(PlaybackHistoryEntity(contentId = 9, contentType = ContentType.SERIES_EPISODE, title = "e", seriesId = 109))
        // The first state fills exactly one page and reports that more can be loaded.
        assertEquals(true, state { it.series.size == SeriesUiState.PAGE_SIZE }.hasMore)
        graph.seriesViewModel.loadMoreSelectedCategory()
        // One more load reaches all 50 series and ends paging.
        assertEquals(false, state { it.series.size == 50 }.hasMore)
        graph.seriesViewModel.setSelectedLibrarySortBy(LibrarySortBy.RECENTLY_ADDED)
        // S49 has the highest addedAt, 49.
        assertEquals("S49", state { it.selectedLibrarySortBy == LibrarySortBy.RECENTLY_ADDED }.series.first().name)
        graph.seriesViewModel.setSelectedLibrarySortBy(LibrarySortBy.RATING)
        // Rating 6 is the highest, shared by S06, S13 and so on up to S48; S06 comes first among
        // them.
        assertEquals("S06", state { it.selectedLibrarySortBy == LibrarySortBy.RATING }.series.first().name)
        graph.seriesViewModel.setSelectedLibraryFilterType(LibraryFilterType.FAVORITES)
        assertEquals(listOf("S07"), names(state { it.selectedLibraryFilterType == LibraryFilterType.FAVORITES }))
        graph.seriesViewModel.setSelectedLibraryFilterType(LibraryFilterType.IN_PROGRESS)
        assertEquals(listOf("S09"), names(state { it.selectedLibraryFilterType == LibraryFilterType.IN_PROGRESS }))
    }

    @Test
    fun locksHiddenPinnedAndDefaultCategories() = runBlocking<Unit> {
        // Kept is locked by the user, Gone is hidden and Open is plain.
        db.categoryDao().upsertAll(listOf(
            CategoryEntity(id = 1, providerId = 1, name = "Open", type = ContentType.SERIES),
            CategoryEntity(id = 2, providerId = 1, name = "Kept", type = ContentType.SERIES, isUserLocked = true),
            CategoryEntity(id = 3, providerId = 1, name = "Gone", type = ContentType.SERIES, isHidden = true),
        ))
        // Each series sits in one category. Adult is flagged as adult, and Grouped is also put in
        // the locked custom group below.
        db.seriesDao().upsertAll(listOf(
            SeriesEntity(id = 1, providerId = 1, name = "Plain", categoryId = 1),
            SeriesEntity(id = 2, providerId = 1, name = "Adult", categoryId = 1, isAdult = true),
            SeriesEntity(id = 3, providerId = 1, name = "InLocked", categoryId = 2),
            SeriesEntity(id = 4, providerId = 1, name = "InHidden", categoryId = 3),
            SeriesEntity(id = 5, providerId = 1, name = "Grouped", categoryId = 1),
        ))
        db.favoriteDao().insertGroup(CustomGroupEntity(id = 7, name = "Mine", contentType = ContentType.SERIES, isUserLocked = true))
        db.favoriteDao().insert(FavoriteEntity(contentId = 5, contentType = ContentType.SERIES, groupId = 7))
        db.settingsDao().set(SettingEntity(KEY_PINNED, "category:2"))
        // Setting values name a category as "category:" and a group as "group:", followed by its
        // id.
        db.settingsDao().set(SettingEntity(KEY_DEFAULT_CATEGORY, "group:7"))
        // The default category is selected at start; pinned categories come first, hidden ones not at all.
        val start = state { !it.isLoading }
        assertEquals("group:7", start.selectedCategoryId)
        assertEquals(listOf("Grouped"), names(start))
        // Pinned Kept comes first, then Mine and Open; hidden Gone is left out.
        assertEquals(listOf("Kept", "Mine", "Open"), start.categories.map { it.name })
        graph.seriesViewModel.selectFullLibraryBrowse()
        val all = state { it.selectedCategoryId == null }
        // InHidden is left out because its category is hidden. InLocked and Grouped are locked
        // through their user-locked category and group.
        assertEquals(listOf("Adult", "Grouped", "InLocked", "Plain"), names(all))
        // Adult series ask for the PIN only once a parental level is set.
        assertEquals(setOf(3L, 5L), all.lockedSeriesIds)
        // Level "1" adds Adult's id 2 to the locked ids 3 and 5.
        db.settingsDao().set(SettingEntity(KEY_PARENTAL_LEVEL, "1"))
        // state fails the test if the locked set never reaches these three ids.
        state { it.lockedSeriesIds == setOf(2L, 3L, 5L) }
    }
}
