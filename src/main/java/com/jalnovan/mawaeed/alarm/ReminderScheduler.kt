/*
 * Arms wall-clock alarms that wake the device, and turns them into notifications when they fire.
 * ReminderScheduler sets one alarm per appointment and one alarm each morning at 08:00, which is
 * re-armed on every run. Both alarms go to ReminderReceiver through PendingIntents built by one
 * helper, so a later schedule or cancel finds and replaces the earlier alarm. When an appointment
 * alarm fires, the receiver posts a single reminder. When the morning alarm fires, it re-arms the
 * next morning and lists the appointments due today and tomorrow.
 */
package com.jalnovan.mawaeed.alarm

import android.app.*
import android.app.AlarmManager.RTC_WAKEUP
import android.app.PendingIntent.*
import android.content.*
import android.os.Build
import android.text.format.DateFormat
import com.jalnovan.mawaeed.R
import com.jalnovan.mawaeed.R.string.*
import com.jalnovan.mawaeed.data.*
import kotlinx.coroutines.runBlocking
import java.time.*

/** An alarm per appointment, keyed by its id, and the daily alarm, kept armed. */
object ReminderScheduler {
    // Marks the morning alarm. Appointment alarms carry no action, and that difference is how the
    // receiver and the PendingIntent matching tell the two apart.
    internal const val DAILY = "com.jalnovan.mawaeed.DAILY"

    // Each call also re-arms the morning alarm, so saving any appointment keeps that alarm alive.
    // A future dueAt replaces the earlier alarm for the same id, because pending returns the same
    // PendingIntent with updated extras.
    fun schedule(context: Context, appointment: Appointment) {
        scheduleDaily(context)
        // A past dueAt sets no alarm and drops the old one.
        if (appointment.dueAt <= System.currentTimeMillis()) return cancel(context, appointment.id)
        // The title and due time travel as extras, so the receiver can build its text without
        // reading the database.
        val intent = Intent().putExtra("title", appointment.title).putExtra("dueAt", appointment.dueAt)
        setAlarm(context, appointment.dueAt, pending(context, appointment.id, intent))
    }

    // Only the id is needed. PendingIntent matching ignores extras, so a bare Intent with no
    // action and the same request code finds the appointment's alarm. The morning alarm is left
    // alone because its intent carries the DAILY action.
    fun cancel(context: Context, id: Long) =
        context.getSystemService(AlarmManager::class.java).cancel(pending(context, id, Intent()))

    // Example: at 07:59 the alarm goes to today 08:00, but at exactly 08:00 or later it goes to
    // tomorrow 08:00, because the comparison is strictly greater. Request code 0 with the DAILY
    // action replaces the earlier morning alarm instead of adding a second one.
    internal fun scheduleDaily(context: Context) {
        val morning = LocalDate.now().atTime(8, 0).atZone(ZoneId.systemDefault())
        val next = if (morning.toEpochSecond() * 1000 > System.currentTimeMillis()) morning else morning.plusDays(1)
        setAlarm(context, next.toEpochSecond() * 1000, pending(context, 0, Intent(DAILY)))
    }

    // The request code is the id as an Int. FLAG_UPDATE_CURRENT makes a repeat call with the same
    // code and action reuse the existing PendingIntent and replace its extras. FLAG_IMMUTABLE
    // stops any fill-in intent from changing it. Every alarm gets the "id" extra here.
    private fun pending(context: Context, id: Long, intent: Intent) = getBroadcast(
        context, id.toInt(), intent.setClass(context, ReminderReceiver::class.java).putExtra("id", id),
        FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE
    )

    // Both branches use RTC_WAKEUP, so at is a wall-clock epoch millisecond and the alarm wakes
    // the device. The AllowWhileIdle variants let it fire during Doze.
    private fun setAlarm(context: Context, at: Long, operation: PendingIntent) {
        val am = context.getSystemService(AlarmManager::class.java)
        // Until exact alarms are allowed (API 31+), an inexact one reminds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || am.canScheduleExactAlarms()) am.setExactAndAllowWhileIdle(RTC_WAKEUP, at, operation)
        else am.setAndAllowWhileIdle(RTC_WAKEUP, at, operation)
    }
}

/** Posts a reminder, or on the daily alarm today's and tomorrow's appointments. */
class ReminderReceiver : BroadcastReceiver() {
    /**
     * The time format follows the device's 12/24-hour setting. A reminder uses the appointment id
     * as its notification id, so a later reminder for the same id replaces the earlier one.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val time = DateFormat.getTimeFormat(context)
        if (intent.action != ReminderScheduler.DAILY) return post(
            context, intent.getLongExtra("id", 0).toInt(), "reminders", notification_channel_reminder_name,
            notification_channel_reminder_description, notification_reminder_title,
            context.getString(notification_reminder_text, intent.getStringExtra("title"), time.format(intent.getLongExtra("dueAt", 0)))
        )
        // Re-arming comes first so the morning chain continues even when nothing is due and the
        // method returns early.
        ReminderScheduler.scheduleDaily(context)
        // These are three local midnights: today, tomorrow and the day after. atStartOfDay follows
        // the zone, so a day with a clock change is still counted whole.
        val (today, tomorrow, end) = (0L..2).map { LocalDate.now().plusDays(it).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000 }
        val dao = AppDatabase.getInstance(context).appointmentDao()
        // getBetween includes both ends, hence end - 1. An appointment at the day-after midnight
        // is left out, while one at tomorrow's last millisecond is kept. runBlocking holds
        // onReceive until the query returns.
        val due = runBlocking { AppointmentRepository(context, dao).getBetween(today, end - 1) }
        if (due.isEmpty()) return
        // groupBy keeps keys in the order they first appear, so the heading order follows the
        // order of the rows. Each group becomes its heading line followed by one "time title" line
        // per appointment.
        val text = due.groupBy { if (it.dueAt < tomorrow) notification_group_today else notification_group_tomorrow }
            .flatMap { (group, items) -> listOf(context.getString(group)) + items.map { "${time.format(it.dueAt)} ${it.title}" } }
        // Notification id 0 means each morning's summary replaces the previous one.
        post(context, 0, "general", notification_channel_name, notification_channel_description, notification_title, text.joinToString("\n"))
    }

    /**
     * Creating a channel that already exists does not add a second one, so the channel is ensured
     * before every notify. BigTextStyle shows every line of the text when the notification is
     * expanded.
     */
    private fun post(context: Context, id: Int, channel: String, name: Int, description: Int, title: Int, text: String) {
        val manager = context.getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(
            NotificationChannel(channel, context.getString(name), NotificationManager.IMPORTANCE_HIGH)
                .apply { this.description = context.getString(description) }
        )
        manager.notify(
            id, Notification.Builder(context, channel).setSmallIcon(R.drawable.date).setContentTitle(context.getString(title))
                .setContentText(text).setStyle(Notification.BigTextStyle().bigText(text)).build()
        )
    }
}
