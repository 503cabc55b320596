/*
 * Renders one episode entry for the player overlay as a full-width column. The episode list item
 * sits on top, and a small brand-coloured label appears beneath it only when this entry is the
 * selected episode.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.domain.model.Episode

internal class EpisodeContent(
    private val episode: Episode,
    private val isSelectedEpisode: Boolean
) {

    /**
     * Content is a BoxScope extension, so it can only be called where a BoxScope receiver is in
     * scope.
     */
    @Composable
    fun BoxScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            PlayerEpisodeListItem(
                episode,
                isSelectedEpisode,
                Modifier.fillMaxWidth()
            )
            // The label adds 8dp of bottom padding, so the selected entry is taller than
            // unselected ones.
            if (isSelectedEpisode) {
                Text(
                    text = stringResource(R.string.player_selected),
                    modifier = Modifier.padding(
                        start = 14.dp,
                        end = 14.dp,
                        bottom = 8.dp
                    ),
                    color = AppColors.brandStrong,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
