/*
 * Exercises the player the way a user reaches it: history rows put titles on home's
 * continue-watching shelf, and a semantics click on a shelf item starts playback. The tests then
 * drive the overlays and read back the app graph's player engine, the database and the PlayerView.
 * Streams are silent WAV files written into a temporary folder, so playback needs no network. The
 * polling helpers advance the compose clock and idle the Robolectric main looper together, because
 * the engine's state and the UI move on different clocks. The last two tests call the overlay key
 * filters and streamFormatOptions directly.
 */
package com.beldaria.app.ui.screens.player

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performMouseInput
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.app.MainActivity
import com.beldaria.app.R
import com.beldaria.app.ui.screens.player.overlay.ChannelVariantKeyFilter
import com.beldaria.app.ui.screens.player.overlay.PlayerAspectRatioKeyFilter
import com.beldaria.app.ui.screens.player.overlay.PlayerEpisodeSelectionKeyFilter
import com.beldaria.app.ui.screens.player.overlay.StreamFormatKeyFilter
import com.beldaria.data.local.entity.ChannelEntity
import com.beldaria.data.local.entity.EpisodeEntity
import com.beldaria.data.local.entity.MovieEntity
import com.beldaria.data.local.entity.PlaybackHistoryEntity
import com.beldaria.domain.model.ContentType
import com.beldaria.player.PlaybackState
import com.beldaria.player.TrackType
import java.io.DataOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.view.KeyEvent as NativeKeyEvent

