package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.app.ui.screens.player.AspectRatio
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ChannelQualityOption
import com.beldaria.domain.model.Episode
import com.beldaria.domain.model.Season
import com.beldaria.player.PlayerTrack

/** A side panel with a title over a list; [keyFilter] takes the key events that no row handles. */
@Composable
private fun OverlayPanel(
    title: String,
    firstItemFocusRequester: FocusRequester,
    keyFilter: (KeyEvent) -> Boolean = { false },
    content: LazyListScope.() -> Unit,
) {
    Column(
        Modifier.fillMaxHeight().width(360.dp).background(AppColors.surface.copy(alpha = 0.95f)).padding(16.dp)
            .onKeyEvent(keyFilter),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(title, color = AppColors.brand, style = MaterialTheme.typography.titleMedium)
        LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
    }
    LaunchedEffect(firstItemFocusRequester) { runCatching { firstItemFocusRequester.requestFocus() } }
}

@Composable
internal fun PlayerTrackSelectionDialog(
    title: String,
    tracks: List<PlayerTrack>,
    onSelectTrack: (PlayerTrack) -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val itemContent = TrackItemContent(tracks, null, onSelectTrack, onSelectTrack, onSelectTrack, onDismiss, tracks, focusRequester)
    OverlayPanel(title, focusRequester) {
        items(
            tracks.size,
            key = ItemKeyAt({ "${it.type}:${it.groupIndex}:${it.trackIndex}" }, tracks),
            contentType = ItemContentTypeAt(NoContentType, tracks),
        ) { index -> itemContent.invoke(this, index) }
    }
}

@Composable
internal fun StreamFormatDialog(
    title: String,
    options: List<ChannelQualityOption>,
    onSelectFormat: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val itemContent = StreamFormatItemContent(options, onSelectFormat, onDismiss, focusRequester)
    OverlayPanel(title, focusRequester, StreamFormatKeyFilter) {
        items(
            options.size,
            key = IndexedItemKeyAt({ index, option -> "$index:${option.label}" }, options),
            contentType = ItemContentTypeAt(NoContentType, options),
        ) { index -> itemContent.invoke(this, index) }
    }
}

@Composable
internal fun ChannelVariantDialog(
    title: String,
    channel: Channel,
    onSelectVariant: (Long) -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val variants = channel.variants
    val itemContent =
        ChannelVariantItemContent(variants, channel, onSelectVariant, onDismiss, channel.selectedVariantId, focusRequester)
    OverlayPanel(title, focusRequester, ChannelVariantKeyFilter) {
        items(
            variants.size,
            key = IndexedItemKeyAt({ _, variant -> variant.rawChannelId }, variants),
            contentType = ItemContentTypeAt(NoContentType, variants),
        ) { index -> itemContent(this, index) }
    }
}

@Composable
internal fun AspectRatioDialog(
    title: String,
    selectedRatio: AspectRatio,
    onSelectRatio: (AspectRatio) -> Unit,
    onDismiss: () -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    val ratios = AspectRatio.entries
    val itemContent = AspectRatioItemContent(ratios, selectedRatio, onSelectRatio, onDismiss, ratios, focusRequester)
    OverlayPanel(title, focusRequester, PlayerAspectRatioKeyFilter) {
        items(
            ratios.size,
            key = ItemKeyAt({ it.name }, ratios),
            contentType = ItemContentTypeAt(NoContentType, ratios),
        ) { index -> itemContent(this, index) }
    }
}

/** Seasons on the left, the chosen season's episodes on the right; an episode click plays it. */
@Composable
internal fun EpisodeSelectionDialog(
    seasons: List<Season>,
    selectedEpisode: Episode,
    onSelectEpisode: (Episode) -> Unit,
    onDismiss: () -> Unit,
) {
    val selectedSeasonNumber = remember { mutableStateOf(selectedEpisode.seasonNumber) }
    val seasonFocusRequester = remember { FocusRequester() }
    val episodeEntryFocusRequester = remember { FocusRequester() }
    val episodes = seasons.firstOrNull { it.seasonNumber == selectedSeasonNumber.value }?.episodes.orEmpty()
    val playEpisode: (Episode) -> Unit = { onSelectEpisode(it); onDismiss() }
    Row(
        Modifier.fillMaxHeight().background(AppColors.surface.copy(alpha = 0.95f)).padding(16.dp)
            .onKeyEvent(PlayerEpisodeSelectionKeyFilter),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        LazyColumn(Modifier.width(220.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(seasons.size) { index ->
                val season = seasons[index]
                val isSelected = season.seasonNumber == selectedSeasonNumber.value
                TvClickableSurface(
                    onClick = SelectSeasonAction(season, selectedSeasonNumber),
                    modifier = (if (isSelected) Modifier.focusRequester(seasonFocusRequester) else Modifier)
                        .focusProperties(EpisodeEntryRightFocus(episodeEntryFocusRequester)),
                ) { with(SeasonLabelContent(season, isSelected)) { Content() } }
            }
        }
        LazyColumn(Modifier.width(360.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            items(
                episodes.size,
                key = ItemKeyAt({ it.id }, episodes),
                contentType = ItemContentTypeAt(NoContentType, episodes),
            ) { index ->
                val episode = episodes[index]
                TvClickableSurface(
                    onClick = SelectEpisodeAction(playEpisode, episode),
                    modifier = (if (index == 0) Modifier.focusRequester(episodeEntryFocusRequester) else Modifier)
                        .focusProperties(EpisodeFocusLeft(index, seasonFocusRequester)),
                ) { with(EpisodeContent(episode, episode.id == selectedEpisode.id)) { Content() } }
            }
        }
    }
    LaunchedEffect(Unit) { runCatching { seasonFocusRequester.requestFocus() } }
}
