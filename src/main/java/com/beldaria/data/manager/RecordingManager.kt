package com.beldaria.data.manager

import com.beldaria.data.local.dao.RecordingDao
import com.beldaria.data.local.entity.toEntity
import com.beldaria.domain.model.Recording
import com.beldaria.domain.model.RecordingRecurrence
import com.beldaria.domain.model.RecordingRequest
import com.beldaria.domain.model.Result
import kotlinx.coroutines.flow.first

/** Stores scheduled recordings; a provider records one stream at a time, so overlapping ones conflict. */
class RecordingManager(private val recordingDao: RecordingDao) {

    /** Recordings of [providerId] overlapping [startTime, endTime), daily and weekly ones on any day they repeat. */
    suspend fun getConflictingRecordings(
        startTime: Long,
        endTime: Long,
        providerId: Long,
        recurrence: RecordingRecurrence = RecordingRecurrence.ONCE,
    ): List<Recording> = recordingDao.observeAll().first()
        .map { it.toDomain() }
        .filter { it.providerId == providerId && it.overlaps(startTime, endTime, recurrence) }

    suspend fun scheduleRecording(request: RecordingRequest): Result<Recording> {
        val conflicts = getConflictingRecordings(
            request.scheduledStartTime, request.scheduledEndTime, request.providerId, request.recurrence,
        )
        if (conflicts.isNotEmpty()) {
            return Result.Error("Recording conflicts with ${conflicts.size} scheduled recording(s)")
        }
        val entity = request.toEntity()
        return Result.Success(entity.copy(id = recordingDao.insert(entity)).toDomain())
    }

    /** Deletes [conflicts] and every recording [request] meets on any day it repeats, and schedules [request] in their place. */
    suspend fun replaceRecordings(conflicts: List<Recording>, request: RecordingRequest): Result<Recording> {
        val all = conflicts + getConflictingRecordings(
            request.scheduledStartTime, request.scheduledEndTime, request.providerId, request.recurrence,
        )
        val entity = request.toEntity()
        return Result.Success(entity.copy(id = recordingDao.replace(all.map { it.id }.distinct(), entity)).toDomain())
    }
}

private const val DAY_MS = 24L * 60L * 60L * 1000L

private fun RecordingRecurrence.periodMs(): Long? = when (this) {
    RecordingRecurrence.ONCE -> null
    RecordingRecurrence.DAILY -> DAY_MS
    RecordingRecurrence.WEEKLY -> 7 * DAY_MS
}

private fun Recording.overlaps(start: Long, end: Long, recurrence: RecordingRecurrence): Boolean {
    val ownPeriod = this.recurrence.periodMs()
    val otherPeriod = recurrence.periodMs()
    val ownLength = scheduledEndTime - scheduledStartTime
    // Two slots repeating every period meet when one starts inside the other, counted modulo the period.
    fun meetModulo(period: Long): Boolean {
        val offset = Math.floorMod(start - scheduledStartTime, period)
        return offset < ownLength || offset + (end - start) > period
    }
    return when {
        ownPeriod == null && otherPeriod == null -> scheduledStartTime < end && start < scheduledEndTime
        // A series repeats only from its first slot on.
        otherPeriod == null -> end > scheduledStartTime && meetModulo(ownPeriod!!)
        ownPeriod == null -> scheduledEndTime > start && meetModulo(otherPeriod)
        else -> meetModulo(minOf(ownPeriod, otherPeriod))
    }
}
