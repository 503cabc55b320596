/*
 * Draws a TV program guide in Compose: a fixed-width channel column beside a horizontally
 * scrollable timeline, plus a centered message screen for cases with nothing to show. EpgGrid
 * measures the available width, derives the visible timeline width and the full scrollable width
 * from the window length, and passes one ScrollState to the time header and to the content built
 * for each channel row. Each EpgRow lays its programs out as ProgramItem cards, shifting each card
 * by start padding in proportion to its offset in the window, and reports focus and clicks upward
 * through callbacks. Window bounds are epoch milliseconds, and each horizontal position is a
 * fraction of the window span clamped to 0..1.
 */
package com.beldaria.app.ui.screens.epg

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import androidx.compose.foundation.BorderStroke

import com.beldaria.app.R
import com.beldaria.app.ui.components.ChannelLogoBadge
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.app.ui.model.guideLookupKey
import com.beldaria.app.ui.theme.focusBorder
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.onSurfaceDim
import com.beldaria.app.ui.theme.primary
import com.beldaria.app.ui.theme.surfaceElevated
import com.beldaria.app.ui.theme.surfaceHighlight
import com.beldaria.app.ui.theme.textPrimary
import com.beldaria.app.ui.theme.textSecondary
import com.beldaria.app.ui.time.LocalAppTimeFormat
import com.beldaria.app.ui.time.createTimeFormatter
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Program

import java.time.Instant
import java.time.ZoneId

import kotlinx.coroutines.delay

/**
 * Centered title with an optional subtitle and button. The subtitle is skipped when it is null or
 * blank. The button appears only when both a label and an action are given, so passing just one of
 * them shows no button.
 */
@Composable
fun GuideMessageState(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String?,
    actionLabel: String?,
    onAction: (() -> Unit)?,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                color = onSurface,
            )
            if (!subtitle.isNullOrBlank()) {
                Text(
                    text = subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = onSurfaceDim,
                )
            }
            if (actionLabel != null && onAction != null) {
                TvButton(
                    onClick = onAction,
                    colors = ButtonDefaults.colors(
                        containerColor = primary,
                        contentColor = Color.White,
                    ),
                ) {
                    Text(actionLabel)
                }
            }
        }
    }
}

/**
 * Lays out the guide: the time header, a small gap, then a lazy list with one item per channel.
 * Focus starts on focusChannelId or on the first channel, and the list scrolls so that channel is
 * near the top.
 */
