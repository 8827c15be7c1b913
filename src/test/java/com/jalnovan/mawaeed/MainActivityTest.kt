/*
 * Robolectric tests that drive MainActivity through Compose. They check the database rows,
 * scheduled alarms and posted notifications each action causes. Each test gets a new database and
 * reads rows through the repository's stream. Alarms are fired from the shadow AlarmManager, and
 * the main looper is idled so the receiver runs before notifications are read. Times are built
 * from now and local midnights so day boundaries are hit exactly.
 */
package com.jalnovan.mawaeed

import android.app.*
import android.app.Notification.*
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.jalnovan.mawaeed.R.string.*
import com.jalnovan.mawaeed.alarm.ReminderScheduler.DAILY
import com.jalnovan.mawaeed.data.*
import com.jalnovan.mawaeed.ui.sectionOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.*

private const val HOUR = 3_600_000L

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for every test. Clearing the singleton here gives each test its
     * own database before the activity opens one.
     */
    init { AppDatabase.instance = null }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Captured once when the instance is built, so every time derived from it stays fixed during
     * the test.
     */
    private val now = System.currentTimeMillis()
    private val context get() = rule.activity
    /**
     * Each access builds a new repository over the shared DAO.
     */
    private val repository get() = AppointmentRepository(context, AppDatabase.getInstance(context).appointmentDao())
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    /**
     * The first emission is the table's current content.
     */
    private fun rows() = runBlocking { repository.allAppointments.first() }
    private fun alarmTimes() = alarms.scheduledAlarms.map { it.triggerAtTime }
    private fun node(id: Int) = rule.onNodeWithText(context.getString(id))
    private fun midnight(days: Long) = LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000

    // The channel, title and text that the alarm with [action] posts.
    private fun fire(action: String?): List<String?> {
        // Appointment alarms have a null action and the morning alarm has DAILY. first throws if
        // no scheduled alarm matches, and single below throws unless exactly one notification was
        // posted.
        alarms.fireAlarm(alarms.scheduledAlarms.first { shadowOf(it.operation).savedIntent.action == action })
        // Idling runs the broadcast delivered on the main looper.
        shadowOf(context.mainLooper).idle()
        val posted = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        return listOf(posted.channelId) + listOf(EXTRA_TITLE, EXTRA_BIG_TEXT).map(posted.extras::getString)
    }

    @Test
    fun startAsksPermissionsThenIntroLeadsHome() {
        val started = shadowOf(context)
        // On start, the activity requests notification permission and opens the exact-alarm
        // settings for its package.
        assertEquals("android.permission.POST_NOTIFICATIONS", started.lastRequestedPermission.requestedPermissions.single())
        val settings = "package:com.jalnovan.mawaeed#Intent;action=android.settings.REQUEST_SCHEDULE_EXACT_ALARM;end"
        assertEquals(settings, started.nextStartedActivity.toUri(0))
        node(intro_tagline).assertExists()
        node(intro_enter).performClick()
        node(empty_list).assertExists()
        // RTL: the button stands at the left.
        assertTrue(node(add_appointment_fab).getBoundsInRoot().right < rule.onRoot().getBoundsInRoot().right / 2)
    }

    @Test
    fun addEditAndDeleteFromTheHomeList() {
        runBlocking { repository.add("old", now - HOUR) }
        node(intro_enter).performClick()
        node(add_appointment_fab).performClick()
        // The matcher is resolved again on each action, so the same field also finds the text box
        // in the later edit dialog.
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput(" ")
        node(save).assertIsNotEnabled()
        field.performTextReplacement("dentist")
        // Accepting the default date and time saves the appointment at the next full hour, which
        // is in the future.
        listOf(pick_date, ok, pick_time, ok, save).forEach { node(it).performClick() }
        rule.waitUntil { rows().size == 2 }
        // Rows come in due order and "old" is in the past, so the new appointment is second.
        val added = rows()[1]
        val tops = listOf(node(section_expired), rule.onNodeWithText("old"), node(sectionOf(added.dueAt, now)),
            rule.onNodeWithText("dentist")).map { it.getBoundsInRoot().top }
        // Headings and rows must lie top to bottom in due order.
        assertEquals(tops.sorted(), tops)

        rule.onNodeWithText("dentist").performClick()
        field.performTextReplacement("new")
        node(save).performClick()
        rule.waitUntil { rows()[1].title == "new" }
        rule.onNodeWithText("new").performClick()
        node(delete).performClick()
        rule.waitUntil { rows().size == 1 }
        // After the delete, no alarm remains at the removed appointment's time.
        assertFalse(added.dueAt in alarmTimes())
    }

    @Test
    fun sectionsChangeAtNowAndAtMidnights() {
        // Each pair checks one boundary: now itself, then the following two midnights, one
        // millisecond before each and exactly at it.
        val noon = midnight(0) + 12 * HOUR
        assertEquals(listOf(section_expired, section_today, section_today, section_tomorrow, section_tomorrow, section_later),
            listOf(noon - 1, noon, midnight(1) - 1, midnight(1), midnight(2) - 1, midnight(2)).map { sectionOf(it, noon) })
    }

    @Test
    fun reminderFollowsItsAppointmentIsNotSetForThePastAndPosts() = runBlocking {
        repository.add("dentist", now + HOUR)
        val added = rows().single()
        repository.update(added.copy(dueAt = now - HOUR))
        // Moving the appointment into the past leaves no alarm at either its old or its new time.
        assertTrue(alarmTimes().none { it == now + HOUR || it == now - HOUR })
        repository.update(added.copy(dueAt = now + 2 * HOUR))
        assertTrue(now + 2 * HOUR in alarmTimes())
        // A null action selects the appointment reminder rather than the morning alarm.
        val (channel, title, text) = fire(null)
        assertEquals(listOf("reminders", context.getString(notification_reminder_title)), listOf(channel, title))
        assertTrue(text!!.startsWith("dentist"))
    }

    @Test
    fun dailyAlarmListsTodayAndTomorrowWithBothEndsCounted() = runBlocking {
        // t0 at the day-after midnight falls outside the range. t1 at tomorrow's last millisecond
        // and t2 at today's midnight are included.
        listOf(midnight(2), midnight(2) - 1, midnight(0)).forEachIndexed { i, at -> repository.add("t$i", at) }
        val (channel, title, text) = fire(DAILY)
        assertEquals(listOf("general", context.getString(notification_title)), listOf(channel, title))
        val groups = listOf(notification_group_today, notification_group_tomorrow).map(context::getString)
        // Each item line ends with its title, so the last word names the row. t0 must not appear.
        assertEquals(listOf(groups[0], "t2", groups[1], "t1"), text!!.lines().map { it.substringAfterLast(' ') })
    }
}
