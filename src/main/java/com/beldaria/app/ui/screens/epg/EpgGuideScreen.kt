/*
 * Draws the live guide from the state that EpgViewModel publishes, and sends each user action back
 * to that view model or out through onOpen and onBack. A header holds the provider name, the
 * source and archive labels, a schedule summary, the search and filter controls and a live preview
 * box. Below it, either a message state or the EpgGrid fills the rest. Focusing a channel or
 * program previews that channel, and choosing a program opens a dialog for watching, recording or
 * reminders. A recording conflict in the state shows as an alert. Leaving by system Back or the
 * back control always stops the preview before onBack.
 */
package com.beldaria.app.ui.screens.epg

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.media3.ui.PlayerView
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.onSurfaceDim
import com.beldaria.app.ui.theme.primary
import com.beldaria.app.ui.theme.surfaceElevated
import com.beldaria.app.ui.time.LocalAppTimeFormat
import com.beldaria.app.ui.time.createTimeFormatter
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.RecordingRecurrence
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.delay

/** The live TV guide of the active provider or combined profile, with a preview of the focused channel. */
@Composable
fun EpgScreen(
    viewModel: EpgViewModel,
    onOpen: (AppScreen) -> Unit,
    onBack: () -> Unit,
) {
    // Recomposes on each new EpgUiState; all guide data and flags below are read from this one
    // snapshot.
    val state by viewModel.uiState.collectAsState()
    // The open program dialog is local UI state, not part of the view model, and null means no
    // dialog is shown.
    var programDialog by remember { mutableStateOf<Pair<Channel, Program>?>(null) }
    // Keyed on Unit, so this runs once when the screen enters composition, letting the view model
    // take back a channel that was handed to the full player.
    LaunchedEffect(Unit) { viewModel.onGuideShown() }
    // Both exits share this lambda, so the preview stream is stopped whether the guide is left by
    // system Back or by the back control.
    val leave = { viewModel.stopPreview(); onBack() }
    BackHandler(onBack = leave)
    // Reminder state is requested before the dialog opens so its button reflects this program; the
    // request runs in a coroutine, so the dialog can briefly show the previous value.
    val openProgram: (Channel, Program) -> Unit = { channel, program ->
        viewModel.loadReminderState(channel, program)
        programDialog = channel to program
    }
    // The handoff starts before onOpen so it is in place when the player screen opens; unlike
    // leave, this path does not stop the preview stream.
    val watch: (Channel) -> Unit = { channel ->
        viewModel.handOffToPlayer(channel)
        onOpen(AppScreen.Player(ContentType.LIVE, channel.id))
    }

    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.canvas).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(
                    text = state.currentProviderName ?: stringResource(R.string.epg_title),
                    style = MaterialTheme.typography.titleLarge,
                    color = onSurface,
                )
                // Blank labels are dropped before joining, so a source label with a blank archive
                // summary shows the source label alone, with no trailing separator.
                Text(
                    text = listOf(state.providerSourceLabel, state.providerArchiveSummary).filter { it.isNotBlank() }.joinToString(" · "),
                    color = onSurfaceDim,
                )
                // The summary shows only after loading ends without an error, because before that
                // the counts and window times are still their zero defaults.
                if (state.errorMessage == null && !state.isLoading) {
                    // The window length is end minus start. For a window built by the view model,
                    // from one hour before the anchor to six hours after it, that is 7 hours, or
                    // 25,200,000 ms.
                    Text(
                        text = stringResource(
                            R.string.epg_schedule_summary,
                            state.channelsWithScheduleCount,
                            state.totalChannelCount,
                            formatWindowDuration(state.guideWindowEnd - state.guideWindowStart),
                        ) + if (state.isGuideStale) " · " + stringResource(R.string.epg_guide_stale) else "",
                        color = onSurfaceDim,
                    )
                }
                GuideControls(state, viewModel, leave)
            }
            LivePreview(state, viewModel)
        }
        when {
            // This exact error string is tested first, so a missing provider shows the setup
            // prompt whatever isLoading says.
            state.errorMessage == "NO_ACTIVE_PROVIDER" -> GuideMessageState(
                title = stringResource(R.string.epg_no_provider_title),
                subtitle = stringResource(R.string.epg_no_provider_subtitle),
                actionLabel = stringResource(R.string.epg_set_up_provider),
                onAction = { onOpen(AppScreen.ProviderSetup) },
            )
            state.isLoading -> GuideMessageState(title = stringResource(R.string.epg_loading), subtitle = null, actionLabel = null, onAction = null)
            // An empty channel list after loading shows a plain message instead of an empty grid.
            state.channels.isEmpty() -> GuideMessageState(title = stringResource(R.string.epg_no_channels), subtitle = null, actionLabel = null, onAction = null)
            else -> EpgGrid(
                modifier = Modifier.weight(1f),
                channels = state.channels,
                favoriteChannelIds = state.favoriteChannelIds,
                programsByChannel = state.programsByChannel,
                windowStartMs = state.guideWindowStart,
                windowEndMs = state.guideWindowEnd,
                density = state.density,
                focusChannelId = state.previewChannelId,
                onChannelClick = watch,
                onCurrentProgramClick = { channel, program -> program?.let { openProgram(channel, it) } },
                onProgramClick = openProgram,
                onChannelFocused = { channel, _, _ -> viewModel.previewChannel(channel) },
                onProgramFocused = { channel, _, _ -> viewModel.previewChannel(channel) },
                onRequestMoreChannels = viewModel::loadMoreChannels,
            )
        }
        // A message set by the view model, for example after replacing conflicting recordings,
        // shows as text under the guide; nothing on this screen clears it.
        state.postPlaySnackbarMessage?.let { Text(text = it, color = primary) }
    }

    // onWatch and onRecord close the dialog before acting, while onToggleReminder keeps it open so
    // the button label can flip when the reminder state updates.
    programDialog?.let { (channel, program) ->
        ProgramDialog(
            program = program,
            isReminderScheduled = state.isProgramReminderScheduled,
            onDismiss = { programDialog = null },
            onWatch = { programDialog = null; watch(channel) },
            onRecord = { recurrence -> programDialog = null; viewModel.recordProgram(channel, program, recurrence) },
            onToggleReminder = { viewModel.toggleReminder(channel, program) },
        )
    }
    // Shown while the view model holds a conflict. Confirm and dismiss both go to the view model,
    // which clears conflictState and so hides the alert.
    state.conflictState?.let { conflict ->
        AlertDialog(
            onDismissRequest = viewModel::dismissConflict,
            title = ComposableSingletonsEpgScreen.conflictTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(text = conflict.pendingProgramTitle, color = onSurface)
                    // Each existing recording is listed by its program title, or by its channel
                    // name when the title is null, followed by its scheduled start and end.
                    conflict.existingRecordings.forEach { recording ->
                        Text(
                            text = "${recording.programTitle ?: recording.channelName} · ${formatGuideTime(recording.scheduledStartTime)}" +
                                " - ${formatGuideTime(recording.scheduledEndTime)}",
                            color = onSurfaceDim,
                        )
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = viewModel::replaceConflictingRecordings, content = ComposableSingletonsEpgScreen.replaceButtonLabel)
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissConflict, content = ComposableSingletonsEpgScreen.cancelButtonLabel)
            },
            containerColor = surfaceElevated,
        )
    }
}

