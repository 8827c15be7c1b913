/*
 * Exposes the repository's appointment stream as state for the UI. Add, update and delete are
 * forwarded to the repository in coroutines tied to the view model's lifetime.
 */
package com.jalnovan.mawaeed.viewmodel

import androidx.lifecycle.*
import com.jalnovan.mawaeed.data.Appointment
import com.jalnovan.mawaeed.data.AppointmentRepository
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: AppointmentRepository) : ViewModel() {
    /**
     * Collection starts as soon as the view model is created and keeps the latest list. The list
     * is empty until the first emission.
     */
    val appointments = repository.allAppointments.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Each call returns the launched Job without waiting. The result reaches the UI through
     * appointments.
     */
    fun addAppointment(title: String, dueAt: Long) = viewModelScope.launch { repository.add(title, dueAt) }

    fun updateAppointment(appointment: Appointment) = viewModelScope.launch { repository.update(appointment) }

    fun deleteAppointment(appointment: Appointment) = viewModelScope.launch { repository.delete(appointment) }

    /**
     * Builds a HomeViewModel around the given repository, whatever class is requested.
     */
    class Factory(private val repository: AppointmentRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>) = HomeViewModel(repository) as T
    }
}
