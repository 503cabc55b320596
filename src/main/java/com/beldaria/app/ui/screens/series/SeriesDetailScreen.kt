/*
 * Loads one series by id and shows its name, plot, a chip row of its seasons and a list of the
 * chosen season's episodes. Choosing an episode hands the caller a player destination for that
 * episode. The series is null until viewModel.loadSeriesDetail returns, so every read of it is
 * null-safe and the header and lists stay empty meanwhile. The season choice is kept locally as a
 * season number, and the shown season falls back to the first one when nothing matches.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.components.SelectionChipRow
import com.beldaria.app.ui.components.SelectionChip
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Series

/** A series' seasons and episodes; an episode opens in the player. */
@Composable
fun SeriesDetailScreen(seriesId: Long, viewModel: SeriesViewModel, onOpen: (AppScreen) -> Unit, onBack: () -> Unit) {
    // The produceState key is seriesId, so a new id relaunches the load, and the value stays null
    // until the first load returns.
    val series by produceState<Series?>(null, seriesId) { value = viewModel.loadSeriesDetail(seriesId) }
    // Null means no season has been chosen yet. The remember has no key, so the choice is not
    // cleared when seriesId changes.
    var selectedSeason by remember { mutableStateOf<Int?>(null) }
    val seasons = series?.seasons.orEmpty()
    // For seasons numbered 1, 2 and 3 with selectedSeason null or 5, season 1 is shown. With no
    // seasons, season is null and the episode list is empty.
    val season = seasons.firstOrNull { it.seasonNumber == selectedSeason } ?: seasons.firstOrNull()
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.canvas).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp), verticalAlignment = Alignment.CenterVertically) {
            // The back button's content is a shared composable singleton, not a lambda built on
            // each recomposition.
            TvButton(onClick = onBack, content = ComposableSingletonsSeriesDetailScreen.backButtonContent)
            Text(series?.name.orEmpty(), style = MaterialTheme.typography.headlineMedium, color = AppColors.textPrimary)
        }
        // The plot line appears only when the series has a plot, and it is cut to three lines.
        series?.plot?.let { Text(it, color = AppColors.textSecondary, maxLines = 3) }
        // Chip keys are season numbers as strings, and a tap parses the key back with toInt.
        // selectedKey follows the fallback season, so the first chip is highlighted before any
        // tap.
        SelectionChipRow(
            title = stringResource(R.string.series_seasons),
            chips = seasons.map { SelectionChip(it.seasonNumber.toString(), it.name) },
            selectedKey = season?.seasonNumber?.toString(),
            onChipSelected = { selectedSeason = it.toInt() },
            contentPadding = androidx.compose.foundation.layout.PaddingValues(0.dp),
        )
        // The list shows only the episodes of the season resolved above.
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Episodes are keyed by id, so ids must be unique within a season, because lazy lists
            // reject duplicate keys.
            items(season?.episodes.orEmpty(), key = { it.id }) { episode ->
                TvClickableSurface(
                    onClick = { onOpen(AppScreen.Player(ContentType.SERIES_EPISODE, episode.id)) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(12.dp)),
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = AppColors.surfaceElevated,
                        focusedContainerColor = AppColors.surfaceEmphasis,
                    ),
                ) {
                    // The label is formatted from a string resource with the episode number and
                    // title as its two arguments.
                    Text(
                        text = stringResource(R.string.series_episode_label, episode.episodeNumber, episode.title),
                        color = AppColors.textPrimary,
                        modifier = Modifier.padding(16.dp),
                    )
                }
            }
        }
    }
}
