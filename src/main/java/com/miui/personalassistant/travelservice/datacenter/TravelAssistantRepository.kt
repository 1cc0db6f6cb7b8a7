/*
 * Holds the travel assistant's switches, each read from or written to TravelMMKVHelper storage.
 * The auto-add switch is also exposed as LiveData so observers see changes.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.CommonUtils

/**
 * TravelAssistant数据仓库类，管理TravelAssistant相关的数据操作
 * 单例模式，负责TravelAssistant相关数据的读取、保存和更新
 */
object TravelAssistantRepository {
    private const val TAG = "TravelAssistantRepository"

    // 自动添加TravelAssistant开关
    val autoAddTravelEnabled = MutableLiveData(
        TravelMMKVHelper.getInstance().getBoolean("key_auto_add_travel_enabled", false)
    )
    /**
     * Same LiveData instance under a second name, so both always hold the same value.
     */
    val autoAddTravelEnabledLiveData = autoAddTravelEnabled

    object TravelSwitches {

        fun setAutoAddTravelEnabled(enabled: Boolean) {
            // postValue delivers the value later on the main thread, so observers may see it after
            // it has already been stored.
            autoAddTravelEnabled.postValue(enabled)
            TravelMMKVHelper.getInstance().put(enabled, "key_auto_add_travel_enabled", false)
        }

        fun isAutoAddDialogEnabled(): Boolean {
            return TravelCenter.application?.let {
                val versionCode = CommonUtils.getVersionCode(it, "com.miui.personalassistant")
                // The key includes the installed version code of the assistant package, so a flag
                // stored under one version reads as false after the version changes. Without an
                // application the result is false.
                val key = "key_auto_add_travel_dialog_negative_one_screen" + versionCode
                TravelMMKVHelper.getInstance().getBoolean(key, false)
            } ?: false
        }

        fun isTravelReminderEnabled(): Boolean {
            return TravelMMKVHelper.getInstance().getBoolean("key_travel_reminder_enabled", true)
        }

        fun isBackScreenReminderEnabled(): Boolean {
            return TravelMMKVHelper.getInstance().getBoolean("key_back_screen_travel_reminder_enabled", true)
        }

        fun isMiaiInstalled(context: Context): Boolean {
            var installed = false
            try {
                val appInfo = context.packageManager.getApplicationInfo(
                    "com.xiaomi.aicr", PackageManager.GET_META_DATA
                )
                // True only when the package exists and its meta-data holds a positive version
                // float. A missing package throws, is logged, and leaves the result false.
                if (null != appInfo.metaData && appInfo.metaData.containsKey("PERCEPTION_VERSION")) {
                    val miaiVersion = appInfo.metaData.getFloat("PERCEPTION_VERSION")
                    Log.d(TAG, "MIAI apk version: $miaiVersion")
                    if (miaiVersion > 0f) {
                        installed = true
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "MIAI apk not install")
            }
            return installed
        }
    }

}
