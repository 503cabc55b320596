/*
 * Watches the player engine's playback state during a live preview handoff and turns an ERROR
 * state into a localized preview error message in the guide UI state. It keeps collecting for as
 * long as the state flow emits.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.app.R
import com.beldaria.app.player.LivePreviewHandoffManager
import com.beldaria.player.PlaybackState
import com.beldaria.player.PlayerEngine

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update

internal suspend fun EpgViewModel.collectHandoffPreviewError(
    session: LivePreviewHandoffManager.LivePreviewHandoffSession,
    mediaPlayerEngine: PlayerEngine,
    requestVersion: Long,
) {
    // Shows a preview error once while this preview session is still the active one.
    mediaPlayerEngine.playbackState.collectLatest { state ->
        if (!isActivePreviewSession(requestVersion, session.channelId)) return@collectLatest
        // The null check keeps an existing message, so later ERROR emissions never replace or
        // repeat it.
        if (state == PlaybackState.ERROR && _uiState.value.previewErrorMessage == null) {
            _uiState.update { current ->
                current.copy(
                    previewErrorMessage = appContext.getString(R.string.live_preview_failed),
                )
            }
        }
    }
}
