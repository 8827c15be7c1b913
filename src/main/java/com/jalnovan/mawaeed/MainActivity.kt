/*
 * Sets up the app's single screen: on Android 13+ it asks for notification permission, and on
 * Android 12+ it opens the exact-alarm settings screen if exact alarms are not yet allowed. It
 * then builds an appointment repository and composes the UI. An intro screen shows first; after it
 * finishes, a home screen lists appointments from the view model. A nullable dialog target picks
 * whether the shared add/edit dialog is closed, adding, or editing. Each dialog action calls the
 * view model where needed and then clears the target to close the dialog.
 */
package com.jalnovan.mawaeed

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalnovan.mawaeed.data.AppDatabase
import com.jalnovan.mawaeed.data.Appointment
import com.jalnovan.mawaeed.data.AppointmentRepository
import com.jalnovan.mawaeed.ui.AddEditDialog
import com.jalnovan.mawaeed.ui.HomeScreen
import com.jalnovan.mawaeed.ui.IntroScreen
import com.jalnovan.mawaeed.ui.theme.MawaeedTheme
import com.jalnovan.mawaeed.viewmodel.HomeViewModel

/** State holder for the add/edit dialog — New adds an appointment, Edit changes an existing one. */
private sealed class DialogTarget {
    /**
     * An object suffices because adding needs no data; the dialog branch matches it with `is`.
     */
    object New : DialogTarget()
    /**
     * Carries the tapped appointment so saving can copy it with the new title and due time while
     * keeping its other fields.
     */
    data class Edit(val appointment: Appointment) : DialogTarget()
}

class MainActivity : ComponentActivity() {

    // POST_NOTIFICATIONS is a runtime permission starting Android 13 (API 33).
    // The result is ignored.
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * The permission request and the settings redirect run each time onCreate runs, before any UI
     * is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draws the app edge-to-edge (behind the status bar / nav bar).
        enableEdgeToEdge()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Exact alarms are "Alarms & reminders" on Android 12+. If not yet
        // allowed, send the user to the system screen to grant it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // canScheduleExactAlarms only exists from API 31, which the enclosing version check
            // guarantees.
            if (!getSystemService(AlarmManager::class.java).canScheduleExactAlarms()) {
                // The package URI points the system screen at this app's own entry rather than a
                // general list.
                startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                    data = Uri.fromParts("package", packageName, null)
                })
            }
        }

        // The repository gets the application context, which outlives this activity, and the DAO
        // from the database's shared instance.
        val repository = AppointmentRepository(
            applicationContext,
            AppDatabase.getInstance(this).appointmentDao()
        )

        setContent {
            MawaeedTheme {
                // Force RTL across the whole UI, regardless of device language.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    // Show the intro screen on launch, then the app.
                    var showIntro by remember { mutableStateOf(true) }
                    if (showIntro) {
                        IntroScreen(onFinished = { showIntro = false })
                        // Returning early means the view model and home screen are not created
                        // until the intro calls onFinished.
                        return@CompositionLocalProvider
                    }
                    // The view model is scoped to the activity and reused across recompositions;
                    // the factory only builds it the first time.
                    val vm: HomeViewModel = viewModel(factory = HomeViewModel.Factory(repository))
                    // Each new list emitted by the view model's state triggers recomposition of
                    // HomeScreen.
                    val appointments by vm.appointments.collectAsState()
                    // Non-null when the add/edit dialog is open.
                    var dialogTarget by remember { mutableStateOf<DialogTarget?>(null) }

                    HomeScreen(
                        appointments = appointments,
                        onAddClick = { dialogTarget = DialogTarget.New },
                        onAppointmentClick = { dialogTarget = DialogTarget.Edit(it) }
                    )

                    // Render the dialog for the current target (add -> New, appointment tap -> Edit).
                    when (val target = dialogTarget) {
                        // No target means no dialog is drawn.
                        null -> Unit
                        is DialogTarget.New -> AddEditDialog(
                            appointment = null,
                            onDismiss = { dialogTarget = null },
                            onSave = { title, dueAt ->
                                vm.addAppointment(title, dueAt)
                                dialogTarget = null
                            },
                            onDelete = { dialogTarget = null }
                        )
                        is DialogTarget.Edit -> {
                            // Captured once, so the save and delete lambdas act on the appointment
                            // that was tapped.
                            val current = target.appointment
                            // In edit mode delete removes the appointment, whereas in add mode
                            // delete only closes the dialog since nothing was stored yet.
                            AddEditDialog(
                                appointment = current,
                                onDismiss = { dialogTarget = null },
                                onSave = { title, dueAt ->
                                    vm.updateAppointment(current.copy(title = title, dueAt = dueAt))
                                    dialogTarget = null
                                },
                                onDelete = {
                                    vm.deleteAppointment(current)
                                    dialogTarget = null
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
