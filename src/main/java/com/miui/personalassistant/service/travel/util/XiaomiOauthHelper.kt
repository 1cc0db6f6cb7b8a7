/*
 * Gets an open id through an OAuth authorization-code flow. OauthManager is asked for a code on
 * the main thread, and the wait for its result happens on IO. The code is then exchanged at the
 * token endpoint, and the open id is parsed from the JSON reply. The Gson instance and the
 * Retrofit API are each created lazily once and reused by every call. Each checked failure, such
 * as a missing code, an HTTP error status, an empty body or an absent open id, is logged where it
 * occurs and ends in a null return.
 */
package com.miui.personalassistant.service.travel.util

import android.app.Activity
import android.util.Log
import auth.OauthCodeResult
import com.google.gson.Gson
import com.miui.personalassistant.service.travel.bean.AccessTokenResponse
import com.miui.personalassistant.utils.AppLog2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

object XiaomiOauthHelper {

    private const val TAG = "Travel.XiaomiOauthHelper"

    private const val CLIENT_ID_MIFLIGHT = 0L
    private const val REDIRECT_URI_MIFLIGHT = "https://api.12306.cn/openplatform/"

    /**
     * These casts assume the providers return these types; a mismatch throws ClassCastException on
     * first access.
     */
    private val lazyOpenIdApi = lazy { GsonProvider().invoke() as Gson }
    private val lazyOauthApi = lazy { AccountApiProvider().invoke() as XiaomiOauthApi }

    suspend fun getOpenId(activity: Activity?): String? {
        val oauthCode =
            getOathCode(
                activity = activity,
                clientId = CLIENT_ID_MIFLIGHT,
                redirectUri = REDIRECT_URI_MIFLIGHT
            )
        // Without a code, no network request is made.
        if (oauthCode == null) return null

        AppLog2.debugLog(TAG, "getOpenId12306 -> authCode received")
        // The token request uses the blocking execute(), so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            requestAccessTokenAndOpenId(oauthCode)
        }
    }

    private suspend fun requestAccessTokenAndOpenId(authCode: String): String? {
        fun parseTokenResponse(response: Response<ResponseBody>): String? {
            val rawCode = response.code()
            // Checks the raw OkHttp response, so any non-2xx status, such as 401, returns null
            // here.
            if (!response.raw().isSuccessful) {
                Log.e(TAG, "requestAccessTokenAndOpenId failed: code = $rawCode, message = ${response.raw().message}")
                return null
            }

            // string() consumes the OkHttp body, which can be read only once.
            val responseBody = response.body()?.string()
            if (responseBody.isNullOrEmpty()) {
                Log.e(TAG, "requestAccessTokenAndOpenId failed: responseStr is empty.")
                return null
            }

            // Remove the "&&&START&&&" marker before the body is used.
            return if (responseBody.contains("&&&START&&&")) {
                responseBody.replace("&&&START&&&", "")
            } else {
                responseBody
            }
        }

        // execute() runs synchronously and throws on a network failure; nothing here catches that,
        // so it reaches the caller.
        val response = lazyOauthApi.value.requestAccessToken(
            clientId = CLIENT_ID_MIFLIGHT,
            clientSecret = "none",
            redirectUri = REDIRECT_URI_MIFLIGHT,
            grantType = "authorization_code",
            code = authCode
        ).execute()
        val responseBody = parseTokenResponse(response) ?: return null

        @Suppress("DEPRECATION")
        val openId =
            lazyOpenIdApi.value.fromJson(responseBody, AccessTokenResponse::class.java)?.openId
        if (!openId.isNullOrEmpty()) {
            AppLog2.debugLog(TAG, "requestAccessTokenAndOpenId success: openId = $openId")
            return openId
        }
        return null
    }

    /**
     * Returns the code only when a result exists, carries no error and has data; an error wins
     * even if data is also present.
     */
    suspend fun getOathCode(
        activity: Activity?,
        clientId: Long,
        redirectUri: String
    ): String? {
        val oauthCodeResult = getOauthCode(activity, clientId, redirectUri)
        if (oauthCodeResult == null) {
            Log.e(TAG, "getOathCode failed: oauthCodeResult = null")
            return null
        }

        val resultError = oauthCodeResult.error
        if (resultError != null) {
            Log.e(TAG, "getOathCode -> getOauthCode err: errCode = ${resultError.errCode}, errMsg = ${resultError.errMsg}")
            return null
        }

        val resultData = oauthCodeResult.data
        return resultData?.code
    }

    private suspend fun getOauthCode(
        activity: Activity?,
        clientId: Long,
        redirectUri: String
    ): OauthCodeResult? {
        // Only the creation of the future runs on the main thread; resolving it is moved to IO
        // below.
        val oauthCodeFuture = withContext(Dispatchers.Main) {
            OauthManager.oauthCodeFuture(
                clientId = clientId,
                redirectUri = redirectUri,
                activity = activity
            )
        }
        return withContext(Dispatchers.IO) {
            oauthCodeFuture.resolveAuthResult()
        }
    }
}
