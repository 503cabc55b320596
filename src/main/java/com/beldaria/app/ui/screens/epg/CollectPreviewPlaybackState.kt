package com.beldaria.app.ui.screens.epg

import com.beldaria.app.R
import com.beldaria.domain.model.Channel
import com.beldaria.player.PlayerEngine
import com.beldaria.player.PlaybackState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Mirrors the player's playback state into the preview UI state while the
 * tracked preview session is still active.
 * - IDLE / BUFFERING → show the loading indicator
 * - ERROR → keep the current error message, or use a generic fallback when it
 *   is missing or blank
 * - any other state → clear the error message
 */
internal suspend fun EpgViewModel.collectPreviewPlaybackState(
    player: PlayerEngine,
    trackedSessionVersion: Long,
    trackedChannel: Channel,
) {
        // collectLatest cancels handling of an older state when a newer one arrives.
        player.playbackState.collectLatest { state ->
            if (!isActivePreviewSession(trackedSessionVersion, trackedChannel.id)) {
                // Emissions from a stale session or another channel are dropped so they can't
                // overwrite the current preview.
                return@collectLatest
            }
            _uiState.update { uiState ->
                uiState.copy(
                    previewIsLoading = state == PlaybackState.IDLE || state == PlaybackState.BUFFERING,
                    previewErrorMessage = if (state == PlaybackState.ERROR) {
                        // An error message already set, e.g. by the error collector, is kept; null
                        // or blank uses the generic text.
                        uiState.previewErrorMessage.orEmpty().ifBlank {
                            appContext.getString(R.string.live_preview_failed)
                        }
                    } else {
                        // Any non-ERROR state clears the error, including on recovery.
                        null
                    },
                )
            }
        }
}
