/*
 * Dashboard state for resumable playback entries, empty and not degraded by default.
 */
package com.beldaria.app.ui.screens.dashboard

import com.beldaria.domain.model.PlaybackHistory

internal data class ContinueWatchingShelf(
    val items: List<PlaybackHistory> = emptyList(),
    val isDegraded: Boolean = false,
)
