/*
 * Initializes the travel SDK at most once successfully per process and queries user bind status.
 * Both paths use an Android ID that is cached lazily in DeviceIdCache.
 */
package travel

import android.provider.Settings
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.travel.network.TravelBindResultCallback
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.config.DebugConfig
import com.miui.personalassistant.travelservice.datacenter.authority.getXiaomiAccountOpenIdBg
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceIds
import com.norsabex.flightsdk.external.UmeSDKManager
import com.norsabex.flightsdk.external.util.UmeTravelTracker

private const val TAG = "travelService_SDKManager"

object UmeSdkInitializer {

    /**
     * Volatile so that the unlocked check in init sees a value written by another thread inside
     * the lock.
     */
    @JvmField
    @Volatile
    var initialized = false

    @JvmStatic
    fun queryBindStatus(context: PAApplication, mobileSource: String, callback: TravelBindResultCallback?) {
        // Lazily cache the Android ID
        if (DeviceIdCache.androidId.isEmpty()) {
            synchronized(DeviceIdCache.androidId) {
                if (DeviceIdCache.androidId.isEmpty()) {
                    // A null result is stored as empty, so the next call looks the ID up again.
                    DeviceIdCache.androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                }
            }
        }
        // Does not check initialized, and passes the cached ID even when it is still empty.
        UmeSDKManager.queryUmeUserBindStatus(mobileSource, DeviceIdCache.androidId, callback)
    }

    fun init(application: PAApplication, umeAppId: String) {
        if (initialized) return

        synchronized(this) {
            if (initialized) return
            // Set from the outcome of the block: any exception leaves it false, so a later init
            // call tries again.
            initialized = try {
                val oaid = DeviceIds.getOAID(application)
                // Lazily cache the Android ID
                if (DeviceIdCache.androidId.isEmpty()) {
                    synchronized(DeviceIdCache.androidId) {
                        if (DeviceIdCache.androidId.isEmpty()) {
                            DeviceIdCache.androidId = Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                        }
                    }
                }
                val androidId = DeviceIdCache.androidId
                // The OAID, Android ID and account open ID are all gathered inside the try, so a
                // failure in any of them also counts as a failed init.
                val cpInfo = getXiaomiAccountOpenIdBg()
                val cloudSource = TravelCenter.cloudSource
                UmeSDKManager.init(
                    application,
                    umeAppId,
                    oaid,
                    androidId,
                    cpInfo,
                    cloudSource,
                    DebugConfig.HTTP_STAGING,
                    DebugLog.debugEnabled,
                    FocusNotificationProvider(application)
                )
                Log.i(TAG, "init ume sdk success isDevEnv $cloudSource")
                true
            } catch (e: Exception) {
                Log.e(TAG, "init ume sdk failure err msg ${e.message ?: ""}")
                false
            }

            // Runs after each attempt, whether it succeeded or failed. It installs a tracker only
            // when none is injected yet, so retries do not replace it.
            if (!UmeTravelTracker.isTrackerInjected()) {
                val trackAgent = TravelEventTracker()
                UmeTravelTracker.setTracker(trackAgent)
            }
        }
    }
}
