/*
 * Unbinds the device from the crgt service with up to three tries, then reports failure once if
 * none succeeded. unbind first caches the Android ID in DeviceIdCache. Each try then fetches a
 * fresh verify code and auth code before running an UnbindAttempt under a 5 s timeout. The shared
 * BooleanRef lets a successful attempt end the loop.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.provider.Settings
import android.util.Log

import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager
import com.miui.personalassistant.travelservice.util.DeviceIdCache

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeoutOrNull

internal class UnbindCrgtTask(
    private val activity: Activity,
    private val listener: OnCrgtUnbindListener
) {
    suspend fun unbind() {
        val context = activity.applicationContext
        // The check is repeated inside the lock so a value another caller already stored is kept;
        // a null setting is stored as an empty string.
        if (DeviceIdCache.androidId.isEmpty() && context != null) {
            synchronized(DeviceIdCache.androidId) {
                if (DeviceIdCache.androidId.isEmpty()) {
                    DeviceIdCache.androidId = Settings.Secure.getString(context.contentResolver, "android_id") ?: ""
                }
            }
        }
        val deviceId = DeviceIdCache.androidId
        Log.i(TAG, "unbind crgt, deviceId = $deviceId")
        val isSuccessful = Ref.BooleanRef()
        for (i in 0 until 3) {
            if (isSuccessful.element) break
            try {
                val deviceInfo = CrgtTravelDataManager.getVerifyCode("2", deviceId, activity)
                // An empty verify code or a null auth code throws into the catch below, which uses
                // up this try.
                if (deviceInfo.isEmpty()) throw IllegalStateException("deviceInfo is empty")
                val authCode = AppDownloadRepository.getAuthCode(activity) ?: throw IllegalStateException("authCode is null")

                // A timed-out attempt returns null here instead of throwing, so the loop moves on
                // to the next try.
                withTimeoutOrNull(5000L) {
                    UnbindAttempt(
                        isSuccessful,
                        listener,
                        authCode,
                        deviceId,
                        deviceInfo,
                        activity,
                        i
                    ).run()
                }
            } catch (e: Throwable) {
                // Rethrows if the calling coroutine was cancelled, so cancellation is not
                // swallowed as an ordinary failed try.
                currentCoroutineContext().ensureActive()
                Log.e(TAG, "unbind crgt exception (" + i + "): " + e.message)
            }
        }
        if (!isSuccessful.element) {
            Log.i(TAG, "unbind crgt failed after attempts")
            listener.onUnbindFailure()
        }
    }

    companion object {
        private const val TAG = "Travel.CpCrgtBindHelper"
    }
}
