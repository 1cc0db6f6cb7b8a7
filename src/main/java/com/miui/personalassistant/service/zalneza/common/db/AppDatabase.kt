/*
 * Declares a Room database at schema version 3 whose abstract accessors each hand out one
 * feature's DAO, with Room generating their bodies. One process-wide instance is built lazily by
 * AppDatabaseProvider and returned by getInstance, so callers reach every DAO through that shared
 * object.
 */
package com.miui.personalassistant.service.zalneza.common.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.zalneza.db.AppDatabaseProvider
import app.travel.db.CarDataDao
import app.zalneza.db.FlagDao
import zalneza.medicine.db.MedicineWidgetDao
import attendance.AttendanceDao
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
import kotlin.LazyThreadSafetyMode
import iot.db.IotWidgetDao
import app.schedule.db.ParticularScheduleDao
import app.schedule.db.ScheduleWidgetDao

/**
 * Room uses this number to detect schema changes; how existing data is handled when it rises
 * depends on how AppDatabaseProvider builds the database.
 */
@Database(version = 3)
@TypeConverters
abstract class AppDatabase  : RoomDatabase(){
    abstract fun getCarDataDao(): CarDataDao
    abstract fun attendanceDao(): AttendanceDao
    abstract fun iotWidgetDao(): IotWidgetDao
    abstract fun flagDao(): FlagDao
    abstract fun medicineWidgetDao(): MedicineWidgetDao
    abstract fun scheduleWidgetDao(): ScheduleWidgetDao
    abstract fun particularScheduleDao(): ParticularScheduleDao
    abstract fun featureSwitchDao(): FeatureSwitchDao

    companion object {
        // AppDatabaseProvider builds the database on first access
        @get:JvmName("lazyInstance")
        private val instance: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AppDatabaseProvider().invoke() as AppDatabase }
        /**
         * The property's JVM getter would also be named getInstance, hence the lazyInstance
         * rename; the first call blocks other threads until the provider finishes, and the cast
         * throws if it returns another type.
         */
        fun getInstance(): AppDatabase = instance
    }

}
