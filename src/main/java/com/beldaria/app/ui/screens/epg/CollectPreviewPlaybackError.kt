package com.beldaria.app.ui.screens.epg

import com.beldaria.app.R
import com.beldaria.domain.model.Channel
import com.beldaria.player.PlayerEngine
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

/**
 * Shows non-null errors from the player's error flow in the preview while the
 * tracked preview session is still active, clearing the loading indicator.
 * Uses the error's message, or a generic localized fallback when it is blank.
 */
internal suspend fun EpgViewModel.collectPreviewPlaybackError(
    player: PlayerEngine,
    trackedSessionVersion: Long,
    trackedChannel: Channel,
) {
        // collectLatest cancels handling of an older error when a newer one arrives.
        player.error.collectLatest { playerError ->
            if (!isActivePreviewSession(trackedSessionVersion, trackedChannel.id)) {
                // Errors from a stale session or another channel are ignored.
                return@collectLatest
            }
            // A null error changes nothing here; clearing happens in the playback-state collector.
            if (playerError != null) {
                _uiState.update { uiState ->
                    uiState.copy(
                        previewIsLoading = false,
                        previewErrorMessage = playerError.message.orEmpty()
                            .ifBlank { appContext.getString(R.string.live_preview_failed) },
                    )
                }
            }
        }
}
