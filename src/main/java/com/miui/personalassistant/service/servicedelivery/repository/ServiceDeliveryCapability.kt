/*
 * Decides, and caches, whether service delivery can run, by combining device-type rules, a
 * meta-data flag in the home package and a content-provider query. A separate flag, cached on its
 * own, covers the weather card. An answer is cached only when no lookup failed; lookups report
 * failure by setting isStateException under a ReentrantLock. Install or removal events clear the
 * matching caches on a background task.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.task2.TaskScheduler
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.PackageInstallReceiver
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

object ServiceDeliveryCapability : PackageInstallReceiver.OnPackageChangeListener {

    private const val TAG = "ServiceDeliveryCapability"
    private const val SUPPORT_SERVICE_DELIVER = "supportServiceDelivery"
    private const val SUPPORT_WEATHER_CARD_TO_SERVICE_DELIVERY = "support_weather_card_to_service_delivery"
    private const val SUPPORT_INTENTION = "supportIntention"

    /**
     * Holds the last computed answer, meaningful only while isAvailableServiceDeliveryStates is
     * true; the home pair below works the same way.
     */
    private var isSupportServiceDelivery = false
    private var isAvailableServiceDeliveryStates = false
    private var isHomeSupportServiceDelivery = false
    private var isAvailableHomeServiceDeliveryStates = false

    /**
     * Null means not yet known. It is set only after a lookup that did not fail, and is cleared
     * when the home package changes.
     */
    @Volatile
    private var weatherCardSupportResult: Boolean? = null

     private var lock = ReentrantLock()
    /**
     * Set by any lookup that throws or gets no reply. It is cleared only by
     * isSupportServiceDelivery, and the weather check restores it to its earlier value.
     */
    private var isStateException = false

    /**
     * The answer is the boolean "data" in the returned bundle, defaulting to false. A null bundle
     * or any exception also gives false and sets the failure flag, which keeps the overall answer
     * from being cached.
     */
    private fun checkMIAISupportServiceDelivery(): Boolean {
        try {
            val contentResolver = PAApplication.get().getApplicationContext()
                .getContentResolver()
            val result = contentResolver.call(
                "com.xiaomi.zalneza.intention.AssistantContentProvider",
                SUPPORT_INTENTION,
                null,
                null
            )
            if (result == null) {
                lock.withLock { isStateException = true }
                AppLog.info(TAG, "result null")
                return false
            }
            val code = result.getInt("code")
            val message = result.getString("message", "")
            val isMIAISupport = result.getBoolean("data", false)
            AppLog.info(TAG, "code:$code message:$message isMIAISupport:$isMIAISupport")
            return isMIAISupport
        } catch (e: Exception) {
            lock.withLock { isStateException = true }
            AppLog.errorWithException(TAG, "checkMIAISupportServiceDelivery", e)
            return false
        }
    }

    /**
     * A missing meta-data bundle or key gives false with no failure. An exception, such as the
     * package not being found, gives false and sets isStateException.
     */
    private fun checkMetaDataCapability(packageName: String, key: String): Boolean {
        try {
            val appInfo =
                PAApplication.get().getApplicationContext().getPackageManager()
                    .getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
            val bundle = appInfo.metaData
            val support = bundle?.getBoolean(key) ?: false
            AppLog.info(TAG, "checkMetaDataCapability key=$key support=$support")
            return support
        } catch (e: Exception) {
            lock.withLock { isStateException = true }
            AppLog.errorWithException(TAG, "checkMetaDataCapability", e)
            return false
        }
    }

    private fun checkServiceDeliveryCapability(packageName: String): Boolean {
        return checkMetaDataCapability(packageName, SUPPORT_SERVICE_DELIVER)
    }

    /**
     * Order matters: the cache comes first, then device-type rules return false with no lookup.
     * The provider is queried only when the home check passed, because && short-circuits; a phone
     * whose home lacks the flag gets false after one meta-data read.
     */
    private fun isSupportServiceDeliveryInternal(): Boolean {
        if (isAvailableServiceDeliveryStates) {
            return isSupportServiceDelivery
        }
        //关闭折叠屏
        if (DeviceUtils.isFoldable) {
            return false
        }
        //仅折叠屏设备和手机支持
        if (!DeviceUtils.isFoldableDevice() && !DeviceUtils.isPhone()) {
            return false
        }
        //load homeStatus
        val isHomeSupport = checkHomeIsSupportServiceDelivery()
        //check AICR is support
        return isHomeSupport && checkMIAISupportServiceDelivery()
    }

    /**
     * The home result is cached only if isStateException is clear afterwards, and this includes a
     * flag left over from an earlier failure. Both the object monitor and the lock are reentrant,
     * so the nested call from the internal check goes through.
     */
    @Synchronized
    fun checkHomeIsSupportServiceDelivery(): Boolean {
        if (isAvailableHomeServiceDeliveryStates) {
            return isHomeSupportServiceDelivery
        }
        val homeSupportServiceDelivery = checkServiceDeliveryCapability("com.miui.home")
        lock.withLock {
            isHomeSupportServiceDelivery = homeSupportServiceDelivery
            isAvailableHomeServiceDeliveryStates = !isStateException
            AppLog.info(
                TAG,
                "isHomeSupportServiceDelivery:$homeSupportServiceDelivery"
            )
        }
        return isHomeSupportServiceDelivery
    }

    /**
     * Double-checked read: the volatile field lets most calls return without taking the lock, and
     * the second check inside the lock stops two threads from both doing the lookup.
     */
    fun checkHomeIsSupportWeatherCardToServiceDelivery(): Boolean {
        // optimize DCL
        weatherCardSupportResult?.let {
            return it
        }

        return lock.withLock {
            weatherCardSupportResult?.let {
                return@withLock it
            }

            // The shared flag is saved and cleared so that this lookup's own failure can be seen.
            // It is then restored, so a failure pending from another check is not lost. A failed
            // lookup returns false uncached, so the next call retries.
            val previousStateException = isStateException
            isStateException = false
            val isSupportWeatherCardToServiceDelivery = checkMetaDataCapability(
                "com.miui.home",
                SUPPORT_WEATHER_CARD_TO_SERVICE_DELIVERY
            )
            val isWeatherLookupFailed = isStateException
            isStateException = previousStateException
            if (!isWeatherLookupFailed) {
                weatherCardSupportResult = isSupportWeatherCardToServiceDelivery
            }
            AppLog.info(
                TAG,
                "isHomeSupportWeatherCardToServiceDelivery:$isSupportWeatherCardToServiceDelivery"
            )
            return@withLock isSupportWeatherCardToServiceDelivery
        }
    }

    @Synchronized
    fun isSupportServiceDelivery(): Boolean {
        AppLog.info(
            TAG,
            "isSupportServiceDelivery :$isAvailableServiceDeliveryStates-$isSupportServiceDelivery"
        )
        if (isAvailableServiceDeliveryStates) {
            return isSupportServiceDelivery
        }
        // Computed under the lock. A failure during it shows up only through isStateException.
        lock.withLock {
            val serviceDeliveryCapability= isSupportServiceDeliveryInternal()
            // A flagged failure is reset and answered with false without caching, so the next call
            // retries. Otherwise the answer, including a false from the device-type rules, stays
            // cached until it is invalidated.
            if(isStateException){
                isStateException = false
                AppLog.error(TAG, "isSupportServiceDeliver isStateException:$isStateException")
                return false
            }
            isSupportServiceDelivery = serviceDeliveryCapability
            isAvailableServiceDeliveryStates = true
            AppLog.info(
                TAG,
                "isSupportServiceDelivery:$serviceDeliveryCapability isServiceDeliveryStatesDirty：true"
            )
        }
        return isSupportServiceDelivery
    }

    /**
     * The caches stay valid until the posted task runs. Only add and remove actions count: a home
     * change clears the overall, home and weather caches, and a change to the other watched
     * package clears only the overall cache.
     */
    override fun onAppChanged(
        action: String?,
        packageName: String?,
        bundle: Bundle?,
        isAppInteresting: Boolean
    ) {
        AppLog.info(TAG, "onAppChanged:$packageName action:${action}")
        TaskScheduler.post {
            if (action != Intent.ACTION_PACKAGE_REMOVED && action != Intent.ACTION_PACKAGE_ADDED) {
                return@post
            }
            lock.withLock {
                if ("com.miui.home" == packageName) {
                    isAvailableServiceDeliveryStates = false
                    isAvailableHomeServiceDeliveryStates = false
                    weatherCardSupportResult = null
                }
                if ("com.xiaomi.aicr" == packageName) {
                    isAvailableServiceDeliveryStates = false
                }
            }
        }
    }

    /**
     * Clears the overall and home caches later on TaskScheduler; the weather-card result is left
     * as it is.
     */
    fun resetServiceDeliveryStates() {
        TaskScheduler.post {
            lock.withLock {
                isSupportServiceDelivery = false
                isAvailableServiceDeliveryStates = false
                isHomeSupportServiceDelivery = false
                isAvailableHomeServiceDeliveryStates = false
            }
        }
    }
}
