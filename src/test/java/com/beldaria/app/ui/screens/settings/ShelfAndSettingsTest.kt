/*
 * Two Robolectric UI tests on the TV configuration. One removes the playback history table and
 * rebuilds the activity, so that Home has to draw while its history query fails. The other seeds
 * one history row, clears it through the settings dialog, and then polls the DAO until the history
 * is empty.
 */
package com.beldaria.app.ui.screens.settings

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.app.R
import com.beldaria.data.local.entity.PlaybackHistoryEntity
import com.beldaria.domain.model.ContentType
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home's continue-watching shelf when the history can't be read, and the settings' clear-history dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ShelfAndSettingsTest {
    /**
     * Launches MainActivity fresh for each test.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use reads the database from the application graph at that moment.
     */
    private val db get() = ApplicationProvider.getApplicationContext<BeldariaApp>().graph.database
    private fun text(id: Int) = rule.activity.getString(id)

    /**
     * Polls up to 2000 times. Each round advances the main looper by 10 ms of Robolectric time and
     * sleeps 1 ms of real time so background work can run. It throws naming the text if the text
     * never appears.
     */
    private fun awaitText(value: String) {
        repeat(2000) {
            if (rule.onAllNodesWithText(value).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        throw AssertionError("no \"$value\" shown")
    }

    @Test
    fun shelfIsDegradedWhenTheHistoryCannotBeRead() {
        // After the drop, every query on the history table fails; recreating the activity makes
        // Home run that query again.
        db.openHelper.writableDatabase.execSQL("DROP TABLE playback_history")
        rule.activityRule.scenario.recreate()
        awaitText(text(R.string.home_continue_watching_unavailable))
    }

    @Test
    fun clearHistoryDialogEmptiesThePlaybackHistory() {
        runBlocking {
            db.playbackHistoryDao().upsert(PlaybackHistoryEntity(contentId = 3, contentType = ContentType.MOVIE, title = "Dune"))
        }
        // The seeded row appears on Home's shelf before the test moves to settings.
        awaitText("Dune")
        rule.onNodeWithText(text(R.string.nav_settings)).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText(text(R.string.settings_clear_history)).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText(text(R.string.settings_clear_history_dialog_title)).assertExists()
        rule.onNodeWithText(text(R.string.settings_clear_history_confirm)).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        // The clear runs asynchronously, so the DAO is polled for up to 200 steps of 10 ms before
        // the final assertion.
        repeat(200) {
            if (runBlocking { db.playbackHistoryDao().observeRecent(10).first() }.isEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertTrue(runBlocking { db.playbackHistoryDao().observeRecent(10).first() }.isEmpty())
    }
}
