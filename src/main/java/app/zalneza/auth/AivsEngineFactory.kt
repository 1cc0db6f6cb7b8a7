package app.zalneza.auth

import account.ExtendedAuthToken
import android.text.TextUtils
import android.util.Base64
import network2.OauthApiFactory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.api.Scopes
import com.miui.personalassistant.network.zalneza.api.Token
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.xiaomi.ai.android.core.AnonymousAuthEngine
import miui.accounts.ExtraAccountManager
import okhttp3.FormBody
import org.json.JSONException
import org.json.JSONObject
import torrolix.DataStoreWriter
import java.nio.charset.StandardCharsets
import java.util.HashMap

object AivsEngineFactory {

    /**
     * createEngine returns a new client without assigning this field.
     */
    @JvmField
    var engine: AnonymousAuthEngine? = null

    /**
     * Exchanges a scope code and the account's service token for an access token. It persists the
     * token and returns its access token, or "" when any step fails.
     */
    @JvmStatic
    fun fetchNewToken(): String? {
        var token: Token? = null
        AppLog.debug("ZalneZa_OauthInfoHelper", "getNewToken")
        val scopeCode: String? = try {
            val api =
                OauthApiFactory.instance.create(AccountApiHolder.ACCOUNT_API)
            val response = api.G()
            // Any value other than 200 yields an empty scope code, which skips the token request.
            if (response.a.d != 200) {
                AppLog.debug("ZalneZa_OauthInfoHelper", "getScopeCode: response code is not 200")
                ""
            } else {
                val scopes = response.b as Scopes?
                AppLog.debug("ZalneZa_OauthInfoHelper", "getScopeCode scopes=$scopes")
                if (scopes == null) {
                    AppLog.debug("ZalneZa_OauthInfoHelper", "getScopeCode: scopes is null")
                    ""
                } else if ("ok" == scopes.status && !TextUtils.isEmpty(scopes.code)) {
                    scopes.code
                } else {
                    AppLog.debug(
                        "ZalneZa_OauthInfoHelper",
                        "getCodeFromScopeResponse: scopes content is null"
                    )
                    ""
                }
            }
        } catch (e: Exception) {
            LogHelper.log("Exception-getScopeCode: ", e.message, "ZalneZa_OauthInfoHelper")
            ""
        }
        // An empty scope code skips the whole token exchange, and the method returns "".
        if (scopeCode != null && scopeCode.length != 0) {
            AppLog.debug("ZalneZa_OauthInfoHelper", "getToken")
            val xiaomiAccount = ExtraAccountManager.getXiaomiAccount(PAApplication.get())
            // Holds at most one entry, keyed by the account name, so the first entry read below is
            // the only one.
            var extendedAuthTokenMap: HashMap<String?, ExtendedAuthToken>? = null
            val sid = "oauth2.0"
            if (xiaomiAccount != null) {
                var extendedAuthToken: ExtendedAuthToken?
                try {
                    extendedAuthToken =
                        XiaomiAccountUtil.getAuthToken2(
                            PAApplication.get(),
                            xiaomiAccount,
                            sid
                        )
                } catch (e: Exception) {
                    AppLog.errorWithException(
                        "ZalneZa_OauthInfoHelper",
                        " getServiceToken exp",
                        e
                    )
                    extendedAuthToken = null
                }
                if (extendedAuthToken != null) {
                    extendedAuthTokenMap = HashMap<String?, ExtendedAuthToken>()
                    extendedAuthTokenMap.put(xiaomiAccount.name, extendedAuthToken)
                }
            }
            if (extendedAuthTokenMap != null && !extendedAuthTokenMap.isEmpty()) {
                val entry = extendedAuthTokenMap.entries.iterator().next()
                val uid = entry.key
                val extendedAuthToken = entry.value
                AppLog.info(
                    "ZalneZa_OauthInfoHelper",
                    "uid=$uid"
                )
                // An empty account name stops the exchange and leaves token null.
                if (TextUtils.isEmpty(uid)) {
                    AppLog.debug("ZalneZa_OauthInfoHelper", "uid or extendedAuthToken is null")
                } else {
                    // Builds the cookie for the token request. For example, sid "oauth2.0", token
                    // "abc" and uid "42" give "oauth2.0_serviceToken=abc;userId=42".
                    val cookieStr =
                        String.format(
                            "%s_serviceToken=%s;userId=%s",
                            *arrayOf<Any?>(sid, extendedAuthToken.authToken, uid)
                        )
                    val builder = FormBody.Builder()
                    builder.add("grant_type", "password")
                    builder.add("client_id", "YOUR_CLIENT_ID")
                    builder.add(
                        "client_secret",
                        "YOUR_CLIENT_SECRET"
                    )
                    builder.add("sid", "oauth2.0")
                    builder.add("code", scopeCode)
                    builder.add("user_id", uid)
                    builder.add("pt", "1")
                    val app = PAApplication.get()
                    val scopeData: String = try {
                        val scopeDateJson = JSONObject()
                        scopeDateJson.put("d", IdentifierHelper.getOaid(app))
                        // Flag 2 is Base64.NO_WRAP, so the encoded JSON has no line breaks to
                        // corrupt the form field. If the JSON cannot be built, scope_data is sent
                        // as an empty string rather than aborting the request.
                        Base64.encodeToString(
                            scopeDateJson.toString()
                                .toByteArray(StandardCharsets.UTF_8), 2
                        )
                    } catch (e: JSONException) {
                        AppLog.errorWithException(
                            "ZalneZa_OauthInfoHelper",
                            "calculateScopeDate error",
                            e
                        )
                        ""
                    }
                    builder.add("scope_data", scopeData)
                    val tokenResponse =
                        AccountApiHolder.ACCOUNT_API.issueToken(cookieStr, builder.build())
                            .execute()
                    // Only a 200 result is taken as a token. Anything else leaves token null and
                    // the method returns "".
                    if (tokenResponse.code() == 200) {
                        AppLog.debug("ZalneZa_OauthInfoHelper", "getToken success")
                        token = tokenResponse.body() as Token?
                    }
                }
            } else {
                AppLog.debug("ZalneZa_OauthInfoHelper", "service token is null")
            }
        }
        if (token != null) {
            // The current account name and the request time in milliseconds are stored with the
            // token before it is saved as JSON under zalneza_auth_token.
            token.userId = ExtraAccountManager.getXiaomiAccount(PAApplication.get()).name
            token.requestTime = System.currentTimeMillis()
            DataStoreWriter.putString(
                "zalneza_auth_token",
                JsonHelper.GSON.toJson(token)
            )
            return token.access_token
        }
        // Every failure path returns an empty string rather than null.
        return ""
    }

    /**
     * The engine is the AI voice service's client, an outside host: only its anonymous
     * authorization is read here (see ZalneZaAuthUtils), so a plain stand-in takes its place.
     */
    @JvmStatic
    fun createEngine(): AnonymousAuthEngine {
        return AnonymousAuthEngine(PAApplication.get())
    }
}
