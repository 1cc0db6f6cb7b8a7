/*
 * Resolves the device's rendering tier once and caches it for every later call. The numeric device
 * level maps directly to a tier. Any failure or unknown level falls back to a choice based on
 * device form.
 */
package com.miui.personalassistant.core.blur

import android.util.Log
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.DeviceUtils2

/**
 * 设备渲染性能分级提供器
 *
 * 全局单例，读取 [DeviceUtils2.getDeviceLevel] 返回的设备等级。
 * 第一次读取时缓存，后续直接返回缓存值。
 *
 * [DeviceUtils2.getDeviceLevel] 返回值与 Tier 的映射：
 *   1 → T1_LOW
 *   2 → T2_MID
 *   3 → T3_HIGH
 *   4 → T4_FLAGSHIP
 *  读取失败 / 其他  按设备特性回退
 */
object MaterialTierProvider {

    enum class Tier {
        T1_LOW,
        T2_MID,
        T3_HIGH,
        T4_FLAGSHIP,
    }

    /**
     * Stays null until the first getTier call fills it, and is never cleared afterwards.
     */
    private var currentTier: Tier? = null

    @JvmStatic
    fun getTier(): Tier {
        val cached = currentTier
        if (cached != null) {
            return cached
        }

        // An exception from the level lookup becomes -1, which takes the fallback branch.
        val fallback = runCatching { DeviceUtils2.getDeviceLevel() }.getOrDefault(-1)

        val tier = when (fallback) {
            1 -> Tier.T1_LOW
            2 -> Tier.T2_MID
            3 -> Tier.T3_HIGH
            4 -> Tier.T4_FLAGSHIP
            else -> {
                Log.i(TAG, "resolveTier: ues fallback.")
                // Foldable is checked before pad, so a device that is both gets T1_LOW; a
                // non-foldable pad gets T3_HIGH.
                if (DeviceUtils.isFoldable) {
                    Tier.T1_LOW
                } else if (DeviceUtils.isPadDisplay()) {
                    Tier.T3_HIGH
                } else {
                    Tier.T2_MID
                }
            }
        }
        // Fallback results are cached too, so the level lookup is not retried later.
        currentTier = tier
        Log.i(TAG, "resolveTier: $tier")
        return tier
    }

    private const val TAG = "MaterialTierProvider"

}
