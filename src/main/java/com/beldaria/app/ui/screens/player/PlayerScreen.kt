/*
 * Loads the content for a player destination from the database, hands its stream to the engine,
 * and writes a playback history row both when playback starts and when the user closes. The loaded
 * content is held in state. The variant and episode overlays replace it, and the effect keyed on
 * it then plays the new stream. Pointer or key activity shows the controls, which hide after a
 * fixed delay unless an overlay is open. Back closes an open overlay before it leaves the player.
 */
package com.beldaria.app.ui.screens.player

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.ui.PlayerView
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.app.ui.interaction.absorbStrayPointerPresses
import com.beldaria.app.ui.interaction.onMousePointerActivity
import com.beldaria.app.ui.screens.player.overlay.AspectRatioDialog
import com.beldaria.app.ui.screens.player.overlay.ChannelVariantDialog
import com.beldaria.app.ui.screens.player.overlay.EpisodeSelectionDialog
import com.beldaria.app.ui.screens.player.overlay.PlayerControlsChromeComposables
import com.beldaria.app.ui.screens.player.overlay.PlayerTrackSelectionDialog
import com.beldaria.app.ui.screens.player.overlay.StreamFormatDialog
import com.beldaria.data.local.AppDatabase
import com.beldaria.data.local.entity.toEntity
import com.beldaria.domain.model.ContentType
import com.beldaria.player.PlaybackState
import com.beldaria.player.PlayerEngine
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each input restarts this countdown, so the controls hide 5 s after the last activity, not 5 s
 * after they first appeared.
 */
private const val CONTROLS_HIDE_DELAY_MS = 5_000L

/**
 * Names the dialog that is open; null means none. Only one dialog can be open at a time.
 */
private enum class PlayerOverlay { TRACKS, STREAM_FORMAT, CHANNEL_VARIANT, ASPECT_RATIO, EPISODES }

/**
 * Plays the channel, episode or movie of a player destination full screen, records it in the playback
 * history, and offers its overlays from controls that mouse, touch or key activity shows.
 */