@Composable
fun EpgGrid(
    modifier: Modifier = Modifier,
    channels: List<Channel>,
    favoriteChannelIds: Set<Long>,
    programsByChannel: Map<String, List<Program>>,
    windowStartMs: Long,
    windowEndMs: Long,
    density: GuideDensity,
    transparentOverlay: Boolean = false,
    focusChannelId: Long? = null,
    onChannelClick: (Channel) -> Unit,
    onCurrentProgramClick: ((Channel, Program?) -> Unit)? = null,
    onProgramClick: (Channel, Program) -> Unit,
    onChannelFocused: (Channel, Program?, Boolean) -> Unit,
    onProgramFocused: (Channel, Program, Boolean) -> Unit,
    onBack: () -> Unit = {},
    onRequestMoreChannels: () -> Unit = {},
) {
    // Falls back to the first channel when no channel should receive focus explicitly
    val initialFocusChannelId = focusChannelId ?: channels.firstOrNull()?.id
    // Keyed on the target channel id, so a new FocusRequester is made whenever the channel that
    // should take initial focus changes.
    val focusRequester = remember(initialFocusChannelId) { FocusRequester() }
    // indexOfFirst gives -1 when the id is absent or the list is empty; coercing to 0 makes that
    // case scroll to the top instead of using a negative index.
    val initialChannelIndex = remember(channels, initialFocusChannelId) {
        channels.indexOfFirst { it.id == initialFocusChannelId }.coerceAtLeast(0)
    }
    // One horizontal ScrollState for the whole grid; the header and each row get this same state,
    // so scrolling any of them moves the time axis of all of them together.
    val timelineState = rememberScrollState()
    val verticalListState = rememberLazyListState()
    val channelWidth = 180.dp
    val rowGap = 4.dp
    // Row height grows with the chosen density, from 38 dp for COMPACT to 52 dp for CINEMATIC.
    val rowHeight = when (density) {
        GuideDensity.COMPACT -> 38.dp
        GuideDensity.COMFORTABLE -> 44.dp
        GuideDensity.CINEMATIC -> 52.dp
    }
    // Three times HOUR_MS of guide time fit into one viewport width; longer windows make the
    // content wider than the viewport and scrollable.
    val windowSpanMs = 3 * HOUR_MS

    // Keyed on list size and target id, so the effect runs again when channels are added or
    // removed or the focus target changes, but not when the list changes in some other way.
    LaunchedEffect(channels.size, initialFocusChannelId) {
        if (channels.isNotEmpty()) {
            // Scrolls two rows above the target so it is not pinned to the top edge: target index
            // 5 scrolls to item 3, while index 0 or 1 scrolls to item 0.
            verticalListState.scrollToItem(maxOf(initialChannelIndex - 2, 0))
            // Short pause after scrolling, giving the list time to compose the target row before
            // focus is requested through its requester.
            delay(140)
            focusRequester.requestFocus()
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 12.dp, vertical = 2.dp),
    ) {
        // Width inside the 12 dp horizontal padding, as measured by BoxWithConstraints.
        val bodyWidth = maxWidth
        // What is left after the channel column and gap, with a floor of 640 dp. Example: 1200 dp
        // body minus 180 and 4 gives 1016 dp; on a 700 dp body the viewport is still 640 dp and
        // extends past the available width.
        val timelineWidth = maxOf(bodyWidth - channelWidth - rowGap, 640.dp)
        // Content width scales with the window length relative to windowSpanMs. Example: a window
        // twice windowSpanMs on a 1016 dp viewport gives 2032 dp. A shorter window is coerced to
        // ratio 1, so the content never gets narrower than the viewport.
        val fullTimelineWidth = maxOf(
            timelineWidth * (((windowEndMs - windowStartMs).toFloat() / windowSpanMs.toFloat()).coerceAtLeast(1f)),
            timelineWidth,
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // Tick labels every 30 minutes, drawn over the same viewport and content widths as the
            // rows so labels line up with program cards.
            GuideTimelineHeader(
                startMs = windowStartMs,
                endMs = windowEndMs,
                channelWidth = channelWidth,
                rowGap = rowGap,
                viewportWidth = timelineWidth,
                contentWidth = fullTimelineWidth,
                tickSpanMs = 30 * 60_000L,
                timelineState = timelineState,
            )

            Spacer(modifier = Modifier.height(4.dp))

            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = verticalListState,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Item keys and content types are derived per index from the channel list; keys
                // built by epgChannelKey include the index, so they stay distinct even when two
                // channels share all other fields.
                items(
                    count = channels.size,
                    key = EpgGridItemKey({ index, channel -> epgChannelKey(channel as Channel, index) }, channels),
                    contentType = EpgGridItemContentType(channels),
                ) { index ->
                    EpgGridItemContent(
                        channels, channels, onRequestMoreChannels, favoriteChannelIds, windowStartMs, windowEndMs,
                        channelWidth, rowGap, timelineWidth, fullTimelineWidth, density, transparentOverlay, rowHeight, 30 * 60_000L,
                        timelineState, initialFocusChannelId, focusRequester, onChannelClick, onCurrentProgramClick,
                        onChannelFocused, onProgramClick, { channel, program, isFirst -> program?.let { onProgramFocused(channel, it, isFirst) } },
                        programsByChannel,
                    )(this, index)
                }
            }
        }
    }
}

/**
 * Draws the time axis above the rows: a spacer matching the channel column, then a 20 dp strip
 * that scrolls with timelineState and holds time labels plus a now marker.
 */
