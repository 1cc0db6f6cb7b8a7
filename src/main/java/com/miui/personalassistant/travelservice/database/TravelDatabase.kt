/*
 * Defines a Room database over five travel entity tables and gives out one shared instance per
 * process. Callers reach each table through the abstract DAO getters, which Room implements. The
 * companion creates the database lazily on first request, with double-checked locking.
 */
package com.miui.personalassistant.travelservice.database

import android.app.ActivityThread
import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDao as CrgtDao
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualTravelDao as ManualDao
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDao
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao
import travel3.ItemDao as RecordDao

/**
 * Room compares this version with the one stored in the file, and the builder below registers no
 * migrations.
 */
@Database(
    entities = [
        SmsTravelInfo::class,
        CrgtTravelInfo::class,
        DeleteTravel::class,
        TravelFocusNotificationInfo::class,
        ManualTravelInfo::class
    ],
    version = 8
)
@TypeConverters
abstract class TravelDatabase : RoomDatabase()
{
    abstract fun getCrgtDao(): CrgtDao
    abstract fun getTravelDao(): RecordDao
    abstract fun getManualDao(): ManualDao
    abstract fun getSmsDao(): SmsTravelDao
    abstract fun getFocusNotificationDao(): TravelNotificationDao

    companion object {
        /**
         * Volatile lets a thread that reads outside the lock see a fully published instance.
         */
        @Volatile
        private var instance: TravelDatabase? = null

        /**
         * The one database of the process, in the file travel_database; callers without a context
         * get the process's application.
         */
        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context = ActivityThread.currentApplication()): TravelDatabase =
            instance ?: synchronized(this) {
                // The second null check stops two threads that both saw null from each building a
                // database. The application context keeps an activity from being held.
                instance ?: Room.databaseBuilder(context.applicationContext, TravelDatabase::class.java, "travel_database")
                    .build().also { instance = it }
            }
    }
}
