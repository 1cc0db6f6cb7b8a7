/*
 * Builds the authorization string sent with requests and reads the access token back out of it.
 * getAuthentication uses the engine's description when no account is signed in and
 * getAccountAuthorization otherwise. getAccountAuthorization reuses the token cached in
 * preferences while it belongs to the current account and is not near expiry, and fetches a new
 * one otherwise. It then formats the token together with a Base64 scope built from the device
 * OAID. Both the account path and the no-account path throw when called on the main thread.
 */
package zalneza.auth

import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import androidx.annotation.WorkerThread
import app.zalneza.auth.AivsEngineFactory
import app.privacy.PreferenceStore
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.api.Token
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIdUtils
import kotlin.random.Random
import miui.accounts.ExtraAccountManager
import torrolix.DataStoreWriter

object ZalneZaAuthUtils {

    @JvmStatic
    fun getAccessToken(): String {
        // Any exception is logged and turns into an empty result, including the main-thread
        // IllegalArgumentException from getAccountAuthorization.
        try {
            val authentication = getAccountAuthorization()
            if (!TextUtils.isEmpty(authentication)) {
                var accessTokenPosition = authentication.indexOf("access_token")
                if (accessTokenPosition <= 0 && accessTokenPosition >= authentication.length) {
                    return ""
                }
                // skip "access_token:"
                accessTokenPosition += 13
                // access_token is the last field of the formatted string, so everything after its
                // label is the token.
                val tmp = authentication.substring(accessTokenPosition)
                return tmp.trim()
            }
        } catch (e: Exception) {
            AppLog.errorWithException("AuthenticationUtils", "getAccessTokenBlock error", e)
        }
        return ""
    }

    @WorkerThread
    @JvmStatic
    fun getAuthentication(): String {
        var auth: String? = ""
        val xiaomiAccount = ExtraAccountManager.getXiaomiAccount(PAApplication.instance)
        if (xiaomiAccount == null) {
            auth = getNoAccountAuthentication()
        } else {
            auth = getAccountAuthorization()
        }
        // An empty result is only logged, and callers get an empty string, never null.
        if (TextUtils.isEmpty(auth)) {
            AppLog.warning("AuthenticationUtils", "getAuth empty")
        }
        return auth ?: ""
    }

    private fun getNoAccountAuthentication(): String? {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            AppLog.info("AuthenticationUtils", "error getNoAccountAuthentication main thread")
            throw IllegalArgumentException("Method call should not happen from the main thread.")
        }
        // The engine is created once and kept on AivsEngineFactory, so later calls reuse it.
        if (AivsEngineFactory.engine == null) {
            AivsEngineFactory.engine = AivsEngineFactory.createEngine()
        }
        val engine = AivsEngineFactory.engine
        return engine?.describe() ?: ""
    }

    @JvmStatic
    fun getAccountAuthorization(): String {
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            AppLog.info("AuthenticationUtils", "error getAccountAuthentication main thread")
            throw IllegalArgumentException("Method call should not happen from the main thread.")
        }
        AppLog.info("ZalneZa_OauthInfoHelper", "getAccountAuthorization")

        var aivsToken: String? = null
        val prefs = PreferenceStore.prefs
        val valueOld = prefs.getString("zalneza_auth_token", "")
        // When no token is cached, a new one is fetched without any expiry check.
        if (valueOld.isNullOrEmpty()) {
            aivsToken = AivsEngineFactory.fetchNewToken()
        } else {
            val tokenBean = JsonHelper.GSON.fromJson(valueOld, Token::class.java)
            val account = ExtraAccountManager.getXiaomiAccount(PAApplication.instance)
            // A token cached for another account, or cached while no account is signed in, is
            // replaced by a freshly fetched one.
            if (account == null || account.name != tokenBean.userId) {
                aivsToken = AivsEngineFactory.fetchNewToken()
            } else {
                val currentTimeMillis = System.currentTimeMillis()
                val expire = tokenBean.expires_in
                // The random factor, 1 to 10 inclusive, is drawn once and persisted, so every
                // later call uses the same value.
                var t = PreferenceStore.prefs.getLong("zalneza_oauth_expire", -1)
                if (t < 0) {
                    val randomInt = Random.nextInt(1, 11)
                    t = randomInt.toLong()
                    DataStoreWriter.putLong("zalneza_oauth_expire", t)
                }
                AppLog.info("ZalneZa_OauthInfoHelper", "getExpireTime randomInt=" + t)
                // The token is treated as expired a random amount of time before its real expiry
                val unit: Int
                // Example with a stored factor of 3: expires_in of 7200 s gives 6 × 60 = 360 s
                // early, 3 days gives 3 × 7200 = 21600 s (6 hours) early, and 30 days gives 3 ×
                // 86400 s (3 days) early. The doubling changes only the local copy, not the stored
                // factor.
                if (expire < 24 * 60 * 60) {
                    t *= 2
                    unit = 60
                } else if (expire < 10 * 24 * 60 * 60) {
                    unit = 2 * 60 * 60
                } else {
                    unit = 24 * 60 * 60
                }
                val forceExpire = t * unit
                // expires_in is in seconds and requestTime in milliseconds. For example,
                // requestTime R with expires_in 7200 and forceExpire 360 gives R + 6840000 ms.
                val expireTimeMils = tokenBean.expires_in * 1000L + tokenBean.requestTime - forceExpire * 1000L
                AppLog.info("ZalneZa_OauthInfoHelper", "time= ${TimeUtils.getFormatTimeString(expireTimeMils)},reqTime=${TimeUtils.getFormatTimeString(tokenBean.requestTime)}, expires_in=${tokenBean.expires_in}")
                aivsToken = if (expireTimeMils < currentTimeMillis) {
                    AivsEngineFactory.fetchNewToken()
                } else {
                    tokenBean.access_token
                }
            }
        }

        val scopeData: String? = run {
            // The OAID is wrapped in a small JSON object and then encoded URL-safe, without
            // padding or line breaks.
            val formatData = String.format("{\"d\":\"%s\"}", DeviceIdUtils.getOaid(PAApplication.instance))
            Base64.encodeToString(
                formatData.toByteArray(Charsets.UTF_8),
                Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE
            )
        }
        val format = String.format(
            "%s app_id:%s,scope_data:%s,access_token:%s",
            "DO-TOKEN-V1",
            "YOUR_APP_ID",
            scopeData,
            aivsToken ?: "",
        )
        return format
    }
}
