/*
 * Provides the rows and actions shared by the player's overlay dialogs. These are a clickable list
 * row, a callback that routes a chosen track to its audio, video or subtitle handler and then
 * closes the overlay, a label for a live channel variant, an episode row and a centred scroll cue.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.app.ui.design.AppColors
import com.beldaria.domain.model.Episode
import com.beldaria.domain.model.LiveChannelVariant
import com.beldaria.player.PlayerTrack
import com.beldaria.player.TrackType

/** One row of a player overlay list: its label, marked when selected, in the error colour when [isError]. */
@Composable
internal fun TrackSelectionItem(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isError: Boolean = false,
) {
    // Spans the full width of the dialog, so every row is equally wide.
    TvClickableSurface(onClick = onClick, modifier = modifier.fillMaxWidth()) {
        // A selected row gets a check-mark prefix, e.g. "✓ Stereo". An error row is drawn in the
        // warning colour instead of the primary text colour.
        Text(
            text = if (isSelected) "✓ $label" else label,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            color = if (isError) AppColors.warning else AppColors.textPrimary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Hands the chosen track to the handler of its type, then dismisses the overlay. */
internal class TrackSelectionAction(
    private val trackType: TrackType?,
    private val onSelectAudio: (PlayerTrack) -> Unit,
    private val track: PlayerTrack,
    private val onSelectVideo: (PlayerTrack) -> Unit,
    private val onSelectSubtitle: (PlayerTrack) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A given trackType overrides the track's own type, so a list built for one kind sends
        // every item to that kind's handler; with null, track.type decides.
        when (trackType ?: track.type) {
            TrackType.AUDIO -> onSelectAudio(track)
            TrackType.VIDEO -> onSelectVideo(track)
            TrackType.TEXT -> onSelectSubtitle(track)
        }
        // Runs after the handler, so each selection also closes the overlay.
        onDismiss()
    }
}

/**
 * Drops a null quality label: a name of "Sports" with a quality of "HD" gives "Sports · HD", and
 * with no quality it gives just "Sports".
 */
internal fun buildVariantSelectionLabel(variant: LiveChannelVariant): String =
    listOfNotNull(variant.name, variant.qualityLabel).joinToString(" · ")

@Composable
internal fun PlayerEpisodeListItem(episode: Episode, isSelected: Boolean, modifier: Modifier = Modifier) {
    // Shows "number. title", e.g. "3. Pilot". Selection is shown only by colour, primary against
    // secondary, with no check mark.
    Column(modifier.padding(horizontal = 14.dp, vertical = 8.dp)) {
        Text(
            text = "${episode.episodeNumber}. ${episode.title}",
            color = if (isSelected) AppColors.textPrimary else AppColors.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
internal fun DiagnosticsScrollCue(glyph: String) {
    // Takes the full width with the glyph centred, in the tertiary text colour.
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(glyph, color = AppColors.textTertiary, style = MaterialTheme.typography.labelMedium)
    }
}
