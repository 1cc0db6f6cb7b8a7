/*
 * Returns an access token for the rail API. It first uses the in-memory copy while that copy is
 * unexpired. Otherwise it reads the token and its expiry from MMKV under per-account keys, and if
 * those are missing or expired it requests a new token on an IO coroutine. The calling thread
 * blocks on a latch for up to three seconds, then returns whatever token holds at that moment. The
 * fields are volatile because the background coroutine writes them while the caller reads them.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.personalassistant.travelservice.datacenter.authority.StringEncryptUtils
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import crgtapi.CrgtApiService
import crgtservice.CrgtServiceProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CrgtTokenManager {
    @Volatile
    var token: String = ""
    @Volatile
    var expiredTime: Long = Long.MIN_VALUE // 过期时间的时间戳，用于判断旧token是否已经过期

    /**
     * @WorkerThread get token from storage or remote
     */
    @WorkerThread
    fun getToken(): String {
        val currentTime = System.currentTimeMillis()
        if (token.isNotEmpty() && currentTime <= expiredTime) {
            return token
        }
        // An empty key means there is no account hash. Token then becomes empty and expiry becomes
        // 0, which forces the remote request.
        val keyToken = readStorageKey(CRGT_TOKEN_STORAGE_KEY)
        token = (if (keyToken.isNotEmpty()) {
            TravelMMKVHelper.getInstance().getString(keyToken)
        } else {
            null
        }) ?: ""
        val keyExpiredTime = readStorageKey(CRGT_TOKEN_PERIOD_STORAGE_KEY)
        expiredTime = if (keyExpiredTime.isNotEmpty()) {
            TravelMMKVHelper.getInstance().getLong(keyExpiredTime, 0L)
        } else {
            0L
        }
        val countDownLatch = CountDownLatch(1)
        // The latch is released at once when stored values are valid, so await does not wait.
        if (token.isNotEmpty() && currentTime <= expiredTime) {
            countDownLatch.countDown()
        } else {
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // Lazily create the shared service provider
                    if (CrgtServiceProvider.instance == null) {
                        // The second null check inside the lock stops two racing coroutines from
                        // each creating a provider.
                        synchronized(CrgtServiceProvider::class.java) {
                            if (CrgtServiceProvider.instance == null) {
                                CrgtServiceProvider.instance = CrgtServiceProvider()
                            }
                        }
                    }
                    val serviceProvider = CrgtServiceProvider.instance!!
                    val tokenService = serviceProvider.getService() as CrgtApiService?
                    val httpRes = tokenService?.requestToken()
                    token = httpRes?.token ?: ""
                    // A missing deadline stores the minimum value, so the next call requests
                    // again.
                    expiredTime = httpRes?.deadline ?: Long.MIN_VALUE
                    TravelMMKVHelper.getInstance().put(keyToken, token, true)
                    TravelMMKVHelper.getInstance().put(keyExpiredTime, expiredTime, false)
                    Log.i(TAG, "request crgt token success")
                } catch (e: Exception) {
                    Log.e(TAG, "request crgt token fail err msg ${e.message ?: ""}")
                    // Clearing on failure makes the next call retry the request rather than reuse
                    // a bad token.
                    token = ""
                    expiredTime = Long.MIN_VALUE
                } finally {
                    countDownLatch.countDown()
                }
            }
        }
        // After a timeout this returns the value read from storage, possibly empty or expired. The
        // coroutine may still overwrite the fields later.
        countDownLatch.await(3, TimeUnit.SECONDS)
        return token
    }

    /**
     * @return if empty, an abnormal scene
     */
    private fun readStorageKey(storageKey: String): String {
        // Suffixing keys with the account hash gives each account its own entries, for example
        // "crgt_mmkv_token_" followed by the hash.
        val openIdHash = StringEncryptUtils.getOpenIdHash()
        if (openIdHash.isEmpty()) {
            Log.e(TAG, "acc openId is empty")
            return ""
        }
        return "${storageKey}_$openIdHash"
    }

    companion object {
        private const val TAG = "travelService_CrgtTokenManager"
        private const val CRGT_TOKEN_STORAGE_KEY = "crgt_mmkv_token"
        private const val CRGT_TOKEN_PERIOD_STORAGE_KEY = "crgt_mmkv_expired_time"
    }
}
