/*
 * Adapts a per-track contentType function to index-based lookup over a fixed track list, passing
 * null results through unchanged.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.player.PlayerTrack

/* Anonymous contentType for the PlayerTrackSelectionDialog track list */
class TrackItemContentType(
    private val contentType: (PlayerTrack) -> Any?,
    private val items: List<PlayerTrack>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