@Composable
private fun GuideTimelineHeader(
    startMs: Long,
    endMs: Long,
    channelWidth: Dp,
    rowGap: Dp,
    viewportWidth: Dp,
    contentWidth: Dp,
    tickSpanMs: Long,
    timelineState: ScrollState,
) {
    val now = currentGuideNow()
    val timeFormat = LocalAppTimeFormat.current
    val formatter = remember(timeFormat) { createTimeFormatter(timeFormat) }
    val zone = remember { ZoneId.systemDefault() }
    // At least 1 ms, so an empty or reversed window cannot cause a division by zero in the
    // fractions below.
    val spanMs = (endMs - startMs).coerceAtLeast(1L)
    // Where now falls as a 0..1 fraction of the window. Now is clamped first, so a time outside
    // the window lands on an edge. This value is only drawn when nowVisible is true.
    val progress = ((now.coerceIn(startMs, endMs) - startMs).toFloat() / spanMs.toFloat()).coerceIn(0f, 1f)
    val nowVisible = now in startMs..endMs
    val nowLabel = if (nowVisible) {
        stringResource(R.string.epg_now_marker, formatter.format(Instant.ofEpochMilli(now).atZone(zone)))
    } else {
        stringResource(R.string.epg_outside_window)
    }

    val ticks = buildList {
        // Rounds startMs down to a multiple of tickSpanMs on the epoch-millisecond scale. Example:
        // with 30-minute ticks and a start at 10:17 UTC, the first tick is 10:00. That tick is
        // before the window, so its fraction clamps to 0 and it is drawn at the left edge.
        // Alignment is in UTC, so in zones with offsets that are not whole half-hours the labels
        // are not round local times.
        var tick = startMs - (startMs % tickSpanMs)
        while (tick <= endMs) {
            add(tick)
            tick += tickSpanMs
        }
        // The window end always gets a label, even when it is not on a tick boundary; when it is,
        // this adds nothing, since it is already the last tick.
        if (lastOrNull() != endMs) add(endMs)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 2.dp),
        verticalAlignment = Alignment.Bottom,
    ) {
        // Keeps the header aligned with the row timelines, which start after the channel column
        // and the row gap.
        Spacer(modifier = Modifier.width(channelWidth + rowGap))

        Column(
            modifier = Modifier.width(viewportWidth),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .width(viewportWidth)
                    .height(20.dp),
            ) {
                // Only this inner row scrolls; the fixed-width outer Box clips it to the viewport.
                Row(
                    modifier = Modifier
                        .width(contentWidth)
                        .horizontalScroll(timelineState),
                    verticalAlignment = Alignment.Top,
                ) {
                    Box(
                        modifier = Modifier
                            .width(contentWidth)
                            .height(20.dp),
                    ) {
                        ticks.forEach { tick ->
                            val fraction = ((tick - startMs).toFloat() / spanMs.toFloat()).coerceIn(0f, 1f)
                            // Each label sits inside a full-width Box, shifted by start padding
                            // equal to its fraction of contentWidth.
                            Column(
                                modifier = Modifier.padding(start = contentWidth * fraction),
                                verticalArrangement = Arrangement.spacedBy(2.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text(
                                    text = formatter.format(Instant.ofEpochMilli(tick).atZone(zone)),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = onSurfaceDim,
                                )
                                Box(
                                    modifier = Modifier
                                        .width(1.dp)
                                        .height(8.dp)
                                        .background(Color.White.copy(alpha = 0.16f)),
                                )
                            }
                        }

                        // The 2 dp now line is drawn only when the current time falls inside the
                        // window; otherwise no marker appears.
                        if (nowVisible) {
                            Box(
                                modifier = Modifier
                                    .padding(start = contentWidth * progress)
                                    .width(2.dp)
                                    .fillMaxHeight()
                                    .background(primary),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One channel row: a focusable channel cell on the left and a clipped, horizontally scrolling
 * program strip on the right. Callbacks are already bound to this channel by the caller, so they
 * only take the program.
 */
@Composable
fun EpgRow(
    channel: Channel,
    isFavorite: Boolean,
    programs: List<Program>,
    startMs: Long,
    endMs: Long,
    channelWidth: Dp,
    rowGap: Dp,
    viewportWidth: Dp,
    contentWidth: Dp,
    density: GuideDensity,
    transparentOverlay: Boolean,
    rowHeight: Dp,
    tickSpanMs: Long,
    scrollState: ScrollState,
    requester: FocusRequester? = null,
    onChannelClick: () -> Unit,
    onCurrentProgramClick: ((Program?) -> Unit)? = null,
    onChannelFocused: (Program?) -> Unit,
    onProgramClick: (Program) -> Unit,
    onProgramFocused: (Program) -> Unit,
) {
    // Tracks the channel cell's last known focus state; it drives the label color and marquee, and
    // lets focus callbacks fire only on the change into focus.
    var isFocused by remember { mutableStateOf(false) }
    val now = currentGuideNow()
    // Recomputed when the program list or the current time changes; holds the first program whose
    // half-open time range contains now, or null.
    val currentProgram by remember(programs, now) {
        derivedStateOf { programs.currentProgramAt(now) }
    }
    val spanMs = (endMs - startMs).coerceAtLeast(1L)
    val channelPadding = when (density) {
        GuideDensity.COMPACT -> 3.dp
        GuideDensity.COMFORTABLE -> 4.dp
        GuideDensity.CINEMATIC -> 5.dp
    }
    val logoSize = when (density) {
        GuideDensity.COMPACT -> 22.dp
        GuideDensity.COMFORTABLE -> 24.dp
        GuideDensity.CINEMATIC -> 26.dp
    }
    // Same 30-minute alignment as the header ticks, but without adding the window end; these
    // become faint vertical grid lines behind the cards.
    val ticks = remember(startMs, endMs, tickSpanMs) {
        buildList {
            var tick = startMs - (startMs % tickSpanMs)
            while (tick <= endMs) {
                add(tick)
                tick += tickSpanMs
            }
        }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(rowHeight),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TvClickableSurface(
            onClick = onChannelClick,
            // Without a current program, the one starting closest to now is used
            onLongClick = onCurrentProgramClick?.let {
                { it(currentProgram ?: programs.minByOrNull { p -> kotlin.math.abs(p.startTime - now) }) }
            },
            modifier = Modifier
                .width(channelWidth)
                .fillMaxHeight()
                .then(if (requester != null) Modifier.focusRequester(requester) else Modifier)
                .onFocusChanged {
                    // Fires only when focus arrives, not on every focus event, and reports the
                    // current program, which may be null.
                    if (it.isFocused && !isFocused) onChannelFocused(currentProgram)
                    // Updated after the check above, so the check compares against the state from
                    // before this event.
                    isFocused = it.isFocused
                },
            shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
            colors = ClickableSurfaceDefaults.colors(
                containerColor = if (transparentOverlay) {
                    surfaceElevated.copy(alpha = 0.62f)
                } else {
                    surfaceElevated
                },
                focusedContainerColor = if (transparentOverlay) {
                    surfaceHighlight.copy(alpha = 0.88f)
                } else {
                    surfaceHighlight
                },
            ),
            border = ClickableSurfaceDefaults.border(
                focusedBorder = Border(
                    border = BorderStroke(2.dp, focusBorder),
                    inset = 0.dp,
                    shape = RoundedCornerShape(8.dp),
                ),
            ),
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = 7.dp, vertical = channelPadding)
                    .fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ChannelLogoBadge(
                    channelName = channel.name,
                    logoUrl = channel.logoUrl,
                    modifier = Modifier
                        .width(logoSize)
                        .height(logoSize),
                    shape = RoundedCornerShape(6.dp),
                )
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Channel numbers of zero or below are treated as absent. Example: number 5
                    // shows "5. News", number 0 shows just "News".
                    val channelLabel = if (channel.number > 0) {
                        "${channel.number}. ${channel.name}"
                    } else {
                        channel.name
                    }
                    // While the cell is focused, a name too long for the cell scrolls as a marquee
                    // after a 900 ms delay, repeating with 1200 ms pauses; unfocused, it is cut
                    // with an ellipsis.
                    Text(
                        text = channelLabel,
                        style = MaterialTheme.typography.labelLarge,
                        color = if (isFocused) textPrimary else onSurface,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = if (isFocused) {
                            Modifier.basicMarquee(
                                iterations = Int.MAX_VALUE,
                                initialDelayMillis = 900,
                                repeatDelayMillis = 1200,
                                velocity = 24.dp,
                            )
                        } else {
                            Modifier
                        },
                    )
                    // Shows the current program's title, or a short no-schedule text when no
                    // program covers now.
                    Text(
                        text = currentProgram?.title ?: stringResource(R.string.epg_no_schedule_short),
                        style = MaterialTheme.typography.labelSmall,
                        color = onSurfaceDim,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // One shared badge slot: when a channel is both a favorite and supports catch-up,
                // only the archive label is shown.
                if (isFavorite || channel.catchUpSupported) {
                    Box(
                        modifier = Modifier
                            .background(primary.copy(alpha = 0.16f), CircleShape)
                            .padding(horizontal = 5.dp, vertical = 1.dp),
                    ) {
                        Text(
                            text = if (channel.catchUpSupported) stringResource(R.string.player_archive_badge) else stringResource(R.string.epg_favorite_badge),
                            style = MaterialTheme.typography.labelSmall,
                            color = primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }

        // Gap between the channel cell and the timeline; it is the same rowGap the header spacer
        // uses.
        Spacer(modifier = Modifier.width(rowGap))

        // Fixed viewport with background and rounded clipping; the wider content inside scrolls
        // under it through the shared scrollState.
        Box(
            modifier = Modifier
                .width(viewportWidth)
                .fillMaxHeight()
                .background(
                    if (transparentOverlay) {
                        surfaceElevated.copy(alpha = 0.48f)
                    } else {
                        surfaceElevated
                    },
                    RoundedCornerShape(8.dp),
                )
                .clip(RoundedCornerShape(8.dp)),
        ) {
            Row(
                modifier = Modifier
                    .width(contentWidth)
                    .horizontalScroll(scrollState),
                verticalAlignment = Alignment.Top,
            ) {
                Box(
                    modifier = Modifier
                        .width(contentWidth)
                        .fillMaxHeight(),
                ) {
                    // A tick before startMs clamps to fraction 0, so it draws at the left edge.
                    ticks.forEach { tick ->
                        val fraction = ((tick - startMs).toFloat() / spanMs.toFloat()).coerceIn(0f, 1f)
                        Box(
                            modifier = Modifier
                                .padding(start = contentWidth * fraction)
                                .width(1.dp)
                                .fillMaxHeight()
                                .background(Color.White.copy(alpha = 0.08f)),
                        )
                    }

                    // An empty list shows a centered message across the whole content width
                    // instead of cards.
                    if (programs.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = stringResource(R.string.epg_no_schedule_short),
                                color = onSurfaceDim,
                            )
                        }
                    } else {
                        // Cards are stacked in one Box and placed only by start padding, so each
                        // card's horizontal spot depends on its start time, not on list order.
                        programs.forEach { program ->
                            ProgramItem(
                                program = program,
                                density = density,
                                transparentOverlay = transparentOverlay,
                                startMs = startMs,
                                endMs = endMs,
                                contentWidth = contentWidth,
                                onClick = { onProgramClick(program) },
                                onFocused = { onProgramFocused(program) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One program card. Its left offset and width are the program's start and length as fractions of
 * the window, with both ends clipped to the window and a minimum width set by density. The card
 * shows the title, and the start and end times when wide enough.
 */
@Composable
fun ProgramItem(
    program: Program,
    density: GuideDensity,
    transparentOverlay: Boolean,
    startMs: Long,
    endMs: Long,
    contentWidth: Dp,
    onClick: () -> Unit,
    onFocused: () -> Unit,
) {
    var isFocused by remember { mutableStateOf(false) }
    val now = currentGuideNow()
    // Half-open range: a program ending exactly at now is no longer current, matching
    // currentProgramAt.
    val isNow = program.startTime <= now && now < program.endTime
    val timeFormat = LocalAppTimeFormat.current
    val formatter = remember(timeFormat) { createTimeFormatter(timeFormat) }
    val zone = remember { ZoneId.systemDefault() }
    val timeLabel = formatter.format(Instant.ofEpochMilli(program.startTime).atZone(zone))
    val timeLabelEnd = formatter.format(Instant.ofEpochMilli(program.endTime).atZone(zone))
    val spanMs = (endMs - startMs).coerceAtLeast(1L)
    // Clips the program to the window. effectiveEnd is forced at least 1 ms past effectiveStart,
    // so a zero-length program, or one ending before the window starts, still gets a positive
    // width.
    val effectiveStart = program.startTime.coerceAtLeast(startMs)
    val effectiveEnd = (program.endTime.coerceAtMost(endMs)).coerceAtLeast(effectiveStart + 1L)
    // Example: window 10:00–13:00, program 9:30–10:30. effectiveStart becomes 10:00, so
    // startFraction is 0 and widthFraction is 1/6. On a 1016 dp content width the card is about
    // 169 dp wide.
    val startFraction = ((effectiveStart - startMs).toFloat() / spanMs.toFloat()).coerceIn(0f, 1f)
    val widthFraction = ((effectiveEnd - effectiveStart).toFloat() / spanMs.toFloat()).coerceIn(0f, 1f)
    // Short programs are widened to a minimum of 40, 48 or 56 dp by density so they stay readable
    // and focusable. A card can therefore extend past the start of the next program.
    val rowCardWidth = maxOf(contentWidth * widthFraction, when (density) {
        GuideDensity.COMPACT -> 40.dp
        GuideDensity.COMFORTABLE -> 48.dp
        GuideDensity.CINEMATIC -> 56.dp
    })
    // Width thresholds pick the layout. Any card under 116 dp is also under 148 dp, so a tiny card
    // is always compact too. Tiny cards drop the time line and use the smallest title style.
    val isCompactCard = rowCardWidth < 148.dp
    val isTinyCard = rowCardWidth < 116.dp
    val cardVerticalPadding = when (density) {
        GuideDensity.COMPACT -> 2.dp
        GuideDensity.COMFORTABLE -> 2.dp
        GuideDensity.CINEMATIC -> 3.dp
    }
    val contentVerticalPadding = when (density) {
        GuideDensity.COMPACT -> 2.dp
        GuideDensity.COMFORTABLE -> 3.dp
        GuideDensity.CINEMATIC -> 4.dp
    }
    val contentHorizontalPadding = when {
        isTinyCard -> 5.dp
        isCompactCard -> 6.dp
        else -> 8.dp
    }
    // Checked in order: tiny first, then compact density or a compact card, then the largest style
    // for wide cards.
    val titleStyle = when {
        isTinyCard -> MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, lineHeight = 11.sp)
        density == GuideDensity.COMPACT || isCompactCard -> MaterialTheme.typography.labelMedium.copy(fontSize = 11.sp, lineHeight = 12.sp)
        else -> MaterialTheme.typography.labelLarge.copy(fontSize = 12.sp, lineHeight = 14.sp)
    }
    val timeStyle = when {
        density == GuideDensity.COMPACT || isCompactCard -> MaterialTheme.typography.labelSmall.copy(fontSize = 9.sp, lineHeight = 10.sp)
        else -> MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp, lineHeight = 11.sp)
    }

    TvClickableSurface(
        onClick = onClick,
        modifier = Modifier
            .padding(start = contentWidth * startFraction, top = cardVerticalPadding, bottom = cardVerticalPadding)
            .width(rowCardWidth)
            .fillMaxHeight()
            .onFocusChanged {
                // Reports focus only on the change into focus, like the channel cell, so repeated
                // focus events do not trigger onFocused again.
                if (it.isFocused && !isFocused) onFocused()
                isFocused = it.isFocused
            },
        shape = ClickableSurfaceDefaults.shape(RoundedCornerShape(8.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = when {
                isNow && transparentOverlay -> primary.copy(alpha = 0.28f)
                isNow -> primary.copy(alpha = 0.20f)
                transparentOverlay -> surfaceElevated.copy(alpha = 0.54f)
                else -> surfaceElevated
            },
            focusedContainerColor = if (transparentOverlay) surfaceHighlight.copy(alpha = 0.88f) else surfaceHighlight,
        ),
        border = ClickableSurfaceDefaults.border(
            border = Border(
                border = BorderStroke(1.dp, Color.White.copy(alpha = 0.12f)),
                inset = 0.dp,
                shape = RoundedCornerShape(8.dp),
            ),
            focusedBorder = Border(
                border = BorderStroke(2.dp, focusBorder),
                inset = 0.dp,
                shape = RoundedCornerShape(8.dp),
            ),
        ),
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = contentHorizontalPadding, vertical = contentVerticalPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // Focus color takes precedence over the now accent, which takes precedence over the
            // default text color.
            Text(
                text = program.title,
                style = titleStyle,
                color = when {
                    isFocused -> textPrimary
                    isNow -> primary
                    else -> onSurface
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only cards at least 116 dp wide show the "start - end" time range.
            if (!isTinyCard) {
                Text(
                    text = "$timeLabel - $timeLabelEnd",
                    style = timeStyle,
                    color = if (isFocused) textSecondary else onSurfaceDim,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Returns the first program whose range contains now, with the end excluded; if programs overlap,
 * list order decides, and an empty list gives null.
 */
private fun List<Program>.currentProgramAt(now: Long) =
    firstOrNull { now in it.startTime until it.endTime }

/**
 * Builds a short duration label in hours plus leftover minutes; seconds are dropped by the integer
 * division.
 */
fun formatWindowDuration(durationMs: Long): String {
    val hours = durationMs / HOUR_MS
    // Whole minutes modulo 60: 150 whole minutes give 30. When that is 0, only the hour part is
    // shown, as "2h" rather than "2h 0m".
    val minutes = (durationMs / 60_000L) % 60
    return if (minutes == 0L) "${hours}h" else "${hours}h ${minutes}m"
}

/**
 * Builds a list key from the channel's id, stream id, guide lookup key, trimmed name and position.
 * Including the index makes the key differ per position even for duplicate channel entries, but
 * the key changes when a channel moves.
 */
fun epgChannelKey(channel: Channel, index: Int): String {
    // A null lookup key is replaced so the key always has the same number of colon-separated
    // parts.
    val lookupKey = channel.guideLookupKey() ?: ""
    return "channel:${channel.id}:${channel.streamId}:$lookupKey:${channel.name.trim()}:$index"
}
