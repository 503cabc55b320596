/*
 * Drives the movie screens of the running app through Compose semantics on a TV-sized Robolectric
 * device. Each test starts from home with three movies and one favorite written into the app
 * graph's database, then reaches the grid through the movies nav item. It checks the text the
 * screens render, resolving string resources through the live activity. The detail test first adds
 * more rows and an active live source, then walks from grid to detail, cast list, detail, player
 * and back again.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.app.R
import com.beldaria.data.local.entity.ActiveLiveSourceEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 15 and 16: the movie grid, its search, the detail and the cast's movies, from home. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MoviesScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Resolves strings through the running activity, so they match the rendered text, including
     * format arguments such as the count 3.
     */
    private fun str(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /**
     * JUnit runs the activity rule around this method, so the rows are written after MainActivity
     * is up and the screens must pick them up from the database rather than at launch.
     */
    @Before
    fun putMovies() = runBlocking<Unit> {
        val db = ApplicationProvider.getApplicationContext<BeldariaApp>().graph.database
        db.movieDao().upsertAll(
            listOf(
                MovieEntity(id = 1, providerId = 1, name = "Arrival", cast = "Amy Adams", year = "2016"),
                MovieEntity(id = 2, providerId = 1, name = "Heat", cast = "Al Pacino, Robert De Niro", plot = "A heist."),
                MovieEntity(id = 3, providerId = 1, name = "Ronin", cast = "Robert De Niro"),
            ),
        )
        // Heat (id 2) is the favorite that the grid's badge check expects.
        db.favoriteDao().insert(FavoriteEntity(contentId = 2, contentType = ContentType.MOVIE))
    }

    // On a TV, buttons take key presses, mouse presses and the semantics click, not touch.
    private fun click(text: String) = rule.onNodeWithText(text).performSemanticsAction(SemanticsActions.OnClick)

    /**
     * Fails unless exactly one node carries the text within 10 s, so a title shown twice fails
     * too.
     */
    private fun waitFor(text: String) = rule.waitUntilExactlyOneExists(hasText(text), 10_000)

    @Test
    fun gridShowsMoviesAndSearches() {
        click(str(R.string.nav_movies))
        waitFor("Arrival")
        // All three seeded movies are counted before any search.
        rule.onNodeWithText(str(R.string.cast_movies_count, 3)).assertExists()
        rule.onNodeWithContentDescription(str(R.string.movie_favorite_badge)).assertExists()
        // The full-text index covers the cast too.
        rule.onNode(hasSetTextAction()).performTextInput("robert")
        // Arrival dropping out shows that the search results have replaced the full grid.
        rule.waitUntilDoesNotExist(hasText("Arrival"), 10_000)
        // Only Heat and Ronin list Robert in their cast, so the count falls from 3 to 2, and the
        // lower-case query still matches them.
        rule.onNodeWithText(str(R.string.cast_movies_count, 2)).assertExists()
        rule.onNodeWithText("Heat").assertExists()
        rule.onNodeWithText("Ronin").assertExists()
        rule.onNode(hasSetTextAction()).performTextReplacement("zzz")
        // A query that matches no title or cast leaves the empty-result message.
        waitFor(str(R.string.movies_no_found))
    }

    @Test
    fun detailOpensCastMoviesAndBack() {
        // A longer name that holds the person's, and another provider's movie, are not that person's movies here.
        runBlocking {
            val db = ApplicationProvider.getApplicationContext<BeldariaApp>().graph.database
            db.movieDao().upsertAll(
                listOf(
                    MovieEntity(id = 4, providerId = 1, name = "Casino", cast = "Robert De Nirosky"),
                    MovieEntity(id = 5, providerId = 2, name = "Taxi", cast = "Robert De Niro"),
                ),
            )
            // Makes provider 1 the active source, which leaves Taxi on provider 2 outside the
            // cast's list.
            db.activeLiveSourceDao().set(ActiveLiveSourceEntity(providerId = 1))
        }
        click(str(R.string.nav_movies))
        waitFor("Heat")
        click("Heat")
        waitFor(str(R.string.movie_detail_cast_section))
        rule.onNodeWithText("A heist.").assertExists()
        rule.onNodeWithText(str(R.string.movie_detail_play)).assertExists()
        // Heat's comma-separated cast string is shown as one entry per person.
        rule.onNodeWithText("Al Pacino").assertExists()
        click("Robert De Niro")

        // Heat and Ronin count. Casino is excluded because its cast name only contains the
        // person's name, and Taxi because it belongs to provider 2.
        waitFor(str(R.string.cast_movies_count, 2))
        rule.onNodeWithText("RN").assertExists()
        rule.onNodeWithText("Arrival").assertDoesNotExist()
        click("Ronin")
        // Clicking a title on the cast list opens that movie's detail, here without Heat's other
        // actor.
        waitFor(str(R.string.movie_detail_play))
        rule.onNodeWithText("Al Pacino").assertDoesNotExist()
        click(str(R.string.movie_detail_play))
        // The play button vanishing shows that the player took over the screen.
        rule.waitUntilDoesNotExist(hasText(str(R.string.movie_detail_play)), 10_000)
        waitFor("Ronin") // the player's title

        // Back through the dispatcher, as a remote's back key would send it, leaves the player for
        // Ronin's detail, whose own back button then returns to the cast list.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        click(str(R.string.movie_detail_back))
        waitFor("RN")
        // The first clickable node on the cast list is Heat's entry, as the plot text checked next
        // confirms.
        rule.onAllNodes(hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor(str(R.string.movie_detail_cast_section))
        rule.onNodeWithText("A heist.").assertExists()
    }
}
