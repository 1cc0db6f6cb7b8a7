/*
 * Obtains an OAuth access token for the signed-in account, and builds and starts a speech client.
 * fetchNewToken runs two requests in order: it asks the account API for a scope code, then uses
 * the account's service token as a cookie to post a password-grant form. On success it saves the
 * returned token as JSON. createEngine fills an AivsConfig with fixed connection, ASR, TTS,
 * tracking and auth values, then attaches managers, handler threads, tracking, timeouts,
 * certificates and network listeners to one SpeechClient before calling start(). The HTTP client,
 * disk cache and certificate manager are process-wide singletons guarded by initialized or started
 * flags, so a repeated call reuses their first setup.
 */
package app.zalneza.auth

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.appfunctions.y_2
import network2.OauthApi
import app.channel.AivsNativeBase
import app.channel.CacheCleanupListener
import engine.SessionStore
import engine.EventCache
import app.channel.InstructionHandler
import engine.InstructionManager
import app.channel.NetworkChangeCallback
import app.channel.PingManager
import app.channel.SettingsObserver
import app.channel.TrackHandlerCallback
import engine.TrackManager
import engine.MessageHandler
import app.util.DeviceIdentity
import app.util.HttpClientUtil
import app.util.PrefsUtil
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.AccountApiProvider
import com.miui.personalassistant.network.zalneza.api.Scopes
import com.miui.personalassistant.network.zalneza.api.Token
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.xiaomi.ai.android.capability.MIXEngineCapability
import com.xiaomi.ai.android.codec.AudioEncoder
import com.xiaomi.ai.android.core.CallbackDispatcher
import com.xiaomi.ai.android.core.CertManager
import com.xiaomi.ai.android.core.CertUpdateListener
import com.xiaomi.ai.android.core.SpeechClient
import com.xiaomi.ai.android.impl.ConnectionHandler
import com.xiaomi.ai.android.impl.EngineStateHandler
import com.xiaomi.ai.android.utils.NetworkUtils
import com.xiaomi.ai.android.vad.Vad
import com.xiaomi.ai.android.vad.Vad2
import com.xiaomi.ai.api.Settings
import com.xiaomi.ai.api.common.APIUtils
import com.xiaomi.ai.core.AivsConfig
import com.xiaomi.ai.core.ChannelSession
import interceptor.LoggingInterceptor
import json.JsonObjectNode
import logcat.LogcatLogger
import logging.Logger
import miui.accounts.ExtraAccountManager
import support.DataTracker
import monitor.NamedThreadFactory
import okhttp3.FormBody
import org.json.JSONException
import org.json.JSONObject
import torrolix.DataStoreWriter
import ai.KeepAlivePerfLog
import track.LimitedDiskCacheManager
import track.PerfReporter
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AivsEngineFactory {

    @JvmField
    var engine: SpeechClient? = null

    /**
     * Returns the new access token, or an empty string when any step fails. Each error is logged
     * and swallowed rather than thrown, so callers must treat an empty result as failure. Both
     * requests are made with execute() and their results are read in place, so the call waits for
     * both round trips.
     */
    @JvmStatic
    fun fetchNewToken(): String? {
        var token: Token? = null
        AppLog.debug("ZalneZa_OauthInfoHelper", "getNewToken")
        // First step: scopeCode holds the server's code only when the response is 200, the body is
        // present, status equals "ok" and code is non-empty. Every other outcome, including a
        // thrown exception, becomes an empty string.
        val scopeCode: String? = try {
            val api =
                OauthApi.OauthApiFactory.create(AccountApiProvider.accountApi)
            val response = api.execute()
            if (response.code() != 200) {
                AppLog.debug("ZalneZa_OauthInfoHelper", "getScopeCode: response code is not 200")
                ""
            } else {
                val scopes = response.body() as Scopes?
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
        // An empty scope code skips the whole second request and leaves token null, so the method
        // falls through to the empty-string return.
        if (scopeCode != null && scopeCode.length != 0) {
            AppLog.debug("ZalneZa_OauthInfoHelper", "getToken")
            // A null account skips the service-token fetch, leaves the map null and ends in the
            // "service token is null" log.
            val xiaomiAccount = ExtraAccountManager.getXiaomiAccount(PAApplication.get())
            // Holds at most one entry, keyed by the account name. It stays null when there is no
            // account or when the service-token fetch throws or returns null.
            var extendedAuthTokenMap: HashMap<String?, ExtendedAuthToken>? = null
            // The same sid names the service token being requested and prefixes the cookie key
            // built below.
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
                    // A failed fetch is handled like a missing token: the map is never created.
                    extendedAuthToken = null
                }
                if (extendedAuthToken != null) {
                    extendedAuthTokenMap = HashMap<String?, ExtendedAuthToken>()
                    extendedAuthTokenMap.put(xiaomiAccount.name, extendedAuthToken)
                }
            }
            if (extendedAuthTokenMap != null && !extendedAuthTokenMap.isEmpty()) {
                // The map gets exactly one put, so its first entry is the account just looked up
                // and its token.
                val entry = extendedAuthTokenMap.entries.iterator().next()
                val uid = entry.key
                val extendedAuthToken = entry.value
                AppLog.info(
                    "ZalneZa_OauthInfoHelper",
                    "uid=$uid"
                )
                // An empty account name stops here without sending a request. A non-empty name
                // continues, which is what makes the !! on uid below hold.
                if (TextUtils.isEmpty(uid)) {
                    AppLog.debug("ZalneZa_OauthInfoHelper", "uid or extendedAuthToken is null")
                } else {
                    // Trace: with sid oauth2.0, auth token T and uid U, the cookie is
                    // oauth2.0_serviceToken=T;userId=U.
                    val cookieStr =
                        String.format(
                            "%s_serviceToken=%s;userId=%s",
                            *arrayOf<Any?>(sid, extendedAuthToken.authToken, uid)
                        )
                    // Form for the password grant. code carries the scope code from the first
                    // step, and user_id carries the same account name used in the cookie, so both
                    // identify one account.
                    val builder = FormBody.Builder()
                    builder.add("grant_type", "password")
                    builder.add("client_id", "YOUR_CLIENT_ID")
                    builder.add(
                        "client_secret",
                        "YOUR_CLIENT_SECRET"
                    )
                    builder.add("sid", "oauth2.0")
                    builder.add("code", scopeCode)
                    builder.add("user_id", uid!!)
                    builder.add("pt", "1")
                    val app = PAApplication.get()
                    // scope_data is the JSON object {"d": <OAID>} encoded as UTF-8 bytes and then
                    // Base64 with flag 2, which is NO_WRAP (no line breaks). A JSON failure sends
                    // an empty value instead of aborting the request.
                    val scopeData: String = try {
                        val scopeDateJson = JSONObject()
                        scopeDateJson.put("d", IdentifierHelper.getOaid(app))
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
                    // A thrown call is turned into null, so the status check below treats
                    // exceptions and non-200 responses alike and leaves token null.
                    val tokenResponse = try {
                        AccountApiProvider.accountApi.issueToken(cookieStr, builder.build())
                            .execute()
                    } catch (e: Exception) {
                        AppLog.errorWithException("ZalneZa_OauthInfoHelper", "issueToken error", e)
                        null
                    }
                    if (tokenResponse != null && tokenResponse.code() == 200) {
                        AppLog.debug("ZalneZa_OauthInfoHelper", "getToken success")
                        // The body can still be null on a 200. In that case nothing is saved and
                        // the method returns an empty string.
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
            // This is the only path that returns the server's value. It returns access_token as
            // parsed, which the nullable String? return type allows to be null.
            return token.access_token
        }
        return ""
    }

    /**
     * Builds, wires and starts a configured SpeechClient and returns it. Order matters. config
     * must be set before anything reads speechClient.config. The device ID must be filled before
     * the certificate code calls get() on it. changeChannel must run before the track setup reads
     * speechClient.channel. start() comes last, after every handler, manager and listener is
     * attached.
     */
    @JvmStatic
    fun createEngine(): SpeechClient {
        // Its return value is unused here. clientInfo gets its device ID from a second
        // DeviceIdentity.fetch further down.
        DeviceIdentity.fetch(PAApplication.get(), AuthenticationBase())
        val aivsConfig = AivsConfig()
        // values is replaced with an empty map before any put, so the config holds only the
        // entries written below. Keys read later but never put, such as sp.prefix,
        // connection.channel_type, connection.mix_engine and connection.car_device, are absent,
        // and those reads get their supplied defaults.
        aivsConfig.values = HashMap<String?, Any?>()
        // aivs.env is put again with the same 0 further down, so the second write does not change
        // the value.
        aivsConfig.putInt("aivs.env", 0)
        aivsConfig.putInt("auth.req_token_mode", 0)
        aivsConfig.putBoolean("auth.support_multiply_client_id", false)
        // Read back near the end as the HTTP builder's connect timeout in seconds, so 15 here
        // gives a 15-second timeout.
        aivsConfig.putInt("connection.connect_timeout", 15)
        aivsConfig.putInt("connection.offline_connect_timeout", 3)
        aivsConfig.putInt("connection.max_reconnect_interval", 86400)
        aivsConfig.putInt("connection.http_dns_expire_in", 604800)
        aivsConfig.putInt("connection.refresh_http_dns_interval", 30)
        aivsConfig.putInt("connection.keep_alive_type", 1)
        aivsConfig.putInt("connection.max_keep_alive_time", 60)
        aivsConfig.putInt("connection.ping_interval", 90)
        aivsConfig.putInt("connection.xmd_ping_interval", 30)
        aivsConfig.putBoolean("connection.quit_if_new_token_invalid", false)
        aivsConfig.putBoolean("connection.enable_http_dns", true)
        aivsConfig.putBoolean("connection.enable_abroad_url", false)
        aivsConfig.putBoolean("connection.enable_instruction_ack", true)
        aivsConfig.putBoolean("connection.enable_refresh_token_limit", true)
        aivsConfig.putInt("connection.refresh_token_min_interval", 10)
        aivsConfig.putInt("connection.max_refresh_times_during_limit", 3)
        aivsConfig.putBoolean("connection.enable_refresh_token_ahead", true)
        aivsConfig.putBoolean("connection.enable_ipv6_http_dns", false)
        aivsConfig.putBoolean("connection.enable_cloud_control", true)
        aivsConfig.putBoolean("connection.enable_horse_race", true)
        aivsConfig.putInt("connection.tcp_horse_num", 3)
        aivsConfig.putInt("connection.horse_race_timeout", 5000)
        aivsConfig.putInt("connection.horse_race_interval", 300)
        aivsConfig.putInt("connection.xmd_event_resend_count", 10)
        aivsConfig.putInt("connection.xmd_binary_resend_count", 8)
        aivsConfig.putInt("connection.xmd_resend_delay", 300)
        aivsConfig.putInt("connection.xmd_stream_wait_time", 5000)
        aivsConfig.putInt("connection.xmd_conn_resend_count", 10)
        aivsConfig.putInt("connection.xmd_conn_resend_delay", 200)
        aivsConfig.putBoolean("connection.enable_lite_crypt", true)
        aivsConfig.putInt("connection.xmd_ws_expire_in", 86400)
        aivsConfig.putInt("connection.net_available_wait_time", 3000)
        aivsConfig.putInt("connection.dns_fail_count", 4)
        aivsConfig.putInt("connection.dns_fail_time", 2000)
        aivsConfig.putBoolean("connection.xmd_enable_mtu_detect", true)
        aivsConfig.putInt("connection.xmd_slice_size", 1320)
        aivsConfig.putInt("connection.try_again_threshold", 3000)
        aivsConfig.putBoolean("connection.use_online_in_offline_mode", true)
        // Put as a Long directly into the values map, bypassing the typed putters used for the
        // other keys. The same is done for the three max_local_track_length entries.
        aivsConfig.values.put(
            "connection.offline_low_memory_standard",
            1073741824L
        )
        aivsConfig.putBoolean("connection.send_not_check_network", false)
        aivsConfig.putBoolean("connection.enable_lite_crypt_in_xmd", false)
        aivsConfig.putBoolean("auth.device.id.use.imei", true)
        // OPUS, together with asr.encoded_by_client being absent, is what makes the upload handler
        // build an AudioEncoder below.
        aivsConfig.putString("asr.codec", "OPUS")
        aivsConfig.putInt("asr.bits", 16)
        aivsConfig.putInt("asr.bitrate", 16000)
        aivsConfig.putInt("asr.channel", 1)
        // vad_type 1 turns VAD on in the upload handler. Because enable_new_vad is false, the
        // default Vad is chosen, so minvoice, minsil, maxvoice and max_length_reset only take
        // effect if enable_new_vad is switched to true.
        aivsConfig.putInt("asr.vad_type", 1)
        aivsConfig.putBoolean("asr.enable_new_vad", false)
        aivsConfig.putInt("asr.recv_timeout", 6)
        aivsConfig.putInt("asr.minvoice", 25)
        aivsConfig.putInt("asr.minsil", 50)
        aivsConfig.putInt("asr.maxvoice", 1500)
        aivsConfig.putInt("asr.max_length_reset", 6000)
        aivsConfig.putString("asr.lang", "zh-CN")
        aivsConfig.putBoolean("asr.enable_partial_result", true)
        aivsConfig.putBoolean("asr.remove_end_punctuation", true)
        aivsConfig.putBoolean("asr.enable_smart_volume", false)
        aivsConfig.putInt("asr.duplex_timeout", 5)
        aivsConfig.putString("tts.codec", "MP3")
        aivsConfig.putString("tts.lang", "zh-CN")
        aivsConfig.putString("tts.audio_type", "stream")
        aivsConfig.putString("tts.streaming_audio_type", "url")
        aivsConfig.putBoolean("tts.enable_internal_player", true)
        aivsConfig.putInt("tts.recv_timeout", 5)
        // track.enable true makes the track manager start its TrackThread further down.
        aivsConfig.putBoolean("track.enable", true)
        aivsConfig.putInt("track.max_track_data_size", 95)
        aivsConfig.putInt("track.max_track_internal_data_size", 10)
        aivsConfig.values.put(
            "track.max_local_track_length",
            2097152L
        )
        aivsConfig.putInt("track.max_track_times", 100)
        aivsConfig.putInt("track.max_wait_time", 10)
        aivsConfig.putInt("track.cache_period_check_interval", 10)
        aivsConfig.putInt("track.disk_period_check_interval", 1200)
        aivsConfig.putInt("continuousdialog.head_timeout", 3)
        aivsConfig.putInt("continuousdialog.pause_timeout", 3)
        aivsConfig.putInt("continuousdialog.max_cache_size", 9600)
        aivsConfig.putInt("continuousdialog.max_segment_num", 2)
        aivsConfig.putBoolean("continuousdialog.enable_timeout", true)
        aivsConfig.putBoolean("logupload.enable", false)
        aivsConfig.putInt("logupload.max_track_data_size", 1000)
        aivsConfig.putInt("logupload.max_data_track_times", 100)
        aivsConfig.putInt("logupload.max_entrance_track_times", 300)
        aivsConfig.putInt("logupload.period_check_interval", 10)
        aivsConfig.putInt("logupload.disk_period_check_interval", 1200)
        aivsConfig.values.put(
            "logupload.max_local_track_length",
            2097152L
        )
        aivsConfig.putInt("general_track.max_track_data_size", 45)
        aivsConfig.putInt("general_track.max_track_times", 100)
        aivsConfig.putInt("general_track.period_check_interval", 10)
        aivsConfig.putInt("general_track.disk_period_check_interval", 120)
        aivsConfig.values.put(
            "general_track.max_local_track_length",
            2097152L
        )
        // With this false, the max_disk_save_times value below is never passed to
        // LimitedDiskCacheManager.
        aivsConfig.putBoolean("LimitedDiskCache.enable", false)
        aivsConfig.putInt("LimitedDiskCache.max_disk_save_times", 500)
        // Client ping off means no PingManager is created near the end, and its interval and
        // timeout values go unused.
        aivsConfig.putBoolean("connection.enable_client_ping", false)
        aivsConfig.putInt("connection.client_ping_interval", 5)
        aivsConfig.putInt("connection.client_ping_timeout", 3)
        // This flag controls both the certificate HTTP client setup and the CertManager start
        // further down.
        aivsConfig.putBoolean("cert100.enable_mihttp", true)
        aivsConfig.putBoolean("connection.enable_internal_context", true)
        aivsConfig.putBoolean("connection.enable_internal_session", true)
        aivsConfig.putInt("aivs.env", 0)
        // auth.client_id is read later as app_id in the tracking payload and as the client ID
        // passed to CertManager.
        aivsConfig.putString("auth.client_id", "YOUR_CLIENT_ID")
        aivsConfig.putString(
            "auth.anonymous.sign_secret",
            "YOUR_SIGN_SECRET"
        )
        aivsConfig.putString("auth.anonymous.api_key", "YOUR_API_KEY")
        aivsConfig.putBoolean("tts.decoded_by_client", true)
        val applicationContext = PAApplication.get()
        val clientInfo = Settings.ClientInfo()
        val defaultRespTraceId = AivsNativeBase.DEFAULT_MODE
        val speechClient = SpeechClient()
        speechClient.logTag = "EngineImpl"
        speechClient.sessionId = ""
        speechClient.requestTracker = null
        // Starting state of the client: no request tracker, not yet checked for offline, and no
        // recorded activity.
        speechClient.initialized = true
        speechClient.offlineChecked = false
        speechClient.lastActiveTime = 0L
        // sp.prefix is not put above. A missing or empty prefix leaves PrefsUtil.sPrefix
        // unchanged, so any prefix set earlier in the process stays in place.
        val prefixStr = aivsConfig.getString("sp.prefix")
        val prefix = if (prefixStr != null) prefixStr else ""
        if (!TextUtils.isEmpty(prefix)) {
            PrefsUtil.sPrefix = prefix
        }
        speechClient.config = aivsConfig
        speechClient.context = applicationContext
        // channelMode 6 is read back below as the flags argument given to ConnectionHandler.
        speechClient.channelMode = 6
        // When clientInfo carries an engine ID E, sessionId becomes "-E" and is appended to each
        // manager tag below, for example EventManager-E. Without an engine ID, sessionId stays
        // empty and the tags are the bare names.
        if (clientInfo.engineId.isPresent()) {
            speechClient.sessionId = "-" + (clientInfo.engineId.get() as String)
            speechClient.logTag =
                y_2.a("EngineImpl", speechClient.sessionId)
        }
        // Routes Logger output to logcat for the whole process, before the first Logger call
        // below.
        Logger.impl = LogcatLogger()
        val perfLogTag = speechClient.logTag
        speechClient.performanceMonitor = DataTracker(perfLogTag)
        // A new capability map is set here, before the getCapability lookups and
        // registerCapability calls below.
        speechClient.capabilities = HashMap<Any?, Any?>()
        var certUnpackPath: String? = null
        if (aivsConfig.getBoolean("cert100.enable_mihttp", true)) {
            val configuredCertPath = aivsConfig.getString("cert100.cert_path")
            // An empty or missing cert100.cert_path falls back to aivs_cert under the app's files
            // directory.
            val certPath = if (TextUtils.isEmpty(configuredCertPath)) {
                applicationContext.filesDir.absolutePath + "/aivs_cert"
            } else {
                configuredCertPath
            }
            val httpClientInst = HttpClientUtil.getInstance()
            Logger.info("MiHttpClientUtil", "start called.")
            if (certPath == null) {
                Logger.error("MiHttpClientUtil", "invalid path.")
            } else if (httpClientInst.initialized) {
                Logger.info("MiHttpClientUtil", "already started, skip.")
            } else {
                httpClientInst.certPath = certPath
                httpClientInst.context = applicationContext
                // cert_type trace: a saved "2" gives 2. A non-numeric value gives -1 after logging
                // the stack trace. A missing or empty value writes "0" back to aivs_user_data.xml
                // and uses 0.
                val savedCertType = PrefsUtil.getString2(
                    applicationContext,
                    "aivs_user_data.xml",
                    "cert_type"
                )
                val certType: Int = if (!TextUtils.isEmpty(savedCertType)) {
                    try {
                        savedCertType.toInt()
                    } catch (e: Exception) {
                        Logger.error("MiHttpClientUtil", Logger.stackTraceOf(e))
                        -1
                    }
                } else {
                    PrefsUtil.putString(
                        httpClientInst.context,
                        "aivs_user_data.xml",
                        "cert_type",
                        0.toString()
                    )
                    0
                }
                httpClientInst.certType = certType
                httpClientInst.loadCertificates()
                // initialized is set only after loadCertificates returns, so an exception there
                // leaves the singleton uninitialized for the next call.
                httpClientInst.initialized = true
            }
            // certUnpackPath is set even when the singleton was already started, and it is passed
            // to CertManager below. It stays null when mihttp is off.
            certUnpackPath = certPath
        }
        // Neither key is put in the config, so these read -1 and false and the non-mix branch
        // runs.
        val channelType = speechClient.config.getInt("connection.channel_type", -1)
        val mixEngine =
            speechClient.config.getBoolean("connection.mix_engine", false)
        Logger.info(
            speechClient.logTag,
            "init: mix engine=$mixEngine, channel type=$channelType"
        )
        var isOffline = false
        // In mix mode, channel type -1 lets checkOffline decide whether the link is offline, and
        // type 3 means offline. Every one of the four branches calls onInitMixEngine when the
        // capability is registered, and only logs otherwise.
        if (mixEngine) {
            if (channelType == -1) {
                val checkOfflineResult = speechClient.checkOffline()
                isOffline =
                    MIXEngineCapability.EngineLink.OFFLINE == checkOfflineResult.link
                val mixCap = speechClient.getCapability(MIXEngineCapability::class.java) as MIXEngineCapability?
                if (mixCap == null) {
                    Logger.info(speechClient.logTag, "onInitMixEngine: not mix engine capability.")
                } else {
                    mixCap.onInitMixEngine()
                }
            } else {
                isOffline = channelType == 3
                MIXEngineCapability.EngineLink.OFFLINE
                MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED
                if (isOffline) {
                    val mixCap = speechClient.getCapability(MIXEngineCapability::class.java) as MIXEngineCapability?
                    if (mixCap == null) {
                        Logger.info(speechClient.logTag, "onInitMixEngine: not mix engine capability.")
                    } else {
                        mixCap.onInitMixEngine()
                    }
                } else {
                    val mixCap = speechClient.getCapability(MIXEngineCapability::class.java) as MIXEngineCapability?
                    if (mixCap == null) {
                        Logger.info(speechClient.logTag, "onInitMixEngine: not mix engine capability.")
                    } else {
                        mixCap.onInitMixEngine()
                    }
                }
            }
        } else {
            Logger.info(
                speechClient.logTag,
                "init: not mix engine, channel type=$channelType"
            )
            MIXEngineCapability.EngineLink.OFFLINE
            MIXEngineCapability.ReasonCategory.OFFLINE_SELECTED
            val mixCap = speechClient.getCapability(MIXEngineCapability::class.java) as MIXEngineCapability?
            if (mixCap != null) {
                mixCap.onInitMixEngine()
            } else {
                Logger.info(speechClient.logTag, "onInitMixEngine: not mix engine capability.")
            }
        }
        // Fills only the fields still absent: the time zone defaults to the system zone ID and the
        // network to the current network type. With auth.support_multiply_client_id true, a
        // missing device ID throws IllegalArgumentException. Otherwise the device ID is always
        // overwritten by a DeviceIdentity fetch taken under the class lock.
        val clientInfo2: Settings.ClientInfo? = if (speechClient.config == null) {
            Logger.error(speechClient.logTag, "rebuildClientInfo: mConfig is null")
            null
        } else {
            if (!clientInfo.timeZone.isPresent()) {
                clientInfo.setTimeZone(TimeZone.getDefault().id)
            }
            if (!clientInfo.network.isPresent()) {
                clientInfo.setNetwork(NetworkUtils.getNetworkType(speechClient.context))
            }
            if (speechClient.config.getBoolean("auth.support_multiply_client_id", false)) {
                if (!clientInfo.deviceId.isPresent()) {
                    Logger.error(speechClient.logTag, "error: device id not set!!!")
                    throw IllegalArgumentException("device id not set!!!")
                }
            } else {
                val deviceId = synchronized(DeviceIdentity::class.java) {
                    DeviceIdentity.fetch(speechClient.context, null)
                }
                clientInfo.setDeviceId(deviceId)
            }
            val deviceId = clientInfo.deviceId.get() as String
            val deviceId2 = clientInfo.deviceId.get() as String
            clientInfo
        }
        // When config is non-null, clientInfo2 is the same object as clientInfo, now filled in.
        speechClient.clientInfo = clientInfo2
        val sessionFlags = speechClient.channelMode
        val otaEnv = speechClient.config.getInt("aivs.env", 0)
        // ConnectionHandler receives the channel mode 6 and the env value 0 from the config. Both
        // handlers are registered after clientInfo is set.
        speechClient.registerCapability(ConnectionHandler(speechClient, sessionFlags, otaEnv))
        speechClient.registerCapability(EngineStateHandler(speechClient))
        if (speechClient.config.getBoolean("LimitedDiskCache.enable", false)) {
            val limitedDiskCacheManager = LimitedDiskCacheManager.getInstance()
            val maxDiskSaveTimes = speechClient.config.getInt(
                "LimitedDiskCache.max_disk_save_times",
                0
            )
            // The singleton accepts a save limit only before its own initialization. After that
            // the attempt is logged and ignored. This block only runs when LimitedDiskCache.enable
            // is true.
            if (limitedDiskCacheManager.initialized) {
                Logger.debug(
                    "LimitedDiskCacheManager",
                    "setMaxDiskSaveTimes fail," + "has been init"
                )
            } else {
                limitedDiskCacheManager.maxDiskSaveTimes = maxDiskSaveTimes
            }
        }
        APIUtils.getObjectMapper()
        // Filtering sets for the event cache: eight event names are excluded and two are allowed.
        // The sets are assigned to the cache before they are filled, so the cache sees the later
        // additions through the same references.
        val eventManager = EventCache()
        eventManager.tag = "EventManager"
        eventManager.handlers =
            ConcurrentHashMap<Any?, Any?>()
        eventManager.eventMap = ConcurrentHashMap<Any?, Any?>()
        val ignoredEvents = HashSet<String>()
        eventManager.excludedEvents = ignoredEvents
        val allowedEvents = HashSet<String>()
        eventManager.allowedEvents = allowedEvents
        // Each manager tag is first set to its bare name and then reset with sessionId appended.
        // The same pattern repeats for ChannelManager, DownloadHandler, UploadHandler and
        // TimeoutManager.
        eventManager.tag = "EventManager" + speechClient.sessionId
        ignoredEvents.addAll(listOf("SpeechRecognizer.Cancel", "System.Ack", "Settings.GlobalConfig", "General.ContextUpdate"))
        ignoredEvents.addAll(listOf("System.ClientPing", "Nlp.UploadDialogState", "SpeechRecognizer.RecognizeStreamFinished", "SpeechRecognizer.DuplexRecognizeFinished"))
        allowedEvents.add("General.Push")
        allowedEvents.add("System.Pong")
        speechClient.eventCache = eventManager
        speechClient.instructionManager = InstructionManager(speechClient)
        // The session store is given type 0 and a set of the three speech-synthesis events, filled
        // after assignment like the event-cache sets.
        val channelManager = SessionStore()
        channelManager.tag = "ChannelManager"
        channelManager.type = 0
        val speakEvents = HashSet<String>()
        channelManager.events = speakEvents
        channelManager.client = speechClient
        channelManager.tag = "ChannelManager" + speechClient.sessionId
        speakEvents.add("SpeechSynthesizer.Speak")
        speakEvents.add("SpeechSynthesizer.StartSpeakStream")
        speakEvents.add("SpeechSynthesizer.FinishSpeakStream")
        speechClient.sessionStore = channelManager
        // Each HandlerThread is started before its looper is taken. Reading looper on a started
        // thread waits until the looper exists, but on an unstarted thread it returns null.
        speechClient.workerThread = HandlerThread("DownloadThread")
        speechClient.workerThread.start()
        val downloadHandler =
            InstructionHandler(speechClient.workerThread.looper)
        downloadHandler.tag = "DownloadHandler"
        downloadHandler.channel = speechClient
        downloadHandler.tag = "DownloadHandler" + speechClient.sessionId
        // The InstructionHandler running on DownloadThread becomes the client's listener.
        speechClient.listener = downloadHandler
        speechClient.callbackThread = HandlerThread("UploadThread")
        speechClient.callbackThread.start()
        val uploadHandler = MessageHandler(speechClient.callbackThread.looper)
        uploadHandler.tag = "UploadHandler"
        uploadHandler.flag = true
        uploadHandler.queue = LinkedList()
        uploadHandler.client = speechClient
        uploadHandler.tag = "UploadHandler" + speechClient.sessionId
        val config = speechClient.config
        // A missing codec falls back to PCM, which never gets an encoder in the check below.
        var codec = config.getString("asr.codec")
        if (codec == null) {
            codec = "PCM"
        }
        uploadHandler.codec = codec
        // An encoder is built only for BV32_FLOAT or OPUS when the client does not encode audio
        // itself. If init() fails, the encoder is released and uploadHandler.encoder is reset to
        // null.
        if (!config.getBoolean("asr.encoded_by_client", false) &&
            (codec == "BV32_FLOAT" || codec == "OPUS")
        ) {
            val audioEncoder = AudioEncoder()
            audioEncoder.client = speechClient
            uploadHandler.encoder = audioEncoder
            if (!audioEncoder.init()) {
                audioEncoder.release()
                uploadHandler.encoder = null
            }
        }
        // VAD is on only when vad_type is exactly 1. Any other value leaves uploadHandler.vad
        // unset.
        val vadEnabled =
            config.getInt("asr.vad_type", 0) == 1
        uploadHandler.vadEnabled = vadEnabled
        if (vadEnabled) {
            if (config.getBoolean("asr.enable_new_vad", false)) {
                val vadMinVoice = config.getInt("asr.minvoice", 0)
                val vadMinSil = config.getInt("asr.minsil", 0)
                val vadMaxVoice = config.getInt("asr.maxvoice", 0)
                val vadMaxLengthReset = config.getInt("asr.max_length_reset", 0)
                // Vad2 starts with a cleared frame buffer at offset 0 and no speech detected. Its
                // four limits come from the asr.* keys, each defaulting to 0 when absent.
                val vad2 = Vad2()
                vad2.frameStates = IntArray(8)
                vad2.frameBuffer = ByteArray(640)
                vad2.bufferOffset = 0
                vad2.lastState = -1
                vad2.state = 1
                vad2.speechDetected = false
                vad2.minVoice = vadMinVoice
                vad2.minSil = vadMinSil
                vad2.maxVoice = vadMaxVoice
                vad2.maxLengthReset = vadMaxLengthReset
                uploadHandler.vad = vad2
                Logger.info(uploadHandler.tag, "use new vad")
            } else {
                // The default Vad gets fixed buffer, frame-count and threshold values instead of
                // the asr.* config limits.
                val vad = Vad()
                vad.buffer = ByteArray(16000)
                vad.prerollFrameCount = 600
                vad.silenceFrameCount = 200
                vad.threshold = 4.0f
                uploadHandler.vad = vad
                Logger.info(uploadHandler.tag, "use default vad")
            }
        }
        speechClient.messageHandler = uploadHandler
        val channelConfig = speechClient.config
        // Channel trace: -1, the usual case here because the key is not put, becomes 3 when
        // isOffline is true and resolveChannelType() otherwise. A value of 1 without enable.debug
        // is replaced by checkWsExpireInXmd(). Any other value is used as is.
        var channelInit = channelConfig.getInt("connection.channel_type", -1)
        channelInit = if (channelInit == -1) {
            if (isOffline) 3 else speechClient.resolveChannelType()
        } else if (channelInit == 1 &&
            !channelConfig.getBoolean("enable.debug", false)
        ) {
            speechClient.checkWsExpireInXmd()
        } else {
            channelInit
        }
        speechClient.changeChannel(channelInit, false)
        // The track manager starts with empty concurrent collections and zeroed times.
        val trackManager = TrackManager()
        trackManager.eventMap = ConcurrentHashMap()
        trackManager.eventSet = CopyOnWriteArraySet()
        trackManager.keepAliveMap = ConcurrentHashMap()
        trackManager.timestampMap = ConcurrentHashMap()
        trackManager.pendingSet = CopyOnWriteArraySet()
        trackManager.lastTrackTime = 0L
        trackManager.uploading = false
        trackManager.lastUploadTime = 0L
        trackManager.stopped = false
        trackManager.client = speechClient
        // Read after changeChannel, so the perf payload below describes the channel that was just
        // chosen.
        val channelClient: ChannelSession = speechClient.channel
        // Payload shape: {app_id, did if present, env:{...}, data:[]}. env is filled both directly
        // through envObj and later through putEnv.
        val perfLog = KeepAlivePerfLog()
        val channelConfig2 = channelClient.config
        perfLog.payload = APIUtils.getObjectMapper().createObjectNode()
        perfLog.payload.putString(
            "app_id",
            channelConfig2.getString("auth.client_id")
        )
        val channelClientInfo = channelClient.clientInfo
        if (channelClientInfo.deviceId.isPresent()) {
            perfLog.payload.putString(
                "did",
                channelClientInfo.deviceId.get() as String
            )
        }
        val envObj = APIUtils.getObjectMapper().createObjectNode()
        perfLog.payload.set(envObj, "env")
        envObj.putString("log.version", "3.0")
        val aivsEnv2 = channelConfig2.getInt("aivs.env", 0)
        // Env trace: 0 gives production, 1 preview, 2 staging and 3 preview4test. Any other value
        // omits the cloud key. Here aivs.env is 0, so cloud is production.
        val cloudName = if (aivsEnv2 == 2) {
            "staging"
        } else if (aivsEnv2 == 1) {
            "preview"
        } else if (aivsEnv2 == 0) {
            "production"
        } else if (aivsEnv2 == 3) {
            "preview4test"
        } else {
            null
        }
        if (cloudName != null) {
            envObj.putString("cloud", cloudName)
        }
        // On these nodes, putInt and set take the value first and the key second, as the literal
        // key names show.
        envObj.putInt(channelClient.auth.mode, "authmode")
        envObj.putString("sdk.type", "java")
        envObj.putInt(channelConfig2.getInt("asr.vad_type", 0), "sdk.vad.type")
        if (channelClientInfo.engineId.isPresent()) {
            envObj.putString("engine.id", channelClientInfo.engineId.get() as String)
        }
        perfLog.payload.set(APIUtils.getObjectMapper().createArrayNode(), "data")
        perfLog.client = speechClient
        perfLog.putEnv("sdk.type", "android")
        perfLog.putEnv("sdk.version", "1.74.5")
        val androidVersion = Build.VERSION.SDK_INT
        // Written under the perfLog monitor into the env node read back from the payload. The cast
        // relies on env being the object node set above.
        synchronized(perfLog) {
            (perfLog.payload.get("env") as JsonObjectNode).putInt(
                androidVersion,
                "android.androidsdk.version"
            )
        }
        perfLog.putEnv("android.app.package", speechClient.context.packageName)
        val channelSession = speechClient.channel
        if (channelSession != null) {
            perfLog.putEnv("channel.type", channelSession.channelType())
        }
        val appCtx: Context = speechClient.context
        var appVersionName: String? = null
        // A NameNotFoundException is logged and leaves appVersionName null, so android.app.version
        // is left out.
        try {
            appVersionName = appCtx.packageManager.getPackageInfo(
                appCtx.packageName,
                0
            ).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("AndroidTrackInfo", Log.getStackTraceString(e))
        }
        if (appVersionName != null) {
            perfLog.putEnv("android.app.version", appVersionName)
        }
        // track.device is not put, so the device name normally falls back to Build.MODEL.
        val deviceName = speechClient.config.getString("track.device")
        perfLog.putEnv(
            "android.device",
            if (TextUtils.isEmpty(deviceName)) Build.MODEL else deviceName
        )
        // Trace: with no offline package configured the value is no_offline_pkg. A configured
        // package P that is missing or has an empty versionName gives P_not_installed. Otherwise
        // the value is its versionName.
        val offlinePackage = speechClient.config.getString("connection.offline_service_package")
        val xaeeVersion = if (!TextUtils.isEmpty(offlinePackage)) {
            val ctx: Context = speechClient.context
            var versionName: String? = ""
            try {
                versionName = if (!TextUtils.isEmpty(offlinePackage)) {
                    ctx.packageManager.getPackageInfo(offlinePackage, 0).versionName
                } else {
                    ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.info(
                    "PackageUtils",
                    "getVersionName: package $offlinePackage not found"
                )
                versionName = ""
            }
            if (TextUtils.isEmpty(versionName)) {
                offlinePackage + "_not_installed"
            } else {
                versionName
            }
        } else {
            "no_offline_pkg"
        }
        perfLog.putEnv("xaee.version", xaeeVersion)
        val systemVersion = Build.VERSION.INCREMENTAL
        if (!TextUtils.isEmpty(systemVersion)) {
            perfLog.putEnv("system.version", systemVersion)
        }
        val modelContext: Context = speechClient.context
        // Read from Settings.Global. Any exception becomes an empty string, and an empty or null
        // value is not added.
        val modelVersion = try {
            android.provider.Settings.Global.getString(
                modelContext.contentResolver,
                "offline_model_available_version"
            )
        } catch (e: Exception) {
            Logger.error(
                "PackageUtils",
                "getOfflineModelVersion:failed:$e"
            )
            ""
        }
        if (!TextUtils.isEmpty(modelVersion)) {
            perfLog.putEnv("xaee.model.version", modelVersion)
        }
        trackManager.sink = perfLog
        val cacheCleanupListener = CacheCleanupListener(trackManager)
        val perfClient = trackManager.client
        // The reporter shares perfLog, the payload sink set just above, and is given a
        // CacheCleanupListener bound to this track manager.
        trackManager.reporter = PerfReporter(perfClient, perfLog, cacheCleanupListener)
        // The track thread and its handler exist only when track.enable is true. Message 1 is sent
        // at once only if the network is connected at this moment.
        if (trackManager.client.config.getBoolean("track.enable", false)) {
            val trackThread = HandlerThread("TrackThread")
            trackManager.trackThread = trackThread
            trackThread.start()
            val trackLooper = trackThread.looper
            val callback = TrackHandlerCallback(trackManager)
            trackManager.handler = Handler(trackLooper, callback)
            val networkClient = trackManager.client
            if (NetworkUtils.isNetworkConnected(networkClient.context, networkClient)) {
                trackManager.handler.obtainMessage(1).sendToTarget()
            }
        }
        speechClient.trackManager = trackManager
        // The timeout dispatcher uses a single-thread scheduled executor. The remove-on-cancel
        // policy drops cancelled tasks from the queue immediately instead of keeping them until
        // their delay expires.
        val dispatcher = CallbackDispatcher()
        dispatcher.tag = "TimeoutManager"
        dispatcher.client = speechClient
        dispatcher.tag = "TimeoutManager" + speechClient.sessionId
        val threadFactory = NamedThreadFactory("TimeoutManager", 5)
        val executor = ScheduledThreadPoolExecutor(1, threadFactory)
        dispatcher.executor = executor
        executor.setRemoveOnCancelPolicy(true)
        // With the config above these resolve to 6, 5 and 5. Each falls back to 5 when its key is
        // absent.
        dispatcher.asrRecvTimeout = config.getInt("asr.recv_timeout", 5)
        dispatcher.ttsRecvTimeout = config.getInt("tts.recv_timeout", 5)
        dispatcher.duplexTimeout = config.getInt("asr.duplex_timeout", 5)
        dispatcher.pendingTimeouts = ConcurrentHashMap()
        dispatcher.timeoutCounts = ConcurrentHashMap()
        speechClient.stateMachine = dispatcher
        SecureRandom()
        val channelConfig3 = speechClient.config
        channelConfig3.getString("auth.client_id")
        channelConfig3.getString("user_id")
        if (speechClient.clientInfo.deviceId.isPresent()) {
            val deviceId = speechClient.clientInfo.deviceId.get() as String
        }
        // The HTTP builder gets a logging interceptor and a connect timeout of
        // connection.connect_timeout seconds, which is 15 here.
        val builder = speechClient.createHttpConfig()
        val loggingInterceptor = LoggingInterceptor()
        builder.addInterceptor(loggingInterceptor)
        val connectTimeout = channelConfig3.getInt("connection.connect_timeout", 0).toLong()
        val unit = TimeUnit.SECONDS
        builder.connectTimeout(connectTimeout, unit)
        builder.build()
        if (speechClient.config.getBoolean("connection.enable_client_ping", false)) {
            speechClient.pingManager = PingManager(speechClient)
        }
        // The get() on the device ID relies on the ID set during the client-info step above.
        if (speechClient.config.getBoolean("cert100.enable_mihttp", true)) {
            val certManager = CertManager.getInstance()
            val certContext = speechClient.context
            val certClientId = speechClient.config.getString("auth.client_id")
            val certDeviceId = speechClient.clientInfo.deviceId.get() as String
            val certOtaEnv = speechClient.config.getInt("aivs.env", 0)
            // Synchronized on the singleton so only the first caller creates CertMngThread. The
            // periodic check is first posted 30000 ms after start. Later calls only log and keep
            // the parameters from the first start.
            synchronized(certManager) {
                Logger.debug("certManager", "start: start called!")
                if (certManager.started) {
                    Logger.info("certManager", "already started, ignore.")
                } else {
                    certManager.handlerThread = HandlerThread("CertMngThread")
                    certManager.handlerThread.start()
                    certManager.handler =
                        Handler(certManager.handlerThread.looper)
                    certManager.updateParams(
                        certContext,
                        certClientId,
                        certDeviceId,
                        certOtaEnv,
                        certUnpackPath
                    )
                    certManager.handler.postDelayed(
                        certManager.periodicCheckTask,
                        30000L
                    )
                    certManager.started = true
                }
            }
            val certManager3 = CertManager.getInstance()
            val certUpdateListener = CertUpdateListener()
            val listeners = certManager3.listeners
            val iter = listeners.iterator()
            // The update listener is only registered while no listener is present yet
            if (!iter.hasNext()) {
                listeners.add(certUpdateListener)
            }
        }
        // car_device true registers a NetworkCallback with a default NetworkRequest. The key is
        // not put, so here the else branch registers a broadcast receiver for CONNECTIVITY_ACTION
        // on the application context.
        if (speechClient.config.getBoolean("connection.car_device", false)) {
            val cm = speechClient.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (cm != null) {
                speechClient.requestTracker = NetworkChangeCallback(speechClient)
                cm.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    speechClient.requestTracker!!
                )
            }
        } else {
            val networkReceiver = NetworkUtils.ConnectivityReceiver(speechClient)
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            speechClient.context.registerReceiver(networkReceiver, filter)
        }
        val logTag = speechClient.logTag
        val engineConfig = speechClient.config
        val engineModeKey = engineConfig.getString("connection.engine_mode")
        // The TTS observer is only set up in mix mode when engine_mode is mode_tts or
        // mode_emergency_tts. It watches the Global setting timbre_ready, including descendants,
        // with the upload handler. A failure is logged and the engine still starts.
        if (engineConfig.getBoolean("connection.mix_engine", false) &&
            ("connection.mode_tts" == engineModeKey ||
                    "connection.mode_emergency_tts" == engineModeKey)
        ) {
            try {
                val settingsUri = android.provider.Settings.Global.getUriFor("timbre_ready")
                val messageHandler = speechClient.messageHandler
                val settingsObserver = SettingsObserver(speechClient, messageHandler, settingsUri)
                speechClient.eventFilter = settingsObserver
                speechClient.context.contentResolver.registerContentObserver(
                    settingsUri,
                    true,
                    speechClient.eventFilter
                )
                Logger.info(logTag, "registerTtsObserver success")
            } catch (e: Exception) {
                Logger.error(logTag, Logger.stackTraceOf(e))
            }
        }
        // start() runs only after every component above is attached. The caller receives the
        // started client.
        speechClient.start()
        return speechClient
    }
}
