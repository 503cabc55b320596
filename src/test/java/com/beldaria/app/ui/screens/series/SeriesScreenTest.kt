/*
 * Drives the TV build of the app under Robolectric on the series screen, with data seeded straight
 * into the app's Room database. Each test first calls openSeries, which writes categories, series,
 * an episode and optional settings through the DAOs. It then opens the series tab and waits until
 * Gamma is listed. The test then clicks, long-clicks, types or presses keys. It checks the result
 * either on screen or by reading the database back. The helpers fire semantics actions instead of
 * touch gestures and poll with waitFor, because the screen updates from database flows rather than
 * at once.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToLog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.app.R
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.CustomGroupEntity
import com.beldaria.data.local.entity.EpisodeEntity
import com.beldaria.data.local.entity.SeriesEntity
import com.beldaria.data.local.entity.SettingEntity
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * ExperimentalTestApi covers the key-input calls in the reorder test, and the qualifiers give a
 * landscape television screen, so the TV layout is the one under test.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SeriesScreenTest {
    /**
     * Launches MainActivity; its mainClock is what longClick advances.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The same database the running app reads, so rows upserted here are what the screens list.
     */
    private val db = ApplicationProvider.getApplicationContext<BeldariaApp>().graph.database

    /**
     * Formats a string resource with arguments, so the test looks for exactly the text the app
     * renders, e.g. the episode label built from 1 and "Pilot".
     */
    private fun s(id: Int, vararg args: Any) = rule.activity.getString(id, *args)
    /**
     * Blocks until the suspend DAO call returns, so seeding and reads finish before the next UI
     * step.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking { block() }
    /**
     * Requiring a click action picks the clickable control rather than a bare Text node with the
     * same string; onNode fails if more than one node matches.
     */
    private fun node(text: String) = rule.onNode(hasText(text) and hasClickAction())
    /**
     * Runs the OnClick semantics action directly, so D-pad controls fire without first taking
     * focus.
     */
    private fun click(text: String) = node(text).performSemanticsAction(SemanticsActions.OnClick)
    private fun longClick(text: String) {
        node(text).performSemanticsAction(SemanticsActions.OnLongClick)
        rule.mainClock.advanceTimeBy(600) // dialogs take input after 500 ms
    }
    /**
     * Replaces, not appends, the text of the last editable node in tree order: the field of the
     * dialog just opened, or the search field when no dialog is up. So typing "zzz" after "bet"
     * leaves just "zzz".
     */
    private fun type(text: String) = rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)
    /**
     * Checks presence in the semantics tree, not that the node is visible on screen.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Idles before each check so recomposition and database flows settle; fails after 10 000 ms.
     */
    private fun waitFor(check: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); check() }
    /**
     * First emission of the series flow, used to read sortOrder values after a reorder.
     */
    private fun series() = io { db.seriesDao().observeAll(null).first() }

    /** Drama (Alpha with an episode, Beta), Comedy (Gamma, adult), then the series screen from home. */
    private fun openSeries(vararg settings: Pair<String, String>) {
        // Seeding must come before navigation, since the screen is only waited on until the seeded
        // series show.
        io {
            db.categoryDao().upsertAll(listOf(
                CategoryEntity(id = 1, providerId = 1, name = "Drama", type = ContentType.SERIES),
                CategoryEntity(id = 2, providerId = 1, name = "Comedy", type = ContentType.SERIES),
            ))
            db.seriesDao().upsertAll(listOf(
                SeriesEntity(id = 10, providerId = 1, name = "Alpha", categoryId = 1),
                SeriesEntity(id = 11, providerId = 1, name = "Beta", categoryId = 1),
                SeriesEntity(id = 12, providerId = 1, name = "Gamma", categoryId = 2, isAdult = true),
            ))
            db.seriesDao().upsertEpisodes(listOf(EpisodeEntity(id = 100, seriesId = 10, seasonNumber = 1, episodeNumber = 1, title = "Pilot")))
            // Settings are stored as raw key/value rows, as the repository reads them.
            settings.forEach { (key, value) -> db.settingsDao().set(SettingEntity(key, value)) }
        }
        click(s(R.string.nav_series))
        // Gamma is in the second category and is adult, so seeing it means both categories loaded
        // and, under the settings used here, adult series are still listed.
        waitFor { shown("Gamma") }
    }

    /**
     * Category names, custom groups included, are listed in the full-library view, so that view is
     * opened before the long click.
     */
    private fun categoryOptions(category: String) {
        click(s(R.string.series_full_library))
        longClick(category)
    }

    @Test
    fun job10_browseCategoryAndSearch() {
        openSeries()
        click(s(R.string.series_full_library))
        // Selecting Comedy narrows the list to Gamma alone.
        click("Comedy")
        waitFor { !shown("Alpha") }
        assertTrue(shown("Gamma"))
        click("Comedy")
        // The search below runs over the whole library, so the test leaves Comedy first and waits
        // for Alpha to return.
        click(s(R.string.series_full_library))
        waitFor { shown("Alpha") }
        // "bet" matches Beta despite the case difference, and not Alpha.
        type("bet")
        waitFor { !shown("Alpha") && shown("Beta") }
        type("zzz")
        // No series contains "zzz", so the empty-result message shows.
        waitFor { shown(s(R.string.series_no_found)) }
    }

    @Test
    fun job11_openSeriesPlayEpisodeAndPinForLocked() {
        // Parental level "1" with PIN "1234": Alpha opens freely, while adult Gamma asks for the
        // PIN.
        openSeries(SeriesUiState.KEY_PARENTAL_LEVEL to "1", SeriesUiState.KEY_PARENTAL_PIN to "1234")
        val episode = s(R.string.series_episode_label, 1, "Pilot")
        click("Alpha")
        waitFor { shown(episode) }
        click(episode)
        // Playing the episode leaves the detail list for the player, whose episodes control then
        // shows.
        waitFor { !shown(episode) && shown(s(R.string.player_episodes)) }
        // Back goes through the activity's dispatcher, as the remote's back key would, and returns
        // to the detail screen.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor { shown(episode) }
        click(s(R.string.series_detail_back))
        waitFor { shown("Gamma") }
        click("Gamma")
        waitFor { shown(s(R.string.parental_pin_title)) }
        type("0000")
        click(s(R.string.action_ok))
        // A wrong PIN keeps the dialog open with an error; the next type() replaces "0000" in the
        // same field.
        waitFor { shown(s(R.string.parental_pin_wrong)) }
        type("1234")
        click(s(R.string.action_ok))
        // The detail screen's back control with no PIN dialog means Gamma's detail opened.
        waitFor { shown(s(R.string.series_detail_back)) && !shown(s(R.string.parental_pin_title)) }
    }

    @Test
    fun job12_seriesOptionsFavoriteAndGroups() {
        // The group must exist before the screen loads so that Beta's options list it.
        io { db.favoriteDao().insertGroup(CustomGroupEntity(id = 5, name = "Weekend", contentType = ContentType.SERIES)) }
        openSeries()
        longClick("Beta")
        click(s(R.string.add_group_add_favorites))
        // The option's label flips to "remove" once Beta is a favourite.
        waitFor { shown(s(R.string.add_group_remove_favorites)) }
        click("Weekend")
        // The first click opens the name field and the second confirms it.
        click(s(R.string.add_group_create))
        type("Later")
        click(s(R.string.add_group_create))
        // Three SERIES rows: the plain favourite plus one per group, Weekend and Later, so each
        // group membership is its own favourite row.
        waitFor { io { db.favoriteDao().observeAllOfType(ContentType.SERIES).first() }.size == 3 }
        val groups = io { db.favoriteDao().observeGroups(ContentType.SERIES).first() }
        assertEquals(listOf("Later", "Weekend"), groups.map { it.name }.sorted())
        click("Weekend")
        // A second click on Weekend takes Beta out of group 5, leaving that group's list empty.
        waitFor { io { db.favoriteDao().observe(ContentType.SERIES, 5).first() }.isEmpty() }
    }

    @Test
    fun job13_categoryOptionsRenameDeleteLockPinHide() {
        io { db.favoriteDao().insertGroup(CustomGroupEntity(id = 5, name = "Weekend", contentType = ContentType.SERIES)) }
        openSeries()
        categoryOptions("Weekend")
        click(s(R.string.category_options_rename))
        type("Weekly")
        click(s(R.string.action_ok))
        // The rename is checked in the database by the group's id, 5.
        waitFor { io { db.favoriteDao().getGroup(5) }?.name == "Weekly" }
        categoryOptions("Weekly")
        click(s(R.string.category_options_delete))
        waitFor { io { db.favoriteDao().getGroup(5) } == null }
        categoryOptions("Drama")
        click(s(R.string.category_options_lock))
        // Each option toggles, so its label flips to the opposite action; the dialog stays open
        // for the next click.
        waitFor { shown(s(R.string.category_options_unlock)) }
        click(s(R.string.category_options_pin))
        waitFor { shown(s(R.string.category_options_unpin)) }
        click(s(R.string.category_options_hide))
        // Hiding category 1 must leave both isHidden and the isUserLocked flag set by the lock
        // step.
        waitFor { io { db.categoryDao().getById(1) }!!.let { it.isHidden && it.isUserLocked } }
        waitFor { !shown("Alpha") }
        click(s(R.string.series_full_library))
        // Drama is no longer offered, while Comedy still is.
        assertTrue(!shown("Drama") && shown("Comedy"))
        // "All series" counts what the full library shows: Gamma alone.
        rule.onNode(hasText(s(R.string.series_full_library)) and hasText("1") and hasClickAction()).assertExists()
    }

    @Test
    fun job14_reorderModePicksMovesAndLeavesOnBack() {
        openSeries()
        categoryOptions("Drama")
        // Reorder works inside the category chosen in its options, here Drama with Alpha and Beta.
        click(s(R.string.category_options_reorder))
        waitFor { shown(s(R.string.series_reorder_hint)) }
        // The first click picks Beta up to be moved.
        click("Beta")
        node("Beta").requestFocus().performKeyInput { pressKey(Key.DirectionLeft) }
        // One press left moves Beta ahead of Alpha: Beta's sortOrder becomes 0 and Alpha's 1.
        waitFor { series().first { it.name == "Beta" }.sortOrder == 0 && series().first { it.name == "Alpha" }.sortOrder == 1 }
        // A second click puts Beta down; the Back key then leaves reorder mode, which drops the
        // hint while the list stays.
        click("Beta")
        node("Beta").performKeyInput { pressKey(Key.Back) }
        waitFor { !shown(s(R.string.series_reorder_hint)) }
        assertTrue(shown("Alpha"))
    }
}
