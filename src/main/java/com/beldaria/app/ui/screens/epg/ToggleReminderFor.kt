/*
 * Switches a program reminder between scheduled and cancelled, based on the caller's isScheduled
 * flag. It then reloads that program's reminder state so the UI matches.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Program

internal suspend fun EpgViewModel.toggleReminderFor(
    providerId: Long,
    channelId: String,
    channel: Channel,
    program: Program,
    isScheduled: Boolean,
) {
    if (isScheduled) {
        // Cancelling identifies the reminder by provider, channel id, program title and start
        // time.
        programReminderManager.cancelReminder(
            providerId = providerId,
            channelId = channelId,
            programTitle = program.title,
            startTime = program.startTime,
        )
    } else {
        programReminderManager.scheduleReminder(
            providerId = providerId,
            channelId = channelId,
            channelName = channel.name,
            program = program,
        )
    }
    // This runs after either branch.
    loadProgramReminderState(
        channel = channel,
        program = program,
    )
}
