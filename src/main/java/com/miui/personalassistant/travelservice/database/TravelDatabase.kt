package com.miui.personalassistant.travelservice.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.storage.RecordDao
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtDao
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualDao
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDao
import com.miui.personalassistant.travelservice.focusnotification.TravelNotificationDao

/**
 * Changing any listed entity's columns requires raising version and adding a migration; otherwise
 * Room refuses to open an existing database file.
 */
@Database(
    entities = [
        AirItem::class,
        BusItem::class,
        TrainItem::class,
        CrgtOrder::class,
        ManuallyItem::class,
        SmsTrainTicket::class,
        TravelNotificationBean::class
    ],
    version = 8
)
@TypeConverters
abstract class TravelDatabase : RoomDatabase()
{
    /**
     * Room generates these DAO implementations, all working on this same database.
     */
    abstract fun getCrgtDao(): CrgtDao
    abstract fun getTravelDao(): RecordDao
    abstract fun getManualDao(): ManualDao
    abstract fun getSmsDao(): SmsTravelDao
    abstract fun getFocusNotificationDao(): TravelNotificationDao
}
