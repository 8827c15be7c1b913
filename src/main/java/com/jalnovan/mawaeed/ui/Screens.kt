/*
 * Compose screens for the app: a scrolling intro page, the home list split into headed sections,
 * and a dialog that adds, edits or deletes one appointment. sectionOf maps a due time to one of
 * four heading string ids by comparing local calendar days, and HomeScreen groups the list with
 * it. AddEditDialog keeps its title, due date-time and open picker in remembered state. It hands
 * the due time back through onSave as epoch milliseconds.
 */
package com.jalnovan.mawaeed.ui

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.res.*
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalnovan.mawaeed.R
import com.jalnovan.mawaeed.R.string.*
import com.jalnovan.mawaeed.data.Appointment
import java.time.*
import java.time.format.DateTimeFormatter.ofLocalizedDateTime
import java.time.format.FormatStyle.SHORT
import java.time.temporal.ChronoUnit.HOURS

@Composable
fun IntroScreen(onFinished: () -> Unit) = Surface(Modifier.fillMaxSize()) {
    // Insets come first so the content stays clear of system bars, and scrolling lets long intro
    // text fit small screens.
    Column(
        Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(24.dp),
        Arrangement.spacedBy(16.dp), Alignment.CenterHorizontally
    ) {
        Text(stringResource(app_name), style = MaterialTheme.typography.displayMedium)
        Text(stringResource(intro_tagline), color = MaterialTheme.colorScheme.primary)
        Text(stringResource(intro_description), textAlign = TextAlign.Center)
        Image(painterResource(R.drawable.contact_photo), stringResource(content_desc_contact_phone))
        Text(stringResource(intro_contact))
        Text(stringResource(intro_phone_number))
        Button(onFinished) { Text(stringResource(intro_enter)) }
    }
}

/** The heading of an appointment due at [dueAt], seen at [now]. */
internal fun sectionOf(dueAt: Long, now: Long): Int {
    // Both instants become local dates in the system zone, so headings change at local midnight.
    val (day, today) = listOf(dueAt, now).map { Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate() }
    return when {
        // Being past wins over the day, so an appointment from a minute ago counts as expired.
        // With now at noon: noon - 1 ms is expired, noon is today, the next midnight - 1 ms is
        // still today, the next midnight is tomorrow, and the midnight after that is later.
        dueAt < now -> section_expired
        day == today -> section_today
        day == today.plusDays(1) -> section_tomorrow
        else -> section_later
    }
}

@Composable
fun HomeScreen(appointments: List<Appointment>, onAddClick: () -> Unit, onAppointmentClick: (Appointment) -> Unit) {
    // Read once per composition, so rows change section only when the screen recomposes.
    val now = System.currentTimeMillis()
    Scaffold(floatingActionButton = {
        ExtendedFloatingActionButton(onAddClick) { Text(stringResource(add_appointment_fab)) }
    }) { padding ->
        if (appointments.isEmpty()) Text(stringResource(empty_list), Modifier.padding(padding).padding(16.dp))
        LazyColumn(Modifier.padding(padding)) {
            // The DAO gives them in due order, so the sections come in that order too.
            appointments.groupBy { sectionOf(it.dueAt, now) }.forEach { (section, items) ->
                item { Text(stringResource(section), Modifier.padding(16.dp), MaterialTheme.colorScheme.primary) }
                items(items) {
                    // Tapping a row hands that appointment to onAppointmentClick. The title takes
                    // the width the icon and time leave free.
                    Row(Modifier.clickable { onAppointmentClick(it) }.padding(16.dp, 8.dp)) {
                        Image(painterResource(R.drawable.date), null, Modifier.padding(end = 12.dp))
                        Text(it.title, Modifier.weight(1f))
                        // The due time is shown as a short localized date and time in the system
                        // zone.
                        Text(Instant.ofEpochMilli(it.dueAt).atZone(ZoneId.systemDefault()).format(ofLocalizedDateTime(SHORT)))
                    }
                }
            }
        }
    }
}

/**
 * Milliseconds in one day, used to convert between epoch days and the date picker's milliseconds.
 */
private const val DAY = 86_400_000L

@Composable
private fun LabelButton(label: Int, onClick: () -> Unit) = TextButton(onClick) { Text(stringResource(label)) }

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddEditDialog(appointment: Appointment?, onDismiss: () -> Unit, onSave: (String, Long) -> Unit, onDelete: () -> Unit) {
    val zone = ZoneId.systemDefault()
    var title by remember { mutableStateOf(appointment?.title ?: "") }
    // A new appointment starts at the next full hour.
    var due by remember {
        // An existing appointment starts from its dueAt in the system zone. For a new one opened
        // at 14:20, now plus one hour is 15:20, which truncates to 15:00.
        mutableStateOf(appointment?.let { LocalDateTime.ofInstant(Instant.ofEpochMilli(it.dueAt), zone) }
            ?: LocalDateTime.now().plusHours(1).truncatedTo(HOURS))
    }
    // The open picker, by its button's label.
    var picker by remember { mutableStateOf<Int?>(null) }
    // Setting picker back to null removes both picker dialogs from composition.
    val close = { picker = null }

    // Save converts due through the same zone back to epoch milliseconds. It stays disabled while
    // the title is blank, including a title of only spaces.
    AlertDialog(
        onDismiss,
        confirmButton = {
            TextButton({ onSave(title, due.atZone(zone).toInstant().toEpochMilli()) }, enabled = title.isNotBlank()) {
                Text(stringResource(save))
            }
        },
        dismissButton = {
            Row {
                // Delete is offered only when an existing appointment is being edited.
                if (appointment != null) LabelButton(delete, onDelete)
                LabelButton(cancel, onDismiss)
            }
        },
        title = { Text(stringResource(if (appointment == null) add_appointment_title else edit_appointment_title)) },
        text = {
            Column {
                OutlinedTextField(title, { title = it }, label = { Text(stringResource(title_label)) })
                // The date and time are shown in ISO form.
                Text("${stringResource(date_label)}: ${due.toLocalDate()}")
                LabelButton(pick_date) { picker = pick_date }
                Text("${stringResource(time_label)}: ${due.toLocalTime()}")
                LabelButton(pick_time) { picker = pick_time }
            }
        }
    )

    // The picker state is remembered inside this branch, so it is forgotten on close and seeded
    // from due again on the next open.
    if (picker == pick_date) {
        // The date picker counts in UTC days.
        val state = rememberDatePickerState(due.toLocalDate().toEpochDay() * DAY)
        DatePickerDialog(close, {
            LabelButton(ok) {
                // Example: epoch day 2 goes in as 172,800,000 ms and comes back as 2. A null
                // selection leaves due unchanged, and the time of day is always kept.
                state.selectedDateMillis?.let { due = due.with(LocalDate.ofEpochDay(it / DAY)) }
                close()
            }
        }, dismissButton = { LabelButton(cancel, close) }) { DatePicker(state) }
    }
    if (picker == pick_time) {
        val state = rememberTimePickerState(due.hour, due.minute)
        AlertDialog(close, {
            LabelButton(ok) {
                // Only the hour and minute change; due keeps its seconds and nanoseconds.
                due = due.withHour(state.hour).withMinute(state.minute)
                close()
            }
        }, dismissButton = { LabelButton(cancel, close) }, text = { TimePicker(state) })
    }
}