@Composable
fun PlayerScreen(
    engine: PlayerEngine,
    database: AppDatabase,
    contentType: ContentType,
    contentId: Long,
    startPositionMs: Long,
    onBack: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val historyDao = remember(database) { database.playbackHistoryDao() }
    // Stays null until the database load finishes, or for good when the row is gone; while it is
    // null nothing plays and no controls are shown.
    var content by remember { mutableStateOf<PlayerContent?>(null) }
    // Applies only to the first content played; it is reset to 0 once that starts, so a chosen
    // variant or episode starts from the beginning.
    var startAt by remember { mutableStateOf(startPositionMs) }
    // Saveable, unlike controlsVisible, so an open dialog and the chosen aspect ratio survive a
    // configuration change.
    var overlay by rememberSaveable { mutableStateOf<PlayerOverlay?>(null) }
    var aspectRatio by rememberSaveable { mutableStateOf(AspectRatio.FIT) }
    var controlsVisible by remember { mutableStateOf(true) }
    // Incremented by each input; as a key of the hide effect below, every change restarts its
    // delay.
    var activity by remember { mutableIntStateOf(0) }
    val showControls: () -> Unit = { controlsVisible = true; activity++ }
    val playbackState by engine.playbackState.collectAsState()
    val error by engine.error.collectAsState()
    val tracks by engine.tracks.collectAsState()
    val closeFocusRequester = remember { FocusRequester() }

    // When the row is gone, content stays null and the screen shows only the black video surface
    // and any message.
    LaunchedEffect(contentType, contentId) { content = database.loadPlayerContent(contentType, contentId) }
    val playing = content
    // Keyed on the content composed, not read when the effect starts: a late effect would play it a second time.
    LaunchedEffect(playing) {
        if (playing == null) return@LaunchedEffect
        engine.play(playing.streamUrl, startAt)
        // Written as soon as play starts, with the start offset as its position, so the item is in
        // history before any close.
        historyDao.upsert(playing.historyEntry(startAt, engine.durationMs, System.currentTimeMillis()).toEntity())
        // Any later content change, from a variant or episode choice, then plays from 0.
        startAt = 0L
    }
    LaunchedEffect(controlsVisible, overlay, content) {
        // requestFocus throws when the requester is not attached, as while content is null and the
        // close button is not composed. content is a key, so focus is tried again once it loads.
        if (controlsVisible && overlay == null) runCatching { closeFocusRequester.requestFocus() }
    }
    // An open overlay suspends hiding; closing it changes a key and starts a fresh countdown.
    LaunchedEffect(controlsVisible, activity, overlay) {
        if (controlsVisible && overlay == null) {
            delay(CONTROLS_HIDE_DELAY_MS)
            controlsVisible = false
        }
    }
    val close: () -> Unit = {
        content?.let { playing ->
            val entry = playing.historyEntry(engine.currentPositionMs, engine.durationMs, System.currentTimeMillis())
            // onBack removes this screen, which cancels scope; NonCancellable keeps the final
            // position write from being cancelled with it.
            scope.launch(NonCancellable) { historyDao.upsert(entry.toEntity()) }
        }
        engine.stop()
        onBack()
    }
    // Back first dismisses an open overlay, and only then saves the position and leaves.
    BackHandler { if (overlay != null) overlay = null else close() }
    // Stops playback whenever the screen leaves composition, by any route, not only through close.
    DisposableEffect(engine) { onDispose { engine.stop() } }

    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .onMousePointerActivity(onActivity = showControls)
            .absorbStrayPointerPresses()
            .onPreviewKeyEvent {
                if (it.type == KeyEventType.KeyDown) showControls()
                // Returning false lets the key still reach the focused control, so one press both
                // reveals the controls and acts.
                false
            },
    ) {
        // The built-in controller is off because the controls below are Compose. update reapplies
        // resizeMode whenever aspectRatio changes, and onRelease detaches the engine's player from
        // the view.
        AndroidView(
            factory = { PlayerView(it).apply { useController = false; player = engine.player } },
            modifier = Modifier.fillMaxSize(),
            update = { it.resizeMode = aspectRatio.resizeMode },
            onRelease = { it.player = null },
        )
        // An error takes precedence over buffering; an error with no message falls back to the
        // generic string.
        val message = when {
            error != null -> error?.message ?: stringResource(R.string.player_error)
            playbackState == PlaybackState.BUFFERING -> stringResource(R.string.player_loading)
            else -> null
        }
        if (message != null) {
            Text(message, Modifier.align(Alignment.Center), color = Color.White, style = MaterialTheme.typography.titleMedium)
        }
        // Hidden while an overlay is open, so only the dialog takes focus.
        if (controlsVisible && overlay == null && playing != null) {
            Row(
                Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.6f)).padding(24.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TvClickableSurface(
                    onClick = close,
                    modifier = Modifier.focusRequester(closeFocusRequester),
                    content = PlayerControlsChromeComposables.playerCloseLabel,
                )
                Text(playing.title, Modifier.weight(1f), color = Color.White, style = MaterialTheme.typography.titleMedium)
                // Tracks and aspect ratio are always offered. Stream format appears only when
                // loadPlayerContent found a .ts or .m3u8 URL. Channel variant appears only when
                // two or more of the provider's channels share the EPG id. Episodes appear only
                // for episode content.
                val entries = buildList {
                    add(R.string.player_tracks to PlayerOverlay.TRACKS)
                    if (playing.channel?.qualityOptions.orEmpty().isNotEmpty()) add(R.string.player_stream_format to PlayerOverlay.STREAM_FORMAT)
                    if (playing.channel?.variants.orEmpty().isNotEmpty()) add(R.string.player_channel_variant to PlayerOverlay.CHANNEL_VARIANT)
                    add(R.string.player_aspect_ratio to PlayerOverlay.ASPECT_RATIO)
                    if (playing.episode != null) add(R.string.player_episodes to PlayerOverlay.EPISODES)
                }
                entries.forEach { (label, target) -> TvButton(onClick = { overlay = target }) { Text(stringResource(label)) } }
            }
        }
        if (playing != null) {
            Box(Modifier.align(Alignment.CenterEnd)) {
                // Showing the controls again restarts the hide countdown and lets the focus effect
                // return focus to the close button.
                val dismiss = { overlay = null; showControls() }
                when (overlay) {
                    PlayerOverlay.TRACKS -> PlayerTrackSelectionDialog(
                        stringResource(R.string.player_tracks), tracks, engine::selectTrack, dismiss,
                    )
                    // Switches the engine to the chosen URL without replacing content or writing
                    // history.
                    PlayerOverlay.STREAM_FORMAT -> StreamFormatDialog(
                        stringResource(R.string.player_stream_format), playing.channel?.qualityOptions.orEmpty(),
                        { url -> engine.play(url) }, dismiss,
                    )
                    // Replacing content reruns the play effect, which plays the new channel from 0
                    // and records it. An id whose row is gone leaves the current channel playing.
                    PlayerOverlay.CHANNEL_VARIANT -> playing.channel?.let { channel ->
                        ChannelVariantDialog(stringResource(R.string.player_channel_variant), channel, { id ->
                            scope.launch { database.loadPlayerContent(ContentType.LIVE, id)?.let { content = it } }
                        }, dismiss)
                    }
                    PlayerOverlay.ASPECT_RATIO -> AspectRatioDialog(
                        stringResource(R.string.player_aspect_ratio), aspectRatio, { aspectRatio = it }, dismiss,
                    )
                    // Works like the variant switch, but loads with the current content type, so
                    // the new episode's history entry keeps that type.
                    PlayerOverlay.EPISODES -> playing.episode?.let { episode ->
                        EpisodeSelectionDialog(playing.seasons, episode, { chosen ->
                            scope.launch { database.loadPlayerContent(playing.contentType, chosen.id)?.let { content = it } }
                        }, dismiss)
                    }
                    null -> Unit
                }
            }
        }
    }
}
