/*
 * Renders one track row by index, passing the track's name and selection flag, along with a
 * remembered TrackSelectionAction, to TrackSelectionItem. All rows built from one instance share
 * its callbacks and a single FocusRequester, which only the row matching the first entry of tracks
 * can receive.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.beldaria.player.PlayerTrack
import com.beldaria.player.TrackType

class TrackItemContent(
    private val items: List<PlayerTrack>,
    private val trackType: TrackType?,
    private val onSelectAudio: (PlayerTrack) -> Unit,
    private val onSelectVideo: (PlayerTrack) -> Unit,
    private val onSelectSubtitle: (PlayerTrack) -> Unit,
    private val onDismiss: () -> Unit,
    private val tracks: List<PlayerTrack>,
    private val firstItemFocusRequester: FocusRequester
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val track = items[index]
        val label = track.name
        val selected = track.isSelected
        // The action is rebuilt only when the track, its type or one of the callbacks changes, so
        // a recomposition with the same inputs reuses the same click handler.
        val action = remember(
            trackType,
            onSelectAudio,
            track,
            onSelectVideo,
            onSelectSubtitle,
            onDismiss
        ) {
            TrackSelectionAction(
                trackType = trackType,
                onSelectAudio = onSelectAudio,
                track = track,
                onSelectVideo = onSelectVideo,
                onSelectSubtitle = onSelectSubtitle,
                onDismiss = onDismiss
            )
        }
        // Only the first non-subtitle track takes the initial focus
        val focusModifier = (
            if (trackType != TrackType.TEXT && track == tracks.firstOrNull()) {
                // The match uses equals against tracks rather than items; an empty tracks list
                // gives null from firstOrNull, so no row gets the requester.
                Modifier.focusRequester(firstItemFocusRequester)
            } else {
                Modifier
            }
        )
        TrackSelectionItem(
            label = label,
            isSelected = selected,
            onClick = action,
            modifier = focusModifier
        )
    }
}
