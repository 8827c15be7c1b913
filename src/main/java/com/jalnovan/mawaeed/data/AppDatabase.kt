/*
 * Room storage for appointments: one table, a DAO for reads and writes, and one database per
 * process, built on the first request.
 */
package com.jalnovan.mawaeed.data

import android.content.Context
import androidx.room.*
import kotlinx.coroutines.flow.Flow

/**
 * dueAt is an epoch millisecond, compared elsewhere with System.currentTimeMillis. An id of 0 lets
 * Room assign the next key on insert.
 */
@Entity
data class Appointment(@PrimaryKey(autoGenerate = true) val id: Long = 0, val title: String, val dueAt: Long)

@Dao
interface AppointmentDao {
    /**
     * The Flow emits the full sorted list again whenever the table changes.
     */
    @Query("SELECT * FROM Appointment ORDER BY dueAt")
    fun getAll(): Flow<List<Appointment>>

    /** The rows due from [from] to [to], both included. */
    @Query("SELECT * FROM Appointment WHERE dueAt BETWEEN :from AND :to ORDER BY dueAt")
    suspend fun getBetween(from: Long, to: Long): List<Appointment>

    /**
     * Returns the new row's id. Update and delete find the row by its primary key.
     */
    @Insert suspend fun insert(appointment: Appointment): Long
    @Update suspend fun update(appointment: Appointment)
    @Delete suspend fun delete(appointment: Appointment)
}

@Database(entities = [Appointment::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun appointmentDao(): AppointmentDao

    companion object {
        // One per process; tests reset it for a fresh database.
        internal var instance: AppDatabase? = null

        /**
         * Synchronized on the companion, so concurrent first calls still build a single database.
         * Using the application context keeps the database from holding an activity.
         */
        @Synchronized
        fun getInstance(context: Context) = instance
            ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "mawaeed.db").build().also { instance = it }
    }
}
