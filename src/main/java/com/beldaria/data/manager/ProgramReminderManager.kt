/*
 * Each reminder is kept as a reminder row together with a wake-up alarm at the program's start.
 * The alarm intent is rebuilt from the same provider, channel id, title and start time to cancel
 * it, so scheduling and cancelling must pass identical values. Whether a reminder exists is
 * answered from the database, not from AlarmManager. The receiver reads the title and channel name
 * from the intent extras and derives the notification id from the data URI.
 */
package com.beldaria.data.manager

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.beldaria.data.local.dao.ReminderDao
import com.beldaria.data.local.entity.ReminderEntity
import com.beldaria.domain.model.Program

/** Stores program reminders and sets an alarm at each program's start, which [ProgramReminderReceiver] turns into a notification. */
class ProgramReminderManager(context: Context, private val reminderDao: ReminderDao) {
    /**
     * Intents and system services are built on the application context, so the manager does not
     * hold on to a shorter-lived context.
     */
    private val appContext = context.applicationContext

    /**
     * The row is saved before the alarm is set. Scheduling the same program again replaces its
     * pending alarm, because an equal intent with FLAG_UPDATE_CURRENT updates the existing
     * PendingIntent.
     */
    suspend fun scheduleReminder(providerId: Long, channelId: String, channelName: String, program: Program) {
        reminderDao.upsert(
            ReminderEntity(
                providerId = providerId,
                channelId = channelId,
                channelName = channelName,
                programTitle = program.title,
                startTime = program.startTime,
                endTime = program.endTime,
            ),
        )
        // The channel name travels only as an extra. It is not part of the data URI, so it does
        // not affect which alarm the intent matches.
        val intent = alarmIntent(providerId, channelId, program.title, program.startTime)
            .putExtra(EXTRA_CHANNEL_NAME, channelName)
        // RTC_WAKEUP reads startTime as wall-clock milliseconds and wakes the device. set is
        // inexact, so Android may deliver the alarm somewhat after startTime.
        alarmManager().set(AlarmManager.RTC_WAKEUP, program.startTime, pendingIntent(intent))
    }

    /**
     * Cancelling matches the scheduled alarm because intents are compared by component and data,
     * not extras, so the channel name can be left out here.
     */
    suspend fun cancelReminder(providerId: Long, channelId: String, programTitle: String, startTime: Long) {
        reminderDao.delete(providerId, channelId, programTitle, startTime)
        alarmManager().cancel(pendingIntent(alarmIntent(providerId, channelId, programTitle, startTime)))
    }

    /**
     * Answers only from the stored rows.
     */
    suspend fun isReminderScheduled(providerId: Long, channelId: String, programTitle: String, startTime: Long): Boolean =
        reminderDao.find(providerId, channelId, programTitle, startTime) != null

    /**
     * The not-null assertion throws if the system returns no AlarmManager.
     */
    private fun alarmManager() = appContext.getSystemService(AlarmManager::class.java)!!

    // The data URI tells the reminders' alarms apart, so each one can be cancelled on its own.
    private fun alarmIntent(providerId: Long, channelId: String, programTitle: String, startTime: Long) =
        Intent(appContext, ProgramReminderReceiver::class.java)
            .setData(android.net.Uri.parse("reminder://$providerId/${android.net.Uri.encode(channelId)}/$startTime/${android.net.Uri.encode(programTitle)}"))
            .putExtra(EXTRA_PROGRAM_TITLE, programTitle)

    /**
     * Every reminder uses request code 0 and only the data URI separates them. FLAG_IMMUTABLE is
     * required for PendingIntents from Android 12 on.
     */
    private fun pendingIntent(intent: Intent) = PendingIntent.getBroadcast(
        appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

    companion object {
        const val EXTRA_PROGRAM_TITLE = "program_title"
        const val EXTRA_CHANNEL_NAME = "channel_name"
        const val NOTIFICATION_CHANNEL_ID = "program_reminders"
    }
}

/** Posts the notification of a program reminder when its alarm fires. */
class ProgramReminderReceiver : BroadcastReceiver() {
    /**
     * Notification channels exist only from Android O. Creating a channel with an existing id
     * keeps that channel's current user settings.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    ProgramReminderManager.NOTIFICATION_CHANNEL_ID, "Program reminders", NotificationManager.IMPORTANCE_HIGH,
                ),
            )
        }
        // The title and text come from the intent's extras and are null when absent.
        val notification = NotificationCompat.Builder(context, ProgramReminderManager.NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_popup_reminder)
            .setContentTitle(intent.getStringExtra(ProgramReminderManager.EXTRA_PROGRAM_TITLE))
            .setContentText(intent.getStringExtra(ProgramReminderManager.EXTRA_CHANNEL_NAME))
            .setAutoCancel(true)
            .build()
        // The notification id is the data URI's hash, so a repeated alarm for the same program
        // replaces its notification instead of adding another.
        manager.notify(intent.dataString.hashCode(), notification)
    }
}
