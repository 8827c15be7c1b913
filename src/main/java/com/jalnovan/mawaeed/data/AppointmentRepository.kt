/*
 * Wraps the appointment DAO so that each insert, update or delete also sets or cancels that
 * appointment's reminder through ReminderScheduler, while reads pass straight through to the DAO.
 */
package com.jalnovan.mawaeed.data

import android.content.Context
import com.jalnovan.mawaeed.alarm.ReminderScheduler
import kotlinx.coroutines.flow.Flow

class AppointmentRepository(
    context: Context,
    private val dao: AppointmentDao
) {
    private val appContext = context.applicationContext

    val allAppointments: Flow<List<Appointment>> = dao.getAll()

    suspend fun getBetween(from: Long, to: Long): List<Appointment> =
        dao.getBetween(from, to)

    suspend fun add(title: String, dueAt: Long) {
        val entity = Appointment(title = title, dueAt = dueAt)
        val id = dao.insert(entity)
        // The copy carries the id that the insert returned, so the reminder is keyed by the same
        // id that delete later cancels by.
        ReminderScheduler.schedule(appContext, entity.copy(id = id))
    }

    suspend fun update(appointment: Appointment) {
        dao.update(appointment)
        ReminderScheduler.schedule(appContext, appointment)
    }

    suspend fun delete(appointment: Appointment) {
        dao.delete(appointment)
        ReminderScheduler.cancel(appContext, appointment.id)
    }
}
