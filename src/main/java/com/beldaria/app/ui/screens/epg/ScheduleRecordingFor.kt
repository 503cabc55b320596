/*
 * Schedules a recording of a program on a live channel and reports the result through the guide UI
 * state. Success shows a snackbar. An error whose message mentions conflicts leads to a lookup of
 * overlapping recordings for the same provider. If any are found, it stores conflict info,
 * including the request that was tried, instead of showing a snackbar.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.RecordingRequest
import com.beldaria.domain.model.Result
import com.beldaria.domain.usecase.ScheduleRecordingCommand

import kotlinx.coroutines.flow.update

internal suspend fun EpgViewModel.scheduleRecordingFor(
    channel: Channel,
    program: Program,
    recurrence: RecordingRecurrence,
) {
    // Any result other than Success or Error leaves the UI state unchanged.
    when (val result = scheduleRecording(
        ScheduleRecordingCommand(
            source = ContentType.LIVE,
            providerId = channel.providerId,
            channel = channel,
            liveStreamUrl = channel.streamUrl,
            program = program,
            archiveUrl = null,
            recurrence = recurrence,
        ),
    )) {
        is Result.Success -> {
            _uiState.update { current ->
                current.copy(postPlaySnackbarMessage = "Recording scheduled: ${program.title}")
            }
        }

        is Result.Error -> {
            val errorMessage: String = result.message.orEmpty()
            // Conflicts are found by matching text in the error message, ignoring case. Any other
            // error falls through to the failure snackbar.
            if (errorMessage.contains("conflicts", ignoreCase = true)) {
                // For a program already running, the start is clamped to now. For example, with
                // startTime 1000 and current time 1500, the lookup and request start at 1500 but
                // still end at program.endTime.
                val recordingStart = maxOf(System.currentTimeMillis(), program.startTime)
                val conflicts = recordingManager.getConflictingRecordings(
                    startTime = recordingStart,
                    endTime = program.endTime,
                    providerId = channel.providerId,
                )
                // If the lookup finds no conflicts, control falls through to the error snackbar.
                if (conflicts.isNotEmpty()) {
                    val requestedRequest = RecordingRequest(
                        providerId = channel.providerId,
                        channelId = channel.id,
                        channelName = channel.name,
                        liveStreamUrl = channel.streamUrl,
                        scheduledStartTime = recordingStart,
                        scheduledEndTime = program.endTime,
                        programTitle = program.title,
                        recurrence = recurrence,
                    )
                    // pendingProgramTitle falls back to the channel name when the program has no
                    // title.
                    _uiState.update { current ->
                        current.copy(
                            conflictState = RecordingConflictInfo(
                                existingRecordings = conflicts,
                                requestedRequest = requestedRequest,
                                pendingProgramTitle = program.title ?: channel.name,
                            ),
                        )
                    }
                    return
                }
            }

            // A missing or blank error message becomes the default failure text.
            _uiState.update { current ->
                current.copy(
                    postPlaySnackbarMessage = errorMessage.ifBlank { "Failed to schedule recording" },
                )
            }
        }

        else -> Unit
    }
}
