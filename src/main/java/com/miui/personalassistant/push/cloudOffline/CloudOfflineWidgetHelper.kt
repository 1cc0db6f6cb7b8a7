/*
 * Takes widgets offline as cloud-delivered events instruct, running at most one pass at a time on
 * a background thread. A pass fetches the pending events and drops any whose provider is a
 * service-delivery provider. It then skips events whose offlineId an earlier pass stored and,
 * based on implType, hands the rest to the MAML routine or the widget routine. Finally it stores
 * the offlineIds of all events that were left after the service-delivery filter, replacing the
 * previous record, so later passes skip them.
 */
package com.miui.personalassistant.push.cloudOffline

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.TextDataRepository
import com.miui.personalassistant.push.cloudOffline.repository.OfflineWidgetRepository
import com.miui.personalassistant.push.cloudOffline.repository.bean.OfflineWidgetEvent
import com.miui.personalassistant.push.offlineMaml.offlineMaml
import com.miui.personalassistant.push.offlineWidget.offlineWidget
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.JsonUtils
import widget.WidgetController2

/**
 *  Overview: 云控离线
 */
object CloudOfflineWidgetHelper {
    private const val TAG : String = "CloudOfflineWidgetHelper"

    /**
     * Set before the work is scheduled and cleared by the first callback passed to then, so a
     * second call made while a pass is pending only logs a warning.
     */
    private var isRunning = false

    fun tryOfflineWidget() {
        if (isRunning) {
            Log.w(TAG, "tryOfflineWidget is running!")
            return
        }
        isRunning = true
        (BackgroundLoader.execute { tryOfflineWidgetInternal() }).then({
            isRunning = false
        }, null)
    }

    /** Runs one offline pass on the calling thread; webproxy.RetryClickListener's Supplier form calls it. */
    @JvmStatic
    fun invokeTryOfflineWidgetInternal(helper: CloudOfflineWidgetHelper): Any {
        helper.tryOfflineWidgetInternal()
        return Unit
    }

    private fun tryOfflineWidgetInternal() {
        // Copied into a mutable list so that service-delivery events can be removed from it below.
        val offlineEventList = OfflineWidgetRepository.tryGetOfflineWidgetEvents().toMutableList()
        if (offlineEventList.isEmpty()) {
            Log.i(TAG, "offlineWidgetEventList is empty !")
            return
        }

        // Matches are collected first and removed afterwards, because removing from
        // offlineEventList while forEach iterates over it would throw a
        // ConcurrentModificationException.
        val listFilter :MutableList<OfflineWidgetEvent> = ArrayList()
        offlineEventList.forEach{
            if (WidgetController2.serviceDeliveryProviderNames.contains(it.offlineWidget?.widgetProviderName)){
                Log.i(TAG, "This card is service delivery card ,it's item  is :$it")
                listFilter.add(it)
            }
        }
        //如果小部件是服务投递触发,则从离线小部件列表删除
        offlineEventList.removeAll(listFilter)

        // Example: with events A, B and C where B is already recorded, only A and C are dispatched
        // here.
        filterHasOfflineWidgetEvents(offlineEventList).forEach { offlineWidgetEvent ->
            AppLogger.logInfo(TAG, "offlineWidgetEvent:$offlineWidgetEvent")
            when (offlineWidgetEvent.implType) {
                2 -> {
                    offlineMaml(offlineWidgetEvent)
                }

                1 -> {
                    offlineWidget(offlineWidgetEvent = offlineWidgetEvent)
                }

                else -> {
                    Log.i(TAG, "implType ${offlineWidgetEvent.implType} is invalid")
                }
            }
        }

        // Stores the ids of every event that survived the service-delivery filter, including those
        // skipped as already done or with an invalid implType. The old record is overwritten
        // rather than extended, so an id whose event is no longer returned is forgotten.
        updateHasOfflineEventId(offlineEventList)
    }

    private fun filterHasOfflineWidgetEvents(offlineEventList: MutableList<OfflineWidgetEvent>): MutableList<OfflineWidgetEvent> {
        // The record is a JSON array of offlineId strings kept under this key; if no record
        // exists, every event passes.
        val hasOfflineStr = TextDataRepository.getInstance(PAApplication.get()).get("offlineWidget/eventId")
        if (hasOfflineStr.isNullOrEmpty()) {
            return offlineEventList
        }
        try {
            val listType = object : TypeToken<List<String>>() {}.type
            val hasOfflineEventIds :List<String> = JsonUtils.gson.fromJson(hasOfflineStr, listType)
            val offlineEventList1 :MutableList<OfflineWidgetEvent> = ArrayList()
            offlineEventList.forEach {
                if (hasOfflineEventIds.contains(it.offlineId)) {
                    Log.i(TAG, "${it.offlineId} has offline !")
                } else {
                    offlineEventList1.add(it)
                }
            }
            return offlineEventList1
        } catch (e:Exception) {
            Log.e(TAG, "filterHasOfflineWidget err! ${e.message}")
            // A record that fails to parse is treated like having no record, so every event is
            // processed again.
            return offlineEventList
        }
    }

    private fun updateHasOfflineEventId(offlineEventList: MutableList<OfflineWidgetEvent>) {
        // offlineId may be null, and a null id is kept and written to the array as a JSON null.
        val hasOfflineEventIds :MutableList<String?> = ArrayList(offlineEventList.size)
        offlineEventList.forEach{
            hasOfflineEventIds.add(it.offlineId)
        }
        val new =  JsonUtils.gson.toJson(hasOfflineEventIds)
        Log.i(TAG, "updateHasOfflineEvent json:$new")
        TextDataRepository.getInstance(PAApplication.get()).save("offlineWidget/eventId",new)
    }
}
