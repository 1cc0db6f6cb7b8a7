/*
 * Asks umeCenter for the bound account's priority list and turns each entry into a start time in
 * seconds, writing the result into the caller's reference. Nothing is written when bind info is
 * missing or ume authority is denied, and a null or empty list writes null.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.content.Context
import android.provider.Settings
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil
import kotlin.jvm.internal.Ref

internal suspend fun TravelDataRepository.tryGetUmeTravelTimeListBlock(
    umeTravelTimeList: Ref.ObjectRef<List<Long>?>,
) {
    val umeBindInfo = authority.umeBindInfo.get()
    if (umeBindInfo != null && authority.isUmeAuthority()) {
        val center = umeCenter
        val clientSecret = umeBindInfo.clientSecret ?: ""
        // 懒加载 android_id
        val context: Context? = TravelCenter.appContext
        if (TravelDeviceUtil.androidId.isEmpty() && context != null) {
            synchronized(TravelDeviceUtil.androidId) {
                if (TravelDeviceUtil.androidId.isEmpty()) {
                    TravelDeviceUtil.androidId =
                        Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                }
            }
        }
        umeTravelTimeList.element = center.getUmeDataPriorityList(
            clientSecret,
            TravelDeviceUtil.androidId
        )?.takeIf {
            it.isNotEmpty()
        }?.let { list ->
            val currentTimeMillis = System.currentTimeMillis()
            val stampedList = mutableListOf<Long>()

            // 每个优先级间隔 10 分钟 再加 5 分钟零 1 秒 结果换算成秒
            list.forEach { i ->
                val addedTimeStamp = currentTimeMillis + i * 600000L
                val addedTimeStamp5Mins = addedTimeStamp + 300000L + 1000L
                stampedList.add(addedTimeStamp5Mins / 1000)
            }

            stampedList
        }
    }
}