/** The player's jobs, reached from home's continue-watching shelf, on local WAV streams. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerFlowsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val tmp = TemporaryFolder()

    /**
     * A getter, so each access reads the graph of the application Robolectric created for the
     * current test.
     */
    private val graph get() = ApplicationProvider.getApplicationContext<BeldariaApp>().graph
    private val db get() = graph.database
    private fun text(id: Int) = rule.activity.getString(id)

    /** A 16-bit mono PCM WAV of [seconds] of silence, as a file URL. */
    private fun wav(name: String, seconds: Int = 3): String {
        // TemporaryFolder deletes the file after the test, and the returned URL ends with the
        // given name, extension included.
        val file = tmp.newFile(name)
        val rate = 8000
        // Bytes of sample data: 2 bytes per 16-bit sample at 8000 samples a second, so the default
        // 3 seconds gives 48 000 bytes.
        val data = rate * 2 * seconds
        DataOutputStream(file.outputStream()).use { out ->
            fun int(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun short(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            // The RIFF size counts everything after its own field: the 36 header bytes that follow
            // plus the data.
            out.writeBytes("RIFF"); int(36 + data); out.writeBytes("WAVEfmt ")
            // The fmt chunk holds its 16-byte length, PCM format 1, one channel, the sample rate,
            // bytes per second (16 000), block size 2 and 16 bits per sample.
            int(16); short(1); short(1); int(rate); int(rate * 2); short(2); short(16)
            // The data chunk is all zero bytes, which is silence in signed 16-bit PCM.
            out.writeBytes("data"); int(data); out.write(ByteArray(data))
        }
        return file.toURI().toString()
    }

    /**
     * Polls at most 10 000 times. Each round moves the paused compose clock one frame, runs 10 ms
     * of main-looper work and sleeps 1 ms of real time so the player's own threads can progress.
     */
    private fun awaitThat(what: String, condition: () -> Boolean) {
        repeat(10_000) {
            if (condition()) return
            rule.mainClock.advanceTimeByFrame()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(1)
        }
        // The timeout message carries the engine's state, error and URL, to show where playback
        // stopped.
        val engine = graph.playerEngine
        throw AssertionError("timed out waiting for $what: ${engine.playbackState.value} ${engine.error.value} ${engine.currentUrl.value}")
    }

    /** Puts [title] on home's shelf and opens it in the player, waiting until it plays. */
    private fun resumeFromShelf(type: ContentType, id: Long, title: String, resumeMs: Long = 0) {
        // A lastWatchedAt of 1 lets a later check see that playback rewrote the row with a later
        // time.
        runBlocking {
            db.playbackHistoryDao().upsert(
                PlaybackHistoryEntity(contentId = id, contentType = type, title = title, resumePositionMs = resumeMs, lastWatchedAt = 1),
            )
        }
        // The shelf picks up the row from the database asynchronously, so the item is awaited
        // rather than looked up at once.
        awaitThat("shelf item") { rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
        // The controls hide after 5 s of the compose clock: it moves only when a test step advances it.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText(title).performSemanticsAction(SemanticsActions.OnClick)
        // READY means the engine has prepared the stream, which the position and history checks
        // need.
        awaitThat("playback") { graph.playerEngine.playbackState.value == PlaybackState.READY }
    }

    /**
     * Three frames, with looper work between them, let a click's state change recompose and its
     * effects run.
     */
    private fun frames() = repeat(3) {
        rule.mainClock.advanceTimeByFrame()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    /** Mouse activity counts once the uptime passes its 400 ms throttle, as on any running device. */
    private fun moveMouse() {
        // Idling the looper also moves the system uptime forward, which is the clock the throttle
        // compares against.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Two moves in one gesture, so the pointer really changes position.
        rule.onRoot().performMouseInput { moveTo(center); moveBy(Offset(12f, 8f)) }
    }

    /**
     * Mouse activity first brings back the hidden controls, since the overlay's button is among
     * them.
     */
    private fun openOverlay(label: Int) {
        moveMouse()
        frames()
        rule.onNodeWithText(text(label)).performSemanticsAction(SemanticsActions.OnClick)
        frames()
    }

    /**
     * One movie (id 7) on provider 1 whose stream is a fresh WAV; its id is returned for
     * resumeFromShelf.
     */
    private fun movie(): Long {
        val url = wav("movie.wav")
        runBlocking { db.movieDao().upsertAll(listOf(MovieEntity(id = 7, providerId = 1, name = "Harbour Lights", streamUrl = url))) }
        return 7
    }

    @Test
    fun resumesFromShelfRecordsHistoryShowsControlsOnMouseAndCloses() {
        resumeFromShelf(ContentType.MOVIE, movie(), "Harbour Lights", resumeMs = 1_500)
        // The 1.5 s resume position was applied; the 3-second stream is long enough to hold it.
        assertTrue(graph.playerEngine.currentPositionMs >= 1_500)
        val entry = runBlocking { db.playbackHistoryDao().get(ContentType.MOVIE, 7) }!!
        // Playing the title rewrote its history row with a time later than the seeded 1.
        assertTrue(entry.lastWatchedAt > 1)
        // Six seconds of the paused compose clock pass the 5 s hide delay, so the close button is
        // gone.
        rule.mainClock.advanceTimeBy(6_000)
        rule.onNodeWithText(text(R.string.player_close)).assertDoesNotExist()
        moveMouse()
        frames()
        rule.onNodeWithText(text(R.string.player_close)).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        // Closing returns to the main screen, where the guide nav item shows, and leaves the
        // engine idle.
        rule.onNodeWithText(text(R.string.nav_guide)).assertExists()
        assertEquals(PlaybackState.IDLE, graph.playerEngine.playbackState.value)
    }

    @Test
    fun aMissingStreamShowsThePlayersError() {
        runBlocking {
            // gone.wav is only a path inside the temporary folder; no file is ever created there.
            db.movieDao().upsertAll(listOf(MovieEntity(id = 8, providerId = 1, name = "Lost Reel", streamUrl = File(tmp.root, "gone.wav").toURI().toString())))
            db.playbackHistoryDao().upsert(PlaybackHistoryEntity(contentId = 8, contentType = ContentType.MOVIE, title = "Lost Reel"))
        }
        awaitThat("shelf item") { rule.onAllNodesWithText("Lost Reel").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lost Reel").performSemanticsAction(SemanticsActions.OnClick)
        awaitThat("error") { graph.playerEngine.playbackState.value == PlaybackState.ERROR }
        frames()
        // The message the engine reports is rendered on screen unchanged.
        rule.onNodeWithText(graph.playerEngine.error.value!!.message!!).assertExists()
    }

    @Test
    fun trackOverlaySelectsTheChosenSubtitle() {
        resumeFromShelf(ContentType.MOVIE, movie(), "Harbour Lights")
        // The stream's file is given an SRT subtitle beside it, as a container would carry one.
        val srt = tmp.newFile("movie.srt").apply { writeText("1\n00:00:00,000 --> 00:00:02,000\nAhoy\n") }
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(srt))
            .setMimeType(MimeTypes.APPLICATION_SUBRIP).setLabel("English").build()
        val player = graph.playerEngine.player
        // Replacing the media item needs a new prepare before the player reports its tracks, now
        // including the text track.
        player.setMediaItem(player.currentMediaItem!!.buildUpon().setSubtitleConfigurations(listOf(subtitle)).build())
        player.prepare()
        awaitThat("subtitle track") { graph.playerEngine.tracks.value.any { it.type == TrackType.TEXT } }
        openOverlay(R.string.player_tracks)
        // The check mark flags the selected track, and the audio track starts selected.
        rule.onNodeWithText("✓ Audio 1").assertExists()
        rule.onNodeWithText("English").performSemanticsAction(SemanticsActions.OnClick)
        frames()
        // After the choice the marked audio row is no longer shown, and the engine then reports
        // the text track as selected.
        rule.onNodeWithText("✓ Audio 1").assertDoesNotExist()
        awaitThat("subtitle selected") { graph.playerEngine.tracks.value.single { it.type == TrackType.TEXT }.isSelected }
    }

    private fun channels(): Pair<String, String> {
        // The .ts names make these URLs ones that streamFormatOptions gives an HLS form for,
        // although the files hold WAV data.
        val a = wav("news.ts")
        val b = wav("news-backup.ts")
        runBlocking {
            // Both channels share one EPG channel id; the variant test expects the backup to be
            // offered while News plays.
            db.channelDao().upsertAll(listOf(
                ChannelEntity(id = 1, providerId = 1, name = "News", streamUrl = a, epgChannelId = "news.tv"),
                ChannelEntity(id = 2, providerId = 1, name = "News Backup", streamUrl = b, epgChannelId = "news.tv"),
            ))
        }
        return a to b
    }

    @Test
    fun streamFormatOverlaySwitchesTheStreamUrl() {
        val (url, _) = channels()
        resumeFromShelf(ContentType.LIVE, 1, "News")
        openOverlay(R.string.player_stream_format)
        rule.onNodeWithText("HLS").performSemanticsAction(SemanticsActions.OnClick)
        frames()
        // For a URL ending in news.ts, the engine now plays the same path ending in news.m3u8.
        assertEquals(url.removeSuffix("ts") + "m3u8", graph.playerEngine.currentUrl.value)
    }

    @Test
    fun channelVariantOverlayPlaysTheChosenVariant() {
        val (_, backup) = channels()
        resumeFromShelf(ContentType.LIVE, 1, "News")
        openOverlay(R.string.player_channel_variant)
        rule.onNodeWithText("News Backup").performSemanticsAction(SemanticsActions.OnClick)
        // The engine switches to the backup's URL, and a history row for channel 2 follows.
        awaitThat("variant") { graph.playerEngine.currentUrl.value == backup }
        awaitThat("variant history") { runBlocking { db.playbackHistoryDao().get(ContentType.LIVE, 2) } != null }
    }

    @Test
    fun aspectRatioOverlayResizesTheVideo() {
        resumeFromShelf(ContentType.MOVIE, movie(), "Harbour Lights")
        openOverlay(R.string.player_aspect_ratio)
        // The option's label is the enum entry's modeName.
        rule.onNodeWithText(AspectRatio.ZOOM.modeName).performSemanticsAction(SemanticsActions.OnClick)
        frames()
        // Zoom chosen in the overlay becomes the PlayerView's zoom resize mode.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, findPlayerView(rule.activity.window.decorView)!!.resizeMode)
    }

    /**
     * Depth-first search down the activity's view tree for the first PlayerView; returns null when
     * there is none.
     */
    private fun findPlayerView(view: View): PlayerView? = view as? PlayerView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPlayerView(group.getChildAt(it)) } }

    @Test
    fun episodeOverlayPlaysTheChosenEpisode() {
        val second = wav("e2.wav")
        runBlocking {
            db.seriesDao().upsertEpisodes(listOf(
                EpisodeEntity(id = 11, seriesId = 5, seasonNumber = 1, episodeNumber = 1, title = "Pilot", streamUrl = wav("e1.wav")),
                EpisodeEntity(id = 12, seriesId = 5, seasonNumber = 1, episodeNumber = 2, title = "Return", streamUrl = second),
            ))
        }
        resumeFromShelf(ContentType.SERIES_EPISODE, 11, "Pilot")
        openOverlay(R.string.player_episodes)
        // Episodes are listed as their number, a dot and the title.
        rule.onNodeWithText("2. Return").performSemanticsAction(SemanticsActions.OnClick)
        awaitThat("second episode") { graph.playerEngine.currentUrl.value == second }
    }

    @Test
    fun overlayKeyFiltersConsumeOnlyUnlistedKeyDowns() {
        // Each of the four filters is checked against the same four key events.
        val filters = listOf(StreamFormatKeyFilter, ChannelVariantKeyFilter, PlayerAspectRatioKeyFilter, PlayerEpisodeSelectionKeyFilter)
        fun key(action: Int, code: Int) = KeyEvent(NativeKeyEvent(action, code))
        filters.forEach { filter ->
            assertTrue(filter(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_MENU)))
            assertFalse(filter(key(NativeKeyEvent.ACTION_UP, NativeKeyEvent.KEYCODE_MENU)))
            assertFalse(filter(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_DPAD_CENTER)))
            assertFalse(filter(key(NativeKeyEvent.ACTION_DOWN, NativeKeyEvent.KEYCODE_BACK)))
        }
    }

    @Test
    fun streamFormatsOfferTsAndHlsOnlyForThoseUrls() {
        // A .ts URL gives two options, itself and the same URL with .m3u8, with the query string
        // kept; the .mkv movie URL gives none.
        assertEquals(
            listOf("http://p/live/u/p/9.ts?t=1", "http://p/live/u/p/9.m3u8?t=1"),
            streamFormatOptions("http://p/live/u/p/9.ts?t=1").map { it.url },
        )
        assertTrue(streamFormatOptions("http://p/movie/9.mkv").isEmpty())
    }
}
