/*
 * Checks, through a system content provider, whether an AI capability is supported and whether
 * permission is held, and registers two perception subscriptions with PerceptionManager. Every
 * provider call sends a Bundle with a "Capability" int and reads an int "Status", where 0 means
 * success. registerPerception runs the flow: registerScreenPerception checks capability 10001 and
 * requests it if needed, then registers the screen combination. Its result is stored as the
 * auto-add switch, and only on success is the memory combination registered. shouldAutoAddTravel
 * reads that same permission, registration and switch state, plus a stored dialog timestamp, to
 * decide whether to offer auto-add.
 */
package com.miui.personalassistant.travelservice.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.util.Log
import com.lanmeno.ai.foundation.perception.sdk.PerceptionManager
import com.lanmeno.ai.foundation.perception.sdk.specdata.Device
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository

private const val TAG = "AiCheckHelper"

object AiCheckHelper {

    /**
     * Every capability and permission query here goes to this one provider Uri, which is parsed
     * once when the object is first used.
     */
    val openCapabilityUri = Uri.parse("content://com.xiaomi.aicr.provider.OpenCapabilityProvider")
    /**
     * The binder of this Messenger travels in requestPermission's bundle; its handler is bound to
     * the main looper, so any message delivered back through it is handled on the main thread.
     */
    val messenger = Messenger(Handler(Looper.getMainLooper(), AiCheckMessageHandler()))
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 请求AI权限，异常时返回-1002
     */
    fun requestPermission(context: Context, uri: Uri, capability: Int): Int {
        // A null result from call() fails the !! below, and the exception is caught like any
        // provider failure, so both come back as -1002.
        return try {
            val bundle = Bundle()
            bundle.putInt("Capability", capability)
            bundle.putBinder("binder", messenger.binder)
            val result = context.contentResolver.call(uri, "request_permission", "com.miui.personalassistant", bundle)
            result!!.getInt("Status")
        } catch (e: Exception) {
            Log.i(TAG, "requestPermission Exception $e")
            -1002
        }
    }

    fun isSupportCapability(): Boolean {
        // The code is null only when TravelCenter.application is null; a provider failure yields
        // -1002 instead, which is logged and then counts as unsupported.
        val code = TravelCenter.application?.let {
            try {
                val bundle = Bundle()
                bundle.putInt("Capability", 3007)
                val result = it.contentResolver.call(openCapabilityUri, "is_support", "com.miui.personalassistant", bundle)
                result!!.getInt("Status")
            } catch (e: Exception) {
                Log.i(TAG, "isSupportCapability Exception $e")
                -1002
            }
        }
        return if (code == null) {
            Log.i(TAG, "aiSupport is null")
            false
        } else {
            Log.i(TAG, "ai support code is $code")
            // Only Status 0 counts as supported; -1002 and every other code give false.
            code == 0
        }
    }

    fun isPermissionStateGranted(): Boolean {
        val bundle: Bundle? = TravelCenter.application?.let {
            // Here a failure yields a null bundle rather than -1002, so a missing application and
            // a failed call both end in the false branch below.
            try {
                val request = Bundle().apply { putInt("Capability", 3007) }
                it.contentResolver.call(openCapabilityUri, "check_permission", "com.miui.personalassistant", request)
            } catch (e: Exception) {
                Log.i(TAG, "checkPermissionState Exception $e")
                null
            }
        }
        return if (bundle == null) {
            Log.i(TAG,"bundle is null")
            false
        } else {
            // Bundle.getInt returns 0 for an absent key, so a returned bundle without "Status"
            // reads as granted.
            val status = bundle.getInt("Status")
            Log.i(TAG,"AI_ENGINE_STATUS is $status")
            status == 0
        }

    }

