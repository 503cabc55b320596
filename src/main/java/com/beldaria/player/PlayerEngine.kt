/*
 * Wraps one media3 ExoPlayer and mirrors its callbacks into state flows for playback state, the
 * last error, the current stream's tracks and the URL being played. A listener registered at
 * construction maps player states to PlaybackState and flattens track groups into PlayerTrack
 * lists. play resets the error and URL before the player starts reporting the new stream. Track
 * choices go back through selectTrack, which relies on the group and track indexes stored in each
 * PlayerTrack, so those indexes match only the most recently emitted tracks.
 */
package com.beldaria.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * ERROR is not a player state; it is set by the error callback and kept while an error is stored.
 */
enum class PlaybackState { IDLE, BUFFERING, READY, ENDED, ERROR }

enum class TrackType { AUDIO, VIDEO, TEXT }

/** One selectable track of the current stream; [groupIndex] and [trackIndex] locate it in the player's tracks. */
data class PlayerTrack(
    val name: String,
    val type: TrackType,
    val isSelected: Boolean,
    val groupIndex: Int,
    val trackIndex: Int,
)

/** The app's one media3 player (built once by AppGraph, used on the main thread): plays a URL and reports its state. */
class PlayerEngine(context: Context) {
    /**
     * Built from the application context, so the player holds no reference to a passed-in
     * activity.
     */
    val player: ExoPlayer = ExoPlayer.Builder(context.applicationContext).build()

    private val _playbackState = MutableStateFlow(PlaybackState.IDLE)
    val playbackState: StateFlow<PlaybackState> = _playbackState.asStateFlow()

    private val _error = MutableStateFlow<PlaybackException?>(null)
    val error: StateFlow<PlaybackException?> = _error.asStateFlow()

    private val _tracks = MutableStateFlow<List<PlayerTrack>>(emptyList())
    val tracks: StateFlow<List<PlayerTrack>> = _tracks.asStateFlow()

    private val _currentUrl = MutableStateFlow<String?>(null)
    val currentUrl: StateFlow<String?> = _currentUrl.asStateFlow()

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // An idle report maps to ERROR while an error is stored, so whichever of the two
                // callbacks arrives first, a failure ends in ERROR.
                _playbackState.value = when (playbackState) {
                    Player.STATE_BUFFERING -> PlaybackState.BUFFERING
                    Player.STATE_READY -> PlaybackState.READY
                    Player.STATE_ENDED -> PlaybackState.ENDED
                    else -> if (_error.value != null) PlaybackState.ERROR else PlaybackState.IDLE
                }
            }

            // The error is kept until the next play call clears it.
            override fun onPlayerError(error: PlaybackException) {
                _error.value = error
                _playbackState.value = PlaybackState.ERROR
            }

            override fun onTracksChanged(tracks: Tracks) {
                _tracks.value = tracks.toPlayerTracks()
            }
        })
    }

    /** Plays [url] from [startPositionMs]; a previous stream and its error are dropped. */
    fun play(url: String, startPositionMs: Long = 0L) {
        // Cleared first, so the idle and buffering reports of the new stream are not mapped to
        // ERROR.
        _error.value = null
        _currentUrl.value = url
        // Replaces any current item, starting at startPositionMs milliseconds.
        player.setMediaItem(MediaItem.fromUri(url), startPositionMs)
        player.prepare()
        player.playWhenReady = true
    }

    fun stop() {
        // The stored error stays, so an idle report after stopping a failed stream still maps to
        // ERROR.
        player.stop()
        _currentUrl.value = null
    }

    val currentPositionMs: Long get() = player.currentPosition

    /**
     * The player reports TIME_UNSET while the duration is unknown, for example before preparation;
     * that is exposed as 0.
     */
    val durationMs: Long get() = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L

    /** Plays [track] in place of the other tracks of its type. */
    fun selectTrack(track: PlayerTrack) {
        // If the index no longer exists in the player's current groups, nothing changes.
        val group = player.currentTracks.groups.getOrNull(track.groupIndex) ?: return
        // Re-enables the track type in case it was disabled, and the per-type override replaces
        // any earlier choice for that type.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(group.type, false)
            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, track.trackIndex))
            .build()
    }

    /**
     * Groups of other types add no entries, but groupIndex still counts every group, so it matches
     * the index in player.currentTracks.groups.
     */
    private fun Tracks.toPlayerTracks(): List<PlayerTrack> = groups.flatMapIndexed { groupIndex, group ->
        val type = when (group.type) {
            C.TRACK_TYPE_AUDIO -> TrackType.AUDIO
            C.TRACK_TYPE_VIDEO -> TrackType.VIDEO
            C.TRACK_TYPE_TEXT -> TrackType.TEXT
            else -> return@flatMapIndexed emptyList()
        }
        (0 until group.length).map { trackIndex ->
            val format = group.getTrackFormat(trackIndex)
            // Falls back from label, to language, to height such as "720p", to the type and
            // 1-based group, e.g. "Audio 2" for an unlabelled audio group at index 1; a height of
            // zero or less is skipped.
            val name = format.label
                ?: format.language
                ?: format.height.takeIf { it > 0 }?.let { "${it}p" }
                ?: "${type.name.lowercase().replaceFirstChar { it.uppercase() }} ${groupIndex + 1}"
            PlayerTrack(name, type, group.isTrackSelected(trackIndex), groupIndex, trackIndex)
        }
    }
}
