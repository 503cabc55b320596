/*
 * Drives the program guide through MainActivity under Robolectric on rows written straight into
 * the app's database, and checks both the screen and the guide view model's state. Each test seeds
 * data, opens the guide from its navigation entry, and then waits for text or state, because
 * loading and paging finish asynchronously. waitOnClock steps Robolectric's main looper for work
 * that runs on its clock. The tests cover hidden categories and search, combined profiles with
 * ordered favorites, paging, channel-mode filters, the program dialog and player, preview errors,
 * recording conflicts and reminders.
 */
package com.beldaria.app.ui.screens.epg

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.app.R
import com.beldaria.data.local.entity.ActiveLiveSourceEntity
import com.beldaria.data.local.entity.CategoryEntity
import com.beldaria.data.local.entity.ChannelEntity
import com.beldaria.data.local.entity.CombinedM3uProfileEntity
import com.beldaria.data.local.entity.CombinedM3uProfileMemberEntity
import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.data.local.entity.ProgramEntity
import com.beldaria.data.local.entity.ProviderEntity
import com.beldaria.data.local.entity.RecordingEntity
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.ProviderType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import com.beldaria.data.manager.ProgramReminderReceiver
import com.beldaria.domain.model.RecordingRecurrence
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The guide, opened from home over the app's own graph, on rows put into the app's database. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class EpgGuideTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so the graph is read from the running application on each use rather than at
     * construction.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<BeldariaApp>().graph
    private val db get() = graph.database
    /**
     * Taken once per test; the seeded programs are placed around it: Morning Show on air now, Late
     * News from +30 min to +2 h, and Late Movie from +1 h to +3 h.
     */
    private val now = System.currentTimeMillis()
    private val hour = 3_600_000L

    /** A provider with [count] channels ("Ch 1"…) in category "News", one "Hidden" channel (number [hiddenNumber]) in a hidden category, and programs. */
    private fun seedProvider(count: Int = 3, type: ProviderType = ProviderType.XTREAM, active: Boolean = true, hiddenNumber: Int = 1): Long = runBlocking {
        // The returned id becomes the foreign key of the categories, channels and programs below.
        val providerId = db.providerDao().upsert(ProviderEntity(name = "Provider $type", type = type))
        val news = db.categoryDao().upsert(CategoryEntity(providerId = providerId, name = "News", type = ContentType.LIVE))
        val hidden = db.categoryDao().upsert(CategoryEntity(providerId = providerId, name = "Secret", type = ContentType.LIVE, isHidden = true))
        // Names carry the provider type, e.g. "Ch 1 M3U", so channels of merged providers can be
        // told apart. Stream URLs point at missing files, so playback fails. Programs find their
        // channels through epgChannelId; the hidden channel has none.
        db.channelDao().upsertAll(
            (1..count).map { n ->
                ChannelEntity(providerId = providerId, name = "Ch $n $type", streamUrl = "file:///missing/$providerId-$n.ts",
                    number = n, categoryId = news, epgChannelId = "epg$providerId-$n")
            } + ChannelEntity(providerId = providerId, name = "Hidden", streamUrl = "file:///missing/h.ts", number = hiddenNumber, categoryId = hidden),
        )
        // Only channels 1 and 2 get programs, so channel 3 has none; the scheduled-only test
        // relies on this.
        db.programDao().upsertAll(
            listOf(
                ProgramEntity(providerId = providerId, channelId = "epg$providerId-1", title = "Morning Show", startTime = now - hour / 2, endTime = now + hour / 2),
                ProgramEntity(providerId = providerId, channelId = "epg$providerId-1", title = "Late News", startTime = now + hour / 2, endTime = now + 2 * hour),
                ProgramEntity(providerId = providerId, channelId = "epg$providerId-2", title = "Late Movie", startTime = now + hour, endTime = now + 3 * hour),
            ),
        )
        // Pass active = false when the guide's source is set some other way, such as a combined
        // profile.
        if (active) db.activeLiveSourceDao().set(ActiveLiveSourceEntity(providerId = providerId))
        providerId
    }

    private fun openGuide() {
        rule.onNodeWithText(rule.activity.getString(R.string.nav_guide)).performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * Polls the semantics tree for up to 15 s of real time.
     */
    private fun waitForText(text: String) = rule.waitUntil(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** The player's thread and some posted work run on Robolectric's clock: advance it in small steps. */
    private fun waitOnClock(condition: () -> Boolean) {
        // The deadline is wall-clock time. Each round advances the main looper by 10 ms of
        // Robolectric time, lets Compose settle, then sleeps briefly so background threads can
        // progress.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            if (condition()) return
            rule.runOnUiThread { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)) }
            rule.waitForIdle()
            Thread.sleep(2)
        }
        throw AssertionError("state not reached")
    }

    private fun openProgram(title: String) {
        waitForText(title)
        rule.onNodeWithText(title).performSemanticsAction(SemanticsActions.OnClick)
        // The program dialog counts as open once its schedule-recording button shows.
        waitForText(rule.activity.getString(R.string.epg_schedule_recording))
    }

    @Test
    fun job3_guideOfActiveProviderDropsHiddenCategoriesAndSearches() {
        seedProvider()
        openGuide()
        // Rows read "number. name".
        waitForText("1. Ch 1 XTREAM")
        rule.onNodeWithText("3. Ch 3 XTREAM").assertExists()
        rule.onNodeWithText("Late Movie").assertExists()
        // The hidden channel has number 1, so its row would read "1. Hidden".
        assertEquals(0, rule.onAllNodesWithText("1. Hidden").fetchSemanticsNodes().size)
        // Only Ch 2 airs "Late Movie", so the lowercase query leaves just that channel.
        rule.onNodeWithText(rule.activity.getString(R.string.epg_search)).performTextInput("movie")
        waitOnClock { graph.epgViewModel.uiState.value.channels.map { it.name } == listOf("Ch 2 XTREAM") }
    }

    @Test
    fun job3_noActiveSourceShowsMessage() {
        openGuide()
        waitForText(rule.activity.getString(R.string.epg_no_provider_title))
        // The state holds the key NO_ACTIVE_PROVIDER, while the screen shows the localized title.
        assertEquals("NO_ACTIVE_PROVIDER", graph.epgViewModel.uiState.value.errorMessage)
    }

    @Test
    fun job4_combinedProfileMergesMembersAndListsFavoritesInOrder() {
        // Neither provider is made active; the combined profile below becomes the guide's source.
        val first = seedProvider(2, ProviderType.M3U, active = false)
        val second = seedProvider(2, ProviderType.STALKER, active = false)
        runBlocking {
            val profile = db.activeLiveSourceDao().upsertProfile(CombinedM3uProfileEntity(name = "Living room"))
            // Members are ordered by their last field: the M3U provider at 0, the STALKER one at
            // 1.
            db.activeLiveSourceDao().upsertMembers(listOf(CombinedM3uProfileMemberEntity(profile, first, 0), CombinedM3uProfileMemberEntity(profile, second, 1)))
            db.activeLiveSourceDao().set(ActiveLiveSourceEntity(combinedProfileId = profile))
            // ids[1] is Ch 2 STALKER and ids[0] is Ch 1 STALKER, as the final check expects.
            val ids = db.channelDao().observeByProvider(second).first().filter { it.name != "Hidden" }.map { it.id }
            // Favorite positions reverse the channel order: Ch 2 at 0, Ch 1 at 1.
            db.favoriteDao().insert(FavoriteEntity(contentId = ids[1], contentType = ContentType.LIVE, position = 0))
            db.favoriteDao().insert(FavoriteEntity(contentId = ids[0], contentType = ContentType.LIVE, position = 1))
        }
        openGuide()
        waitForText("Living room")
        waitForText("1. Ch 1 M3U")
        waitOnClock { graph.epgViewModel.uiState.value.channels.map { it.name }.containsAll(listOf("Ch 2 M3U", "Ch 2 STALKER")) }
        val favorites = rule.activity.getString(R.string.epg_favorite_badge)
        // Only a node whose text list is exactly the badge string matches, so the toggle is picked
        // and not another node that shows the same text among other text.
        rule.onNode(SemanticsMatcher("the favorites toggle") { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(favorites) })
            .performSemanticsAction(SemanticsActions.OnClick)
        // With the toggle on, only favorites remain, listed by favorite position.
        waitOnClock { graph.epgViewModel.uiState.value.channels.map { it.name } == listOf("Ch 2 STALKER", "Ch 1 STALKER") }
    }

    @Test
    fun job5_rowsNearTheEndLoadTheNextPageOf60() {
        // 130 channels plus the hidden one, which has number 1.
        seedProvider(130)
        openGuide()
        waitForText("1. Ch 1 XTREAM")
        // The first 60 rows hold the hidden channel, which is dropped.
        assertEquals(59, graph.epgViewModel.uiState.value.channels.size)
        // The grid is the scrollable node that contains the first row.
        rule.onNode(hasScrollToIndexAction().and(androidx.compose.ui.test.hasAnyDescendant(androidx.compose.ui.test.hasText("1. Ch 1 XTREAM"))))
            .performScrollToIndex(55)
        // One more page of 60 rows adds 60 visible channels: 59 + 60 = 119.
        waitOnClock { graph.epgViewModel.uiState.value.channels.size >= 119 }
    }

    @Test
    fun job5_aHiddenChannelInALaterPageDoesNotEndPaging() {
        // Here the hidden channel sits at number 95, in a later page.
        seedProvider(130, hiddenNumber = 95)
        openGuide()
        // Any row text containing ". Ch " identifies the grid.
        val grid = rule.onNode(hasScrollToIndexAction().and(hasAnyDescendant(hasText(". Ch ", substring = true))))
        waitForText("1. Ch 1 XTREAM")
        grid.performScrollToIndex(55)
        waitOnClock { graph.epgViewModel.uiState.value.channels.size >= 120 }
        grid.performScrollToIndex(115)
        // All 130 channels arrive, so paging went on past the page that held the hidden channel.
        waitOnClock { graph.epgViewModel.uiState.value.channels.size == 130 }
    }

    @Test
    fun job3_scheduledOnlyAndCatchUpModeFilterTheShownChannels() {
        seedProvider()
        openGuide()
        waitForText("1. Ch 1 XTREAM")
        val viewModel = graph.epgViewModel
        rule.onNodeWithText(rule.activity.getString(R.string.epg_scheduled_only)).performSemanticsAction(SemanticsActions.OnClick)
        // Channel 3 has no programs, so the scheduled-only filter drops it.
        waitOnClock { viewModel.uiState.value.channels.map { it.name } == listOf("Ch 1 XTREAM", "Ch 2 XTREAM") }
        viewModel.setChannelMode(GuideChannelMode.CATCH_UP)
        // No seeded channel remains in catch-up mode, so the empty-guide text shows.
        waitOnClock { viewModel.uiState.value.channels.isEmpty() }
        rule.onNodeWithText(rule.activity.getString(R.string.epg_no_channels)).assertExists()
    }

    @Test
    fun job6_programClickOpensDialogAndChannelClickOpensPlayer() {
        seedProvider()
        openGuide()
        // Late News starts in 30 minutes, so its dialog offers watching live.
        openProgram("Late News")
        rule.onNodeWithText(rule.activity.getString(R.string.epg_watch_live)).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.settings_cancel)).performSemanticsAction(SemanticsActions.OnClick)
        rule.onNodeWithText("1. Ch 1 XTREAM").performSemanticsAction(SemanticsActions.OnClick)
        // The search field disappears once the full player covers the guide.
        rule.waitUntil(15_000) { rule.onAllNodesWithText(rule.activity.getString(R.string.epg_search)).fetchSemanticsNodes().isEmpty() }
        // Back returns from the player to the guide.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitForText("1. Ch 1 XTREAM")
    }

    @Test
    fun job7_previewShowsErrorAndResumesAfterTheFullPlayer() {
        seedProvider()
        openGuide()
        val viewModel = graph.epgViewModel
        waitForText("1. Ch 1 XTREAM")
        rule.mainClock.advanceTimeBy(1000) // the grid focuses its first channel after a short pause
        // The preview plays a missing file, so it reports an error message.
        waitOnClock { viewModel.uiState.value.previewErrorMessage != null }
        waitForText(viewModel.uiState.value.previewErrorMessage!!)
        val channel = viewModel.uiState.value.channels[1]
        // Moving focus to the second row moves the preview to its channel.
        rule.onNodeWithText("2. ${channel.name}").performSemanticsAction(SemanticsActions.RequestFocus)
        waitOnClock { viewModel.uiState.value.previewErrorMessage != null && viewModel.uiState.value.previewChannelId == channel.id }
        rule.onNodeWithText("2. ${channel.name}").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(15_000) { rule.onAllNodesWithText(rule.activity.getString(R.string.epg_search)).fetchSemanticsNodes().isEmpty() }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // After leaving the full player, the preview resumes on the same channel and fails again.
        waitOnClock { viewModel.uiState.value.previewChannelId == channel.id }
        waitForText(rule.activity.getString(R.string.live_preview_failed))
    }

    @Test
    fun job8_recordingConflictOffersReplace() {
        val providerId = seedProvider()
        // A one-off tomorrow in Late Movie's slot meets only the daily request: the dialog doesn't list it, Replace replaces it too.
        runBlocking { db.recordingDao().insert(RecordingEntity(0, providerId, 0, "Ch 2", "", "Tomorrow", now + 25 * hour, now + 27 * hour)) }
        openGuide()
        openProgram("Late News")
        // Late News is a one-off from +30 min to +2 h.
        rule.onNodeWithText(rule.activity.getString(R.string.epg_schedule_recording)).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Recording scheduled: Late News")
        openProgram("Late Movie")
        // The daily Late Movie, from +1 h to +3 h, overlaps Late News today and the seeded one-off
        // tomorrow.
        rule.onNodeWithText(rule.activity.getString(R.string.epg_schedule_daily_recording)).performSemanticsAction(SemanticsActions.OnClick)
        waitForText(rule.activity.getString(R.string.epg_recording_conflict_title))
        // The conflict row shows the title followed by " · " and more details.
        rule.onNodeWithText("Late News · ", substring = true).assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.epg_recording_conflict_replace)).performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Recording scheduled: Late Movie")
        val recordings = runBlocking { db.recordingDao().observeAll().first() }
        // Replace removed both Late News and the seeded one-off, leaving only the daily Late
        // Movie.
        assertEquals(listOf("Late Movie" to RecordingRecurrence.DAILY), recordings.map { it.programTitle to it.recurrence })
    }

    @Test
    fun job9_reminderSetsAnAlarmThatPostsANotification() {
        seedProvider()
        openGuide()
        openProgram("Late News")
        rule.onNodeWithText(rule.activity.getString(R.string.epg_set_reminder)).performSemanticsAction(SemanticsActions.OnClick)
        waitForText(rule.activity.getString(R.string.epg_cancel_reminder))
        val alarms = shadowOf(rule.activity.getSystemService(AlarmManager::class.java))
        // Exactly one alarm, for the one reminder set.
        val alarm = alarms.scheduledAlarms.single()
        // The alarm fires at Late News's start, now + 30 min.
        assertEquals(now + hour / 2, alarm.triggerAtMs)
        val intent = shadowOf(alarm.operation).savedIntent
        // The receiver is called by hand with the alarm's saved intent.
        ProgramReminderReceiver().onReceive(rule.activity, intent)
        val notification = shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Late News", notification.extras.getString(Notification.EXTRA_TITLE))
        rule.onNodeWithText(rule.activity.getString(R.string.epg_cancel_reminder)).performSemanticsAction(SemanticsActions.OnClick)
        waitForText(rule.activity.getString(R.string.epg_set_reminder))
        // Cancelling the reminder removes its alarm.
        assertEquals(0, alarms.scheduledAlarms.size)
    }
}