@Composable
private fun GuideControls(state: EpgUiState, viewModel: EpgViewModel, onBack: () -> Unit) {
    // The field shows state.searchQuery, so typed text only appears once the view model publishes
    // it back.
    OutlinedTextField(
        value = state.searchQuery,
        onValueChange = viewModel::setSearchQuery,
        label = { Text(stringResource(R.string.epg_search)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        GuideToggle(stringResource(R.string.epg_favorite_badge), state.showFavoritesOnly) { viewModel.setFavoritesOnly(!state.showFavoritesOnly) }
        GuideToggle(stringResource(R.string.epg_scheduled_only), state.scheduledOnly) { viewModel.setScheduledOnly(!state.scheduledOnly) }
        // The catch-up toggle switches between ALL and CATCH_UP, and it is drawn as selected only
        // in CATCH_UP mode.
        GuideToggle(stringResource(R.string.epg_catch_up_only), state.channelMode == GuideChannelMode.CATCH_UP) {
            viewModel.setChannelMode(if (state.channelMode == GuideChannelMode.ALL) GuideChannelMode.CATCH_UP else GuideChannelMode.ALL)
        }
        // Density cycles by ordinal and wraps around: from CINEMATIC (ordinal 2), (2 + 1) % 3 = 0
        // gives COMPACT. This toggle is never drawn as selected, and its label carries the current
        // density name in lower case.
        GuideToggle(stringResource(R.string.epg_density, state.density.name.lowercase()), false) {
            viewModel.setDensity(GuideDensity.entries[(state.density.ordinal + 1) % GuideDensity.entries.size])
        }
        GuideToggle(stringResource(R.string.epg_back), false, onBack)
    }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The all-channels entry is selected when no category is chosen, and it passes null, which
        // clears the requested category in the selection seed.
        item { GuideToggle(stringResource(R.string.epg_all_channels), state.selectedCategoryId == null) { viewModel.selectCategory(null) } }
        // Category ids serve as item keys, so they must be unique within state.categories.
        items(state.categories, key = { it.id }) { category ->
            GuideToggle(category.name, category.id == state.selectedCategoryId) { viewModel.selectCategory(category.id) }
        }
    }
}

@Composable
private fun GuideToggle(label: String, selected: Boolean, onClick: () -> Unit) {
    // A selected toggle uses the primary color with white text, and an unselected one uses the
    // elevated surface with the normal text color.
    TvButton(
        onClick = onClick,
        colors = ButtonDefaults.colors(
            containerColor = if (selected) primary else surfaceElevated,
            contentColor = if (selected) Color.White else onSurface,
        ),
    ) { Text(label) }
}

@Composable
private fun LivePreview(state: EpgUiState, viewModel: EpgViewModel) {
    Box(
        modifier = Modifier.width(256.dp).height(144.dp).background(Color.Black),
        contentAlignment = Alignment.Center,
    ) {
        // The PlayerView exists only while a preview channel is set. Its factory runs each time
        // the view is created and binds it to the view model's shared preview player with controls
        // hidden.
        if (state.previewChannelId != null) {
            AndroidView(
                factory = { context -> PlayerView(context).apply { useController = false; player = viewModel.previewPlayer } },
                modifier = Modifier.fillMaxSize(),
            )
        }
        when {
            // An error message takes precedence over the loading text; with neither, only the
            // video shows.
            state.previewErrorMessage != null -> Text(text = state.previewErrorMessage, color = onSurface, modifier = Modifier.padding(8.dp))
            state.previewIsLoading -> Text(text = stringResource(R.string.epg_preview_loading), color = onSurfaceDim)
        }
    }
}

@Composable
private fun ProgramDialog(
    program: Program,
    isReminderScheduled: Boolean,
    onDismiss: () -> Unit,
    onWatch: () -> Unit,
    onRecord: (RecordingRecurrence) -> Unit,
    onToggleReminder: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.background(surfaceElevated).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(text = program.title, style = MaterialTheme.typography.titleLarge, color = onSurface)
            // Start and end are shown with the app's time pattern, in the device's time zone.
            Text(text = "${formatGuideTime(program.startTime)} - ${formatGuideTime(program.endTime)}", color = onSurfaceDim)
            if (program.description.isNotBlank()) Text(text = program.description, color = onSurfaceDim)
            TvButton(onClick = onWatch, content = ComposableSingletonsEpgScreenDialogs.watchLiveLabel)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each record button passes its own recurrence, and the dialog is closed before
                // the view model schedules the recording.
                TvButton(onClick = { onRecord(RecordingRecurrence.ONCE) }, content = ComposableSingletonsEpgScreenDialogs.recordOnceLabel)
                TvButton(onClick = { onRecord(RecordingRecurrence.DAILY) }, content = ComposableSingletonsEpgScreenDialogs.recordDailyLabel)
                TvButton(onClick = { onRecord(RecordingRecurrence.WEEKLY) }, content = ComposableSingletonsEpgScreenDialogs.recordWeeklyLabel)
            }
            // The label follows isProgramReminderScheduled, which loadReminderState set when this
            // dialog was opened.
            TvButton(onClick = onToggleReminder) {
                Text(stringResource(if (isReminderScheduled) R.string.epg_cancel_reminder else R.string.epg_set_reminder))
            }
            TvButton(onClick = onDismiss, content = ComposableSingletonsEpgScreenDialogs.cancelLabel)
        }
    }
}

/**
 * Composable so it can read LocalAppTimeFormat. The formatter is remembered per pattern and is
 * rebuilt only when the pattern changes, and epoch milliseconds are shown in the system default
 * zone.
 */
@Composable
private fun formatGuideTime(timeMs: Long): String {
    val pattern = LocalAppTimeFormat.current
    val formatter = remember(pattern) { createTimeFormatter(pattern) }
    return formatter.format(Instant.ofEpochMilli(timeMs).atZone(ZoneId.systemDefault()))
}

/** The current time for the guide's now marker and current programs, renewed every half minute. */
@Composable
internal fun currentGuideNow(): Long {
    // Starts at the current time, so the first value is correct before the first tick.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on Unit, the loop lives as long as the caller stays in composition and is cancelled
    // with it; the delay is where cancellation takes effect.
    LaunchedEffect(Unit) {
        while (true) {
            // 30,000 ms is 30 seconds, so the value can lag real time by up to half a minute.
            delay(30_000)
            now = System.currentTimeMillis()
        }
    }
    return now
}
