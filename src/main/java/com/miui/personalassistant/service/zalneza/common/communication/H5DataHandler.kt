/*
 * Takes event intents carrying an event_type and a JSON event_value and routes them on an IO
 * coroutine to one of two handlers. Car updates are parsed with Gson and inserted through the car
 * data DAO. Metro updates store the chosen app package in DataStore and pass it to MetroHelper.
 * Unknown or missing event types are ignored. Each handler logs and swallows its own exceptions,
 * and the outer try catches anything else.
 */
package com.miui.personalassistant.service.zalneza.common.communication

import android.content.Intent
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroHelper
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroMoreData
import com.miui.personalassistant.service.zalneza.travel.entity.CarData
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.launch
import prefs.DataStoreWriter

/**
 * 负责H5数据的处理
 */
object H5DataHandler {

    private const val TAG = "ZalneZa_H5DataHandler"

    fun handleEventData(eventIntent: Intent?) {
        if (eventIntent == null) {
            return
        }

        val eventType = eventIntent.getStringExtra("event_type")
        val eventValue = eventIntent.getStringExtra("event_value")
        AppLog.debug(TAG, "handleEventData,eventType:$eventType,eventValue:$eventValue")
        AppLog.info(TAG, "handleEventData,eventType:$eventType")
        // Intent extras are read on the caller's thread; only parsing and storage run on ioScope.
        AppCoroutineScopes.ioScope.launch {
            try {
                when (eventType) {
                    "CarDataUpdateEvent" -> {
                        handleCarDataUpdateEvent(eventValue)
                    }
                    "MetroDataUpdateEvent" -> {
                        handleMetroDataUpdateEvent(eventValue)
                    }
                }
            } catch (e: Exception) {
                AppLog.info(TAG, "handleEventData,${e}")
            }
        }
    }

    private fun handleCarDataUpdateEvent(eventValue: String?) {
        AppLog.debug(TAG, "handleCarDataUpdateEvent,carData:$eventValue")
        if (null == eventValue) {
            return
        }

        try {
            val carData = Gson().fromJson(eventValue, CarData::class.java)

            val carInfoDao = AppDatabase.getInstance().getCarDataDao()
            // The !! makes a null parse throw (Gson returns null for empty JSON text), and the
            // catch below logs it, so nothing is inserted.
            carInfoDao.insert(carData!!)
        } catch (e: Exception) {
            AppLog.info(TAG, "handleCarDataUpdateEvent,${e}")
        }
    }

    private fun handleMetroDataUpdateEvent(eventValue: String?) {
        AppLog.info(TAG, "handleMetroDataUpdateEvent,metroData:$eventValue")
        if (null == eventValue) {
            return
        }

        try {
            val metroMoreData: MetroMoreData? = Gson().fromJson(eventValue, MetroMoreData::class.java)
            // Returns without writing when the JSON parses to null or packageName is missing or
            // empty. For example, {"packageName":""} stores nothing.
            val packageName = metroMoreData?.packageName?.takeIf{ it.isNotEmpty() } ?: return
            // The DataStore write comes first, so if saveOftenMetroApp throws, the key is already
            // stored.
            DataStoreWriter.putString("key_metro_app_more", packageName)
            MetroHelper.saveOftenMetroApp(packageName)
        } catch (e: Exception) {
            AppLog.info(TAG, "handleCarDataUpdateEvent,${e}")
        }
    }
}
