/*
 * Turns a guide program into a recording request and passes it to the recording manager once two
 * checks pass: the source must be live and the program must not have ended. The start is clamped
 * to the current time, so a program already on air records only its remaining part. When an
 * archive URL is given, it takes the place of the live stream URL in the request.
 */
package com.beldaria.domain.usecase

import com.beldaria.data.manager.RecordingManager
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.ContentType
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.Recording
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.RecordingRequest
import com.beldaria.domain.model.Result

/** A request to record [program] of [channel]; [archiveUrl], when given, is recorded instead of the live stream. */
data class ScheduleRecordingCommand(
    val source: ContentType,
    val providerId: Long,
    val channel: Channel,
    val liveStreamUrl: String,
    val program: Program,
    val archiveUrl: String?,
    val recurrence: RecordingRecurrence,
)

/** Schedules a recording from the later of now and the program's start to its end. */
class ScheduleRecordingUseCase(private val recordingManager: RecordingManager) {
    suspend operator fun invoke(command: ScheduleRecordingCommand): Result<Recording> {
        if (command.source != ContentType.LIVE) return Result.Error("Only live channels can be recorded")
        // For a program running 20:00–21:00: at 20:15 the start is 20:15, and at 19:00 it is
        // 20:00.
        val start = maxOf(System.currentTimeMillis(), command.program.startTime)
        // An end equal to the start is rejected too, so a zero-length window never reaches the
        // manager.
        if (command.program.endTime <= start) return Result.Error("This program has already ended")
        // The manager's Result is returned unchanged, so its errors reach the caller as they are.
        return recordingManager.scheduleRecording(
            RecordingRequest(
                providerId = command.providerId,
                channelId = command.channel.id,
                channelName = command.channel.name,
                liveStreamUrl = command.archiveUrl ?: command.liveStreamUrl,
                scheduledStartTime = start,
                scheduledEndTime = command.program.endTime,
                programTitle = command.program.title,
                recurrence = command.recurrence,
            ),
        )
    }
}