    /**
     * Returns null when there is no application or the install check fails; both register methods
     * treat null as "cannot register" and stop.
     */
    fun getPerceptionManager(): PerceptionManager? {
        val applicationContext = TravelCenter.application
        if (applicationContext == null) {
            Log.e(TAG, "registerPerception error: applicationContext is null")
            return null
        }
        if (!TravelAssistantRepository.TravelSwitches.isMiaiInstalled(applicationContext)) {
            Log.e(TAG, "MIAI apk version not support")
            return null
        }
        return PerceptionManager.getInstance(applicationContext.applicationContext)
    }
    /**
     *  判断行程自动添加权限、 用户设置是否打开
     */
    fun shouldAutoAddTravel(): Boolean {
        // Permission for capability 10001 is checked first; without it, auto-add is never offered.
        if (!isAutoAddPermissionGranted()) return false

        val isRegistered = AiCheckHelper.getPerceptionManager()?.isCombinationExist("aicr_register_perception_for_travel") ?: false
        // Nothing is offered when the memory combination already exists and the user switch is
        // already on.
        if (isRegistered && isEnabled()) {
            return false
        }

        // Blocks the offer for 5 minutes (300,000 ms) after the stored dialog time; with the
        // default 0 (never stored), the difference is the current epoch time, so this passes. For
        // example, a stored time 200,000 ms ago gives false.
        if (System.currentTimeMillis() - TravelMMKVHelper.getInstance().getLong("key_auto_add_travel_dialog_time", 0L) <= 5 * 60 * 1000) {
            return false
        }

        // The last gate repeats the install check that getPerceptionManager also makes, and its
        // result decides the answer.
        val applicationContext = TravelCenter.application
        val isSupported = if (applicationContext == null) {
            Log.e(TAG, "hasPerceptionVersionMetaData error: applicationContext is null")
            false
        } else {
            val supported = TravelAssistantRepository.TravelSwitches.isMiaiInstalled(applicationContext)
            if (!supported) {
                Log.e(TAG, "MIAI apk version not support")
            }
            supported
        }
        return isSupported
    }

    fun isAutoAddPermissionGranted(): Boolean {
        val applicationContext = TravelCenter.application ?: return false
        val checkAutoAddPermission =
            checkPermission(applicationContext.applicationContext, openCapabilityUri)
        // Any code other than 0, including -1002 from a failed call, means not granted.
        val checkResult = checkAutoAddPermission == 0
        Log.d(TAG, "checkAutoAddPermission checkResult: $checkAutoAddPermission")
        return checkResult
    }

    /**
     * 权限校验，返回权限校验结果，异常时返回-1002
     */
    fun checkPermission(context: Context, uri: Uri): Int {
        return try {
            val bundle = Bundle()
            // Capability 10001 is fixed here and is the same capability that
            // registerScreenPerception requests when this check returns non-zero.
            bundle.putInt("Capability", 10001)
            val result = context.contentResolver.call(uri, "check_permission", "com.miui.personalassistant", bundle)
            result!!.getInt("Status")
        } catch (e: Exception) {
            Log.e(TAG, "checkPermission Exception $e")
            -1002
        }
    }

    /**
     * 用户是否已开启自动添加行程
     */
    private fun isEnabled(): Boolean {
        // The stored switch defaults to false when it has never been written.
        return TravelMMKVHelper.getInstance().getBoolean("key_auto_add_travel_enabled", false)
    }

