/*
 * Renders one guide row per lazy list index. It takes the channel from items, looks up that
 * channel's programs in programsByChannel by its guide lookup key, and passes the shared window,
 * sizing, density and scroll state to EpgRow. Every row receives the same horizontalScrollState.
 * Rows near the end of channels also ask for more channels through onRequestMoreChannels.
 */
package com.beldaria.app.ui.screens.epg

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import com.beldaria.app.ui.model.guideLookupKey
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Program

/**
 * The callbacks given here take a channel argument; invoke wraps them in lambdas that fix each
 * row's channel before EpgRow sees them.
 */
internal class EpgGridItemContent(
    private val items: List<Channel>,
    private val channels: List<Channel>,
    private val onRequestMoreChannels: () -> Unit,
    private val favoriteChannelIds: Set<Long>,
    private val guideWindowStart: Long,
    private val guideWindowEnd: Long,
    private val channelRailWidth: Dp,
    private val timelineGap: Dp,
    private val timelineViewportWidth: Dp,
    private val totalTimelineWidth: Dp,
    private val density: GuideDensity,
    private val transparentOverlay: Boolean,
    private val rowHeight: Dp,
    private val markerStepMs: Long,
    private val horizontalScrollState: ScrollState,
    private val resolvedInitialChannelId: Long?,
    private val initialFocusRequester: FocusRequester,
    private val onChannelClick: (Channel) -> Unit,
    private val onChannelLongClick: ((Channel, Program?) -> Unit)?,
    private val onChannelFocused: (Channel, Program?, Boolean) -> Unit,
    private val onProgramClick: (Channel, Program) -> Unit,
    private val onProgramFocused: (Channel, Program?, Boolean) -> Unit,
    private val programsByChannel: Map<String, List<Program>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val channel = items[index]

        // Ask for the next page once a row within the last 15 loaded channels is composed.
        if (index >= channels.size - 15) {
            // Keyed on channels.size, the effect fires once when such a row is composed, and again
            // whenever the loaded count changes while that row stays composed. With 100 channels,
            // rows 85 to 99 qualify; with fewer than 15 channels, every row does.
            LaunchedEffect(channels.size) {
                onRequestMoreChannels()
            }
        }

        val key = channel.guideLookupKey()
        // A channel with no lookup key, or a key missing from the map, gets an empty program list,
        // not null.
        val programs = if (key != null) {
            programsByChannel[key] ?: emptyList()
        } else {
            emptyList()
        }

        // Sent to both focus callbacks so listeners can tell when focus is on the top row.
        val isFirstChannel = index == 0
        val isFavorite = channel.id in favoriteChannelIds

        // onCurrentProgramClick stays null when no long-click handler was given; otherwise it
        // forwards the program together with this row's channel.
        EpgRow(
            channel = channel,
            isFavorite = isFavorite,
            programs = programs,
            startMs = guideWindowStart,
            endMs = guideWindowEnd,
            channelWidth = channelRailWidth,
            rowGap = timelineGap,
            viewportWidth = timelineViewportWidth,
            contentWidth = totalTimelineWidth,
            density = density,
            transparentOverlay = transparentOverlay,
            rowHeight = rowHeight,
            tickSpanMs = markerStepMs,
            scrollState = horizontalScrollState,
            requester = if (resolvedInitialChannelId != null && channel.id == resolvedInitialChannelId) {
                // Only the row whose id matches resolvedInitialChannelId gets the focus requester;
                // when that id is null, no row gets it.
                initialFocusRequester
            } else {
                null
            },
            onChannelClick = { onChannelClick(channel) },
            onCurrentProgramClick = onChannelLongClick?.let { handler ->
                { program -> handler(channel, program) }
            },
            onChannelFocused = { program -> onChannelFocused(channel, program, isFirstChannel) },
            onProgramClick = { program -> onProgramClick(channel, program) },
            onProgramFocused = { program -> onProgramFocused(channel, program, isFirstChannel) },
        )
    }
}
