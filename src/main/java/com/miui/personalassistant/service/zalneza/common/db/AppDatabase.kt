package com.miui.personalassistant.service.zalneza.common.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.zalneza.db.AppDatabaseProvider
import app.travel.db.CarDataDao
import app.zalneza.db.FlagDao
import app.medicine.MedicineWidgetDao
import attendance.AttendanceDao
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDao
import kotlin.LazyThreadSafetyMode
import widget.data.IotWidgetDao
import app.schedule.db.ParticularScheduleDao
import app.schedule.db.ScheduleWidgetDao

/**
 * One Room database exposes every DAO below; Room generates the implementation of each abstract
 * getter.
 */
@Database
@TypeConverters
abstract class AppDatabase  : RoomDatabase(){
    abstract fun getCarDataDao(): CarDataDao
    abstract fun getAttendanceDao(): AttendanceDao
    abstract fun getIotWidgetDao(): IotWidgetDao
    abstract fun getFlagDao(): FlagDao
    abstract fun getMedicineWidgetDao(): MedicineWidgetDao
    abstract fun getScheduleWidgetDao(): ScheduleWidgetDao
    abstract fun getParticularScheduleDao(): ParticularScheduleDao
    abstract fun getSettingDao():FeatureSwitchDao

    companion object {
        // AppDatabaseProvider builds the database on first access
        private val instance: AppDatabase by lazy(LazyThreadSafetyMode.SYNCHRONIZED, AppDatabaseProvider())
        /**
         * Every caller shares one instance; SYNCHRONIZED lazy guarantees concurrent first calls
         * build the database only once.
         */
        fun getInstance(): AppDatabase = instance
    }

}