    fun registerPerception() {
        val isRegistered = registerScreenPerception()
        // The switch is written from the screen result before the memory registration runs, so it
        // can be true even when that later step returns early or fails.
        TravelAssistantRepository.TravelSwitches.setAutoAddTravelEnabled(isRegistered)
        if (isRegistered) {
            val perceptionManager = getPerceptionManager()
            if (perceptionManager == null) {
                Log.e(TAG, "registerPerception: perceptionManager is null")
                return
            }
            //对于相同组合ID的已存在则判断为已注册
            if (perceptionManager.isCombinationExist("aicr_register_perception_for_travel")) {
                Log.i(TAG, "registerPerception: already registered")
                return
            }

            // Subscribes to MemoryPerception "event" atoms whose event_type is one of the values
            // in TravelTypes.trainAndAirTypes.
            val schemas: List<PerceptionManager.SchemaConfig> = listOf(
                PerceptionManager.SchemaConfig(
                    "MemoryPerception",
                    listOf(
                        PerceptionManager.AtomicConfig(
                            "event",
                            listOf(
                                PerceptionManager.ArgumentConfig(
                                    "event_type",
                                    TravelTypes.trainAndAirTypes
                                )
                            )
                        )
                    )
                )
            )
            val filteredDevice: Device = perceptionManager.buildFilteredDevice(schemas)
            //注册端侧能力
            val uri = Uri.parse("content://com.miui.personalassistant.provider.AicrMessageProvider")
            val result = perceptionManager.listenEvent(
                filteredDevice,
                uri,
                "aicr_register_perception_for_travel"
            )
            val resultCode = result.getInt("result_code")
            // A non-zero result_code is only logged; the method returns Unit, so callers cannot
            // see whether this step succeeded.
            if (resultCode != 0) {
                Log.e(TAG, "registerPerception:error: resultCode: $resultCode")
                return
            }
            Log.i(TAG, "registerPerception:success")
        }
    }

    /**
     * Returns true only when permission is held or newly granted and the screen combination either
     * already exists or is registered with result_code 0.
     */
    fun registerScreenPerception(): Boolean {
        val applicationContext = TravelCenter.application
        if (applicationContext == null) {
            Log.e(TAG, "registerScreenPerception error: applicationContext is null")
            return false
        }
        val perceptionManager = getPerceptionManager()
        if (perceptionManager == null) {
            Log.e(TAG, "registerScreenPerception: perceptionManager is null")
            return false
        }

        //判断权限
        val checkResult = checkPermission(applicationContext.applicationContext, openCapabilityUri)
        Log.d(TAG, "checkAicrSendTravelMessagePermission checkResult: $checkResult, perceptionManager is null: ${perceptionManager == null}")
        // When the check returns anything but 0 (including -1002), permission is requested once
        // through requestPermission, and only a 0 reply counts as granted.
        val checkAicrSendTravelMessagePermission = when (checkResult) {
            0 -> {
                Log.d(TAG, "checkAicrSendTravelMessagePermission: already granted")
                true
            }
            else -> {
                val requestPermission =
                    requestPermission(applicationContext.applicationContext, openCapabilityUri, 10001)
                requestPermission == 0
            }
        }
        Log.d(TAG, "registerScreenPerception: $checkAicrSendTravelMessagePermission")
        if (!checkAicrSendTravelMessagePermission) {
            return false
        }
        //对于相同组合ID的已存在则判断为已注册
        if (perceptionManager.isCombinationExist("aicr_register_perception_for_travel_screen")) {
            Log.i(TAG, "registerScreenPerception: already registered")
            return true
        }

        // Subscribes to ScreenPerception "screen_content" atoms whose screen_type is one of the
        // values in TravelTypes.ticketTypes.
        val schemas: List<PerceptionManager.SchemaConfig> = listOf(
            PerceptionManager.SchemaConfig(
                "ScreenPerception",
                listOf(
                    PerceptionManager.AtomicConfig(
                        "screen_content",
                        listOf(
                            PerceptionManager.ArgumentConfig(
                                "screen_type",
                                TravelTypes.ticketTypes
                            )
                        )
                    )
                )
            )
        )
        val filteredDevice: Device = perceptionManager.buildFilteredDevice(schemas)

        //注册端侧能力
        val uri = Uri.parse("content://com.miui.personalassistant.provider.AicrMessageProvider")
        val result = perceptionManager.listenEvent(
            filteredDevice,
            uri,
            "aicr_register_perception_for_travel_screen"
        )

        val resultCode = result.getInt("result_code")
        // The false returned here flows back into registerPerception, which writes it as the
        // auto-add switch and skips the memory registration.
        if (resultCode != 0) {
            Log.e(TAG, "registerScreenPerception:error: resultCode: $resultCode")
            return false
        }
        Log.i(TAG, "registerScreenPerception:success")
        return true
    }
}
