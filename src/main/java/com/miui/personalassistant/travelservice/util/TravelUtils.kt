package com.miui.personalassistant.travelservice.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.lanmeno.ai.foundation.perception.sdk.PerceptionManager

/**
 * The travel code's entry to the AI engine's capability provider (AiCheckHelper does the calls):
 * permissions, perception registration, and whether the reminder dialog and the order check may
 * run. Both handlers run on the main thread.
 */
object TravelUtils {
    @JvmField
    val AI_PERMISSION_URI: Uri = AiCheckHelper.openCapabilityUri

    @JvmField
    val handler: Handler = AiCheckHelper.mainHandler

    @JvmField
    val uiHandler: Handler = AiCheckHelper.mainHandler

    @JvmStatic
    fun requestAiPermission(context: Context, uri: Uri, capability: Int): Int =
        AiCheckHelper.requestPermission(context, uri, capability)

    @JvmStatic
    fun isAiSupported(): Boolean = AiCheckHelper.isSupportCapability()

    @JvmStatic
    fun isAiCtaAndPermissionGranted(): Boolean = AiCheckHelper.isPermissionStateGranted()

    @JvmStatic
    fun isTravelServiceAvailable(): Boolean = AiCheckHelper.isSupportCapability()

    @JvmStatic
    fun hasAutoAddPermission(): Boolean = AiCheckHelper.isAutoAddPermissionGranted()

    /** The engine may hand this app the messages it reads (the auto-add permission). */
    @JvmStatic
    fun canReadMessage(): Boolean = AiCheckHelper.isAutoAddPermissionGranted()

    @JvmStatic
    fun getPerceptionManager(): PerceptionManager? = AiCheckHelper.getPerceptionManager()

    @JvmStatic
    fun registerMemoryPerception() = AiCheckHelper.registerPerception()

    /** The auto-add prompt may show (permission, not yet on, cooldown passed, engine supports it). */
    @JvmStatic
    fun canShowTravelReminderDialog(): Boolean = AiCheckHelper.shouldAutoAddTravel()

    @JvmStatic
    fun canCheckTravelOrder(): Boolean = AiCheckHelper.shouldAutoAddTravel()

    /** With the engine's permission, keeps its registration in step with the user's auto-add switch. */
    @JvmStatic
    fun updateAicrSendMessageStatus() {
        if (TravelMMKVHelper.getInstance().getBoolean("key_auto_add_travel_enabled", false)) {
            AiCheckHelper.registerPerception()
        }
    }

    /** The auto-add prompt was closed: its cooldown starts now. */
    @JvmStatic
    fun onDialogDismiss() {
        TravelMMKVHelper.getInstance().put(System.currentTimeMillis(), "key_auto_add_travel_dialog_time", false)
    }
}
