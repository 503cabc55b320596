/*
 * Adapts a per-track key function to the index-based key lookup over a fixed track list.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.player.PlayerTrack

/* Anonymous key for the PlayerTrackSelectionDialog track list */
class TrackItemKey(
    private val key: (PlayerTrack) -> Any,
    private val items: List<PlayerTrack>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
