/*
 * Builds the authorization header string for requests. With a signed-in account it comes from a
 * cached or freshly fetched OAuth token, and without one from the AIVS engine's describe() result.
 * getAuthentication picks the path, getAccountAuthentication assembles the "DO-TOKEN-V1
 * app_id:…,scope_data:…,access_token:…" string, and getAccessTokenBlock cuts the token back out of
 * it. The token is cached as JSON in preferences, and a random factor, also persisted, sets how
 * early before expiry a new token is fetched.
 */
package app.auth

import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.WorkerThread
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.api.Token
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import kotlin.random.Random
import miui.accounts.ExtraAccountManager
import app.zalneza.auth.AivsEngineFactory

object AuthenticationUtils {

    @WorkerThread
    @JvmStatic
    fun getAuthentication(): String {
        // An account returned by ExtraAccountManager selects the token path; otherwise the
        // engine's describe() result is used, or an empty string when no engine exists.
        val authentication: String = if (ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null) {
            getAccountAuthentication()
        } else {
            Looper.getMainLooper().run {
                // The message lambda logs and throws IllegalArgumentException itself, so a
                // main-thread call fails here; the account path makes the same check.
                check(thread !== Thread.currentThread()) {
                    "error getNoAccountAuthentication main thread".also { AppLog.info("AuthenticationUtils", it) }
                    throw IllegalArgumentException("Method call should not happen from the main thread.")
                }
            }
            // The engine is created lazily on first use and kept in AivsEngineFactory.engine for
            // later calls.
            if (AivsEngineFactory.engine == null) {
                AivsEngineFactory.engine = AivsEngineFactory.createEngine()
            }
            val invoke = AivsEngineFactory.engine
            invoke?.describe() ?: ""
        }
        // An empty result is only logged and still returned, so callers must handle an empty
        // header.
        if (TextUtils.isEmpty(authentication)) {
            AppLog.warning("AuthenticationUtils", "getAuth empty")
        }
        return authentication
    }

    @JvmStatic
    fun getAccessTokenBlock(): String {
        return try {
            // The token is the last field of the header, so everything after the 13-character
            // "access_token:" label is the token: "…,access_token:abc" yields "abc". Any
            // exception, including the main-thread check, yields an empty string.
            val accountAuthentication = getAccountAuthentication()
            if (!TextUtils.isEmpty(accountAuthentication)) {
                val indexOf = accountAuthentication.indexOf("access_token")
                if (indexOf > 0 || indexOf < accountAuthentication.length) {
                    // skip "access_token:"
                    val substring =
                        accountAuthentication.substring(indexOf + 13)
                    substring.trim()
                } else {
                    ""
                }
            } else {
                ""
            }
        } catch (e: java.lang.Exception) {
            AppLog.errorWithException("AuthenticationUtils", "getAccessTokenBlock error", e)
            ""
        }
    }

    @JvmStatic
    fun getAccountAuthentication(): String {
        Looper.getMainLooper().run {
            check(thread !== Thread.currentThread()) {
                "error getAccountAuthentication main thread".also { AppLog.info("AuthenticationUtils", it) }
                throw IllegalArgumentException("Method call should not happen from the main thread.")
            }
        }
        AppLog.info("ZalneZa_OauthInfoHelper", "getAccountAuthorization")
        // Falls back to AivsEngineFactory.fetchNewToken() when no token is stored, when the token belongs
        // to another account, or when its refresh point has passed.
        val string: String? = PreferenceUtils.preferences.getString("zalneza_auth_token", "")
        var token: String? = null
        if (!(string == null || string.length == 0)) {
            val tokenInfo: Token = JsonUtils.GSON.fromJson(string,Token::class.java)
            val xiaomiAccount = ExtraAccountManager.getXiaomiAccount(PAApplication.instance)
            // The stored token is reused only when its userId matches the account name; otherwise
            // a new one is fetched.
            if (xiaomiAccount != null && xiaomiAccount.name == tokenInfo.userId) {
                val expires_in: Long = tokenInfo.expires_in
                var random123 = PreferenceUtils.preferences.getLong("zalneza_oauth_expire", -1L)
                if (random123 < 0L) {
                    // A factor from 1 to 10 is drawn once and persisted so the refresh point stays
                    // stable across calls; the doubling for short-lived tokens below changes only
                    // the local copy.
                    random123 = Random.nextInt(1, 11).toLong()
                    DataStoreWriter.putLong("zalneza_oauth_expire", random123)
                }
                AppLog.info("ZalneZa_OauthInfoHelper", "getExpireTime randomInt=$random123")
                val random456: Int = if (expires_in < 86400L) {
                    60.also { random123 *= 2L}
                } else if (expires_in < 864000L) {
                    3600 * 2
                } else {
                    3600 * 24
                }
                // Refresh point = request time + lifetime − factor × step, in milliseconds.
                // Example: expires_in 2592000 gives an 86400 s step, so factor 3 refreshes 3 days
                // early; expires_in 7200 with factor 4 refreshes 8 × 60 = 480 s early.
                val epochMilli: Long = tokenInfo.requestTime + tokenInfo.expires_in * 1000L - (random123 * random456) * 1000L
                val formatTimeString: String = TimeUtils.getFormatTimeString(epochMilli)
                val formatTimeString2: String = TimeUtils.getFormatTimeString(tokenInfo.requestTime)
                val expires_in2: Long = tokenInfo.expires_in
                AppLog.info("ZalneZa_OauthInfoHelper", "time= $formatTimeString,reqTime=$formatTimeString2, expires_in=$expires_in2")
                token = if (epochMilli < System.currentTimeMillis()) {
                    AivsEngineFactory.fetchNewToken()
                } else {
                    tokenInfo.access_token
                }
            } else {
                token = AivsEngineFactory.fetchNewToken()
            }
        } else {
            token = AivsEngineFactory.fetchNewToken()
        }
        val deviceId = DeviceIds.getDeviceId(PAApplication.instance)
        val encodeToString = //Základ64
            Base64.encodeToString(String.format("{\"d\":\"%s\"}", deviceId).toByteArray(Charsets.UTF_8), 11)
        // A null token becomes an empty access_token field.
        return String.format(
            "%s app_id:%s,scope_data:%s,access_token:%s",
            "DO-TOKEN-V1", "YOUR_APP_ID", encodeToString, token ?: ""
        )
    }
}
