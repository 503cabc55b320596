package com.beldaria.app.ui.screens.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.domain.model.PlaybackHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/** The continue-watching shelf of home: recent playback history, each item resuming in the player. */
@Composable
internal fun ContinueWatchingShelfRow(playbackHistory: Flow<List<PlaybackHistory>>, onOpen: (AppScreen) -> Unit) {
    val shelfFlow = remember(playbackHistory) {
        playbackHistory.map { ContinueWatchingShelf(items = it) }.catch { emit(ContinueWatchingShelf(isDegraded = true)) }
    }
    val shelf by shelfFlow.collectAsState(ContinueWatchingShelf())
    if (shelf.items.isEmpty() && !shelf.isDegraded) return
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.home_continue_watching), color = AppColors.textPrimary, style = MaterialTheme.typography.titleMedium)
        if (shelf.isDegraded) {
            Text(stringResource(R.string.home_continue_watching_unavailable), color = AppColors.textTertiary)
        }
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(shelf.items, key = { "${it.contentType}:${it.contentId}" }) { item ->
                TvClickableSurface(
                    onClick = { onOpen(AppScreen.Player(item.contentType, item.contentId, item.resumePositionMs)) },
                    modifier = Modifier.width(220.dp),
                ) {
                    Text(
                        item.title,
                        Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
