/*
 * Draws a season label as two stacked lines of text in a padded column. The first line is the
 * season name in bold, cut to one line with an ellipsis. The second is an episode count whose
 * colour shows whether this season is the selected one.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.ui.design.AppColors
import com.beldaria.domain.model.Season

internal class SeasonLabelContent(
    private val season: Season,
    private val isSelectedSeason: Boolean
) {

    @Composable
    fun BoxScope.Content() {
        // The 12dp side and 10dp top and bottom padding insets both lines, and 2dp separates them.
        Column(
            modifier = Modifier.padding(
                horizontal = 12.dp,
                vertical = 10.dp
            ),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = season.name,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
            // The count is the size of season.episodes, so a season holding three episodes reads
            // "3 episodes".
            Text(
                text = "${season.episodes.size} episodes",
                color = if (isSelectedSeason) {
                    AppColors.textPrimary
                } else {
                    AppColors.textSecondary
                },
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
