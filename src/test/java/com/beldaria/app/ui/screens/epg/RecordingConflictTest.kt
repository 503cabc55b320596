/*
 * Drives the app graph's RecordingManager directly, without UI, to show how daily and weekly
 * recordings conflict. A one-hour daily recording for provider 1 is checked against a window on a
 * later day, the same window for another provider, a window before its first day, and a window
 * later the same day. A weekly recording for provider 2 is checked against a day it doesn't
 * repeat, and then a daily request whose repeats would meet it.
 */
package com.beldaria.app.ui.screens.epg

import androidx.test.core.app.ApplicationProvider
import com.beldaria.app.BeldariaApp
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.RecordingRequest
import com.beldaria.domain.model.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Conflicts of the app's RecordingManager: repeating recordings conflict on every day they repeat, per provider. */
@RunWith(RobolectricTestRunner::class)
class RecordingConflictTest {
    private val manager = ApplicationProvider.getApplicationContext<BeldariaApp>().graph.recordingManager
    private val day = 86_400_000L
    /**
     * A fixed start time: 20:00 UTC on day 10 after the epoch, so the checks don't depend on the
     * current time.
     */
    private val start = 10 * day + 20 * 3_600_000L

    private fun request(provider: Long, from: Long, recurrence: RecordingRecurrence = RecordingRecurrence.ONCE) =
        RecordingRequest(provider, 1, "Ch", "url", from, from + 3_600_000L, "Show", recurrence)

    @Test
    fun repeatingRecordingsConflictOnLaterDaysOfTheSameProviderOnly() = runBlocking {
        assertTrue(manager.scheduleRecording(request(1, start, RecordingRecurrence.DAILY)) is Result.Success)
        val half = 1_800_000L
        // Three days later, 20:30–21:30 overlaps that day's 20:00–21:00 repeat: one conflict for
        // provider 1.
        assertEquals(1, manager.getConflictingRecordings(start + 3 * day + half, start + 3 * day + 3 * half, 1).size)
        // The same window for provider 2 finds nothing, since conflicts are counted per provider.
        assertEquals(0, manager.getConflictingRecordings(start + 3 * day + half, start + 3 * day + 3 * half, 2).size)
        // Before the series' first day, and later the same day, nothing conflicts.
        assertEquals(0, manager.getConflictingRecordings(start - day, start - day + half, 1).size)
        // 21:00–22:00 on the first day begins exactly when the recording ends, and touching
        // windows don't conflict.
        assertEquals(0, manager.getConflictingRecordings(start + 2 * half, start + 4 * half, 1).size)
        assertTrue(manager.scheduleRecording(request(2, start, RecordingRecurrence.WEEKLY)) is Result.Success)
        // Day 3 is not a repeat day of the weekly recording that began on day 0.
        assertEquals(0, manager.getConflictingRecordings(start + 3 * day, start + 3 * day + half, 2).size)
        // A daily recording from day 3 would meet the weekly one on day 7, so scheduling it fails.
        assertTrue(manager.scheduleRecording(request(2, start + 3 * day, RecordingRecurrence.DAILY)) is Result.Error)
    }
}
