/*
 * Connects geofence scene events from a cognition service to the travel data repository.
 * registerObserver first checks AI capability, the travel_geo_fence_enable secure setting read
 * through the owner, the permission state and the registered flag. Only after all of these pass
 * does it build a CognitionCallback for scene 3007, with an error handler bound to this monitor.
 * unregisterObserver asks the same service to stop listening for that scene for
 * StaticBroadcastReceiver, and clears registered only on success. StaticBroadcastReceiver turns
 * scene-change broadcasts into TravelEvent ids for the repository.
 */
package com.miui.personalassistant.travelservice.util

import app.renvitra.AiCrLogger
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.WorkerThread
import app.cognition.CognitionCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.ContextProvider
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.ZalnezaPoi
import com.miui.personalassistant.travelservice.focusnotification.TravelEvent
import com.miui.personalassistant.utils.SecureSettingsUtils
import com.xiaomi.aicr.constant.ResultCode

private const val TAG = "travelService_GeofenceMonitor"

class GeofenceMonitor(var owner: ContextProvider?) {
    /**
     * Whenever this is true, unregisterObserver reads cognitionManager without an initialisation
     * check, so it must only become true after registerObserver has created the callback.
     */
    var registered : Boolean = false
    /** Whether the cognition service is connected; the cognition client keeps it. */
    @JvmField
    var serviceConnected = false
    lateinit var cognitionManager: CognitionCallback
    /**
     * Each failed check logs and returns without touching cognitionManager; a call that passes all
     * of them replaces any earlier callback.
     */
    @WorkerThread
    fun registerObserver(context: Application) {
        if (!AiCheckHelper.isSupportCapability()) {
            Log.i(TAG, "not support AI")
            return
        }
        // A null owner yields false, so registration stops as if the setting were off.
        val result = owner.let {
            it != null && SecureSettingsUtils.getPreferenceBoolean(it.source.context, "travel_geo_fence_enable")
        }
        if (!result) {
            Log.i(TAG, "can not register observer, because not local permission")
            return
        }
        if (!AiCheckHelper.isPermissionStateGranted()) {
            Log.i(TAG, "can not register observer, because cta and permission is not granded")
            return
        }
        if (registered) {
            Log.i(TAG, "previous is registered")
            return
        }
        val errorHandler = GeofenceErrorHandler(this)
        cognitionManager = CognitionCallback(context, errorHandler, intArrayOf(3007))
    }

    fun unregisterObserver() {
        if (!registered) {
            Log.i(TAG, "previous is not registered")
            return
        }
        val manager = cognitionManager
        val sceneIds = intArrayOf(3007)
        val receiverName = StaticBroadcastReceiver::class.java.name
        val service = manager.service
        // A missing service and an exception from unListen both yield a non-OK code, which leaves
        // registered true so a later call can try again.
        val result = if (service == null) {
            val failed = ResultCode.RESULT_SERVICE_CONNECT_FAILED
            AiCrLogger.logError("CognitiveManager", "unListen: " + failed.msg)
            failed.code
        } else {
            try {
                service.unListen(receiverName, sceneIds)
            } catch (e: Exception) {
                AiCrLogger.logErrorWithException("CognitiveManager", "unListen: ", e)
                ResultCode.RESULT_UNKNOWN_ERROR.code
            }
        }
        if (result == ResultCode.RESULT_OK.code) {
            registered = false
            Log.i(TAG, "service listen cancel success")
        } else {
            Log.i(TAG, "service listen cancel failure")
        }
    }

    class StaticBroadcastReceiver : BroadcastReceiver() {

        class ZalnezaPoiListTypeToken : TypeToken<List<ZalnezaPoi>>()

        val gson = Gson()
        override fun onReceive(context: Context, intent: Intent) {
            /**
             * A null action is compared as empty and falls into the mismatch branch.
             */
            if (intent.action ?: "" == "com.xiaomi.cognition.SCENE_CHANGE") {
                val bundle = intent.getBundleExtra("SceneParams")
                if (bundle != null) {
                    try {
                        val type = bundle.getString("type") ?: ""
                        val poiList = bundle.getString("poiList") ?: ""
                        // Malformed JSON throws and is caught below, so no event is sent for that
                        // broadcast.
                        val zalnezaPoiList =
                            gson.fromJson<List<ZalnezaPoi>>(poiList, ZalnezaPoiListTypeToken().type)
                        // Any type other than IN, including a missing one, yields 1005.
                        val eventId = if (type == "IN") {
                            1004
                        } else {
                            1005
                        }
                        TravelCenter.dataRepository.dealLanguageChange(TravelEvent(eventId))
                    } catch (e: Exception) {
                        Log.i(TAG, "onReceive: ", e)
                    }
                } else {
                    Log.i(TAG, "onReceive: params is null")
                }
            } else {
                Log.i(TAG, "onReceive: action not match scene change")
            }
        }
    }
}
