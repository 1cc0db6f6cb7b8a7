/*
 * Builds an encrypted request client on OkHttp and Retrofit and sends the SDK's install, card,
 * flight and bind requests through it. Each payload is wrapped in a C2sBody, passed through UmeJni
 * and posted as octet-stream bytes, while a logging interceptor copies each response for the log.
 * init() must run first, because it sets app, requestUrl and rcver, loads the native library and
 * opens MMKV. Every request needs a pcuuid: when it is empty, the method runs install() and calls
 * itself again with checkLimit false. A cached bind status in the default MMKV store (-1 unknown,
 * 0 unbound, 1 bound) decides whether card and flight queries and getHistory go ahead.
 */
package com.norsabex.android.sdk.net

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import com.norsabex.android.sdk.net.entity.c2s.C2sBody
import com.norsabex.android.sdk.net.entity.c2s.C2sCard
import com.norsabex.android.sdk.net.entity.c2s.C2sInstall
import com.norsabex.android.sdk.net.entity.c2s.C2sUserBind
import com.norsabex.android.sdk.net.entity.c2s.C2sUserMobileInfo
import com.norsabex.android.sdk.net.entity.s2c.DownLoadInfoResponse
import com.norsabex.android.sdk.net.entity.s2c.MobileBindingStatus
import com.norsabex.android.sdk.net.entity.s2c.MobileUnbindingResult
import com.norsabex.android.sdk.net.entity.s2c.S2cDownloadInfo
import com.norsabex.android.sdk.net.entity.s2c.S2cInstallModel
import com.norsabex.android.sdk.net.entity.s2c.S2cMobileBindingStatusWithLimit
import com.norsabex.android.sdk.net.entity.s2c.S2cMobileUnbindingResultWithLimit
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBind
import com.norsabex.android.sdk.net.entity.s2c.S2cUserBindWithLimit
import com.norsabex.android.sdk.net.utils.MMKVWrapper
import com.norsabex.android.sdk.net.utils.SentryObserverHelper
import com.norsabex.android.sdk.net.utils.UmeLog

import java.io.Reader
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.KeyStore
import java.util.Objects
import java.util.concurrent.TimeUnit

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okio.Buffer

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.asResponseBody

import retrofit2.Callback
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

import adapter.CallAdapterFactory

import utils.ActionBarUtils

/**
 * Obtained only through the companion's instance getter. The cached client, the Retrofit and the
 * init flag are per instance, while pcuuid, rckey, app and the URLs live in the companion and are
 * shared by all callers.
 */
class UmeRequest private constructor() {
    /**
     * Holds the body of the most recent install response. It is set in install's onResponse, is
     * null until the first response and is null again when a response has no body.
     */
    @JvmField
    var cr: CommonResponse<*>? = null

    /**
     * Set by setInit() or by the SentryObserver finish callback. install() sends its network
     * request only when this is true and the observer list is non-empty.
     */
    private var init = false
    /**
     * Built lazily by httpClient and then reused, so every Retrofit returned by getRetrofit shares
     * one connection pool, timeout set and interceptor.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * Overwritten on every getRetrofit() call; the request methods use the returned value rather
     * than reading this field.
     */
    private var retrofit: Retrofit? = null

    /**
     * Each access creates a new Interceptor, but httpClient reads it only once, when the client is
     * built. rcver must already be non-null (init reads it from the manifest meta-data), or the
     * chain fails with a NullPointerException before any request is sent.
     */
    private val commonInterceptor: Interceptor
        get() =//设置 Header
            Interceptor { chain: Interceptor.Chain ->
                val requestBuilder = chain.request().newBuilder()
                requestBuilder.addHeader("rcver", rcver!!)
                //可以针对个别无需添加 请求头的接口进行处理
                requestBuilder.removeHeader("Accept-Encoding")
                val request = requestBuilder.build()

                // --------请求信息-------
                val t1 = System.nanoTime() //请求发起的时间

                val connection = chain.connection()
                val requestHeaders = request.headers
                UmeLog.d(
                    TAG,
                    String.format("发送请求: [%s] on %s%n%s", request.method, connection, requestHeaders)
                )
                // The response is returned unchanged at the end, so only the logging differs from
                // a plain pass-through.
                val response = chain.proceed(request)

                // --------响应信息-------
                val t2 = System.nanoTime() //收到响应的时间
                val responseBody = response.body!!
                // 复制最多 1MB 的响应体用于日志，原响应不被消耗
                val peekSource = responseBody.source().peek()
                val buffer = Buffer()
                // request() buffers up to 1,048,576 bytes, or less if the body ends first. A 300
                // KB body leaves 300 KB buffered.
                peekSource.request(1048576L)
                // The buffer may hold more than requested because it fills by segment, so minOf
                // caps the copy. A 5 MB body logs exactly 1,048,576 bytes of JSON, and a 300 KB
                // body logs all 300 KB.
                buffer.write(peekSource, minOf(1048576L, peekSource.buffer.size))
                // The log body wraps only the copied buffer, so calling string() on it below
                // consumes the copy and not the real response.
                val peekBody = buffer.asResponseBody(responseBody.contentType(), buffer.size)
                // The duration is nanoseconds divided by 1e6. For example, t2 - t1 = 12,345,678 ns
                // prints as 12.3ms with the %.1f format.
                UmeLog.d(
                    TAG, String.format(
                        "" +
                                "接收响应: [%s] %n" +
                                "返回json: %s %n" +
                                "接口响应时间: %.1fms%n" +
                                "%s",
                        response.request.method,
                        peekBody.string(),
                        (t2 - t1) / 1e6,
                        response.headers
                    )
                )
                response
            }

    private val httpClient: OkHttpClient
        get() {
            // There is no lock here. The first caller builds and caches the client, and any later
            // setting change takes effect only on a new UmeRequest instance.
            if (okHttpClient == null) {
                val builder = OkHttpClient.Builder()
                // The x509TrustManager getter runs on each access, so a new default
                // TrustManagerFactory is built for the check and again for the argument. When it
                // yields null, OkHttp keeps its own default TLS setup and UmeSSocketFactory is not
                // installed.
                if (x509TrustManager != null) {
                    builder.sslSocketFactory(UmeSSocketFactory(), x509TrustManager!!)
                }
                // Connect, read and write each get 60 seconds. A slow server can therefore hold a
                // call for up to a minute per phase before onFailure or onRequestError fires.
                builder.connectTimeout(60, TimeUnit.SECONDS)
                builder.readTimeout(60, TimeUnit.SECONDS)
                builder.writeTimeout(60, TimeUnit.SECONDS)
                // Added as an application interceptor, so it runs once per call on the request
                // before OkHttp's own network-level handling.
                builder.interceptors().add(commonInterceptor)
                okHttpClient = builder.build()
            }
            return okHttpClient!!
        }

    /**
     * Wraps any payload for the server. rparams goes in with rpid and rpver, and rcuuid is added
     * only once pcuuid is known, so the first install request is sent without it. Every caller
     * turns the declared UnsupportedEncodingException into a RuntimeException.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun getRequestBody(rparams: Any?, rpid: String, rpver: String): RequestBody {
        val params: C2sBody = C2sBody()
        params.rparams = rparams
        params.rpid=rpid
        params.rpver=rpver
        if (!TextUtils.isEmpty(pcuuid)){
            params.rcuuid=pcuuid
        }
        // Logs only the inner payload and not the C2sBody wrapper, so rpid and rcuuid do not
        // appear in this line.
        UmeLog.d(TAG, Convert.toJson(rparams))
        // Uses the lenient companion gson. Responses are parsed by the separate default Gson
        // created in getRetrofit.
        var json = gson.toJson(params)
        //加密
        Log.i("tmfd-" ,"a5")
        // The string returned by UmeJni replaces the JSON and is what gets sent. The !! below
        // requires it to be non-null.
        json = UmeJni.sub_0515(app,json)
        Log.i("tmfd-" ,"a6")
        // Sent as application/octet-stream because the body is the transformed string and no
        // longer plain JSON.
        val mediaType: MediaType = "application/octet-stream".toMediaType()
        val bytes = json!!.toByteArray(charset("UTF-8"))
        // Offset 0 and length bytes.size send the whole array.
        return bytes.toRequestBody(mediaType, 0, bytes.size)
    }

    /**
     * Builds the platform default trust manager from a factory initialised with a null KeyStore,
     * which means the system CA store. Both the size check and the type check throw inside the
     * try, so any unexpected setup is only logged and the getter returns null instead of throwing.
     */
    private val x509TrustManager: X509TrustManager?
        /**
         * 获取这个系统默认的信任管理者
         *
         * @return
         */
        private get() {
            try {
                // 拿到信任管理的工厂
                val trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm()
                )
                // 传入null 默认 实现类
                trustManagerFactory.init(null as KeyStore?)
                // 获取信任管理者集合
                val trustManagers = trustManagerFactory.trustManagers
                // 因为 信任集合只有一个对象 且 是 X509TrustManager 所以取其中一个 强转即可
                check(trustManagers.size == 1) { "Unexpected default trust managers:" + trustManagers.contentToString() }
                val trustManager = trustManagers[0]
                return if (trustManager is X509TrustManager) {
                    trustManager
                } else {
                    throw IllegalStateException(
                        "Unexpected default trust managers:" + trustManagers.contentToString()
                    )
                }
            } catch (e: Exception) {
                val errMag = e.message
                UmeLog.e(TAG, errMag)
            }
            return null
        }

    /**
     * Builds a new Retrofit on every call, over the shared client and with requestUrl as its base
     * URL. requestUrl must be set by init, and Retrofit rejects a base URL that does not end in
     * "/". Responses are decoded by Gson and adapted by CallAdapterFactory.
     */
    fun getRetrofit(): Retrofit {
        val builder = Retrofit.Builder()
        val httpClient = httpClient
        Objects.requireNonNull(httpClient, "client == null")
        builder.client(httpClient)
        builder.baseUrl(requestUrl!!)
        //以下行是解析响应对象
        val gson = Gson()
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        val callAdapterFactory = CallAdapterFactory()
        builder.addCallAdapterFactory(callAdapterFactory)
        retrofit = builder.build()
        return retrofit!!
    }

    /**
     * 导入航班
     *
     * @param card
     * @param listener
     */
    @Deprecated("")
    fun queryFlight(
        card: C2sCard?,
        listener: UmeRequestListener<Any?>?
    ) {
        // Public entry points pass checkLimit true. The private overloads pass false when they
        // re-enter after install or a bind check, so one public call checks the client limit once
        // on its own path.
        queryFlight(card, listener, true)
    }

    fun doUserUnbind(
        openId: String?,
        mobileSource: String?,
        listener: UmeRequestListener<Any?>?
    ) {
        doUserUnbind(openId, mobileSource, listener, true)
    }

    fun queryUserBindStatus(
        openId: String?,
        mobileSource: String?,
        listener: UmeRequestListener<Any?>?
    ) {
        queryUserBindStatus(openId, mobileSource, listener, true)
    }

    /**
     * 获取用户导入航班（本地记录）
     *
     * @param openId
     * @return
     */
    fun getHistory(openId: String?): String? {
        // Returns "" when pcuuid is empty, when openId is empty, or when the cached bind status is
        // anything but bound, including the unknown -1. Otherwise it returns the text stored by
        // saveFlightData, which in this class only queryCard writes.
        if (TextUtils.isEmpty(pcuuid) || TextUtils.isEmpty(openId)) {
            return ""
        }
        if (MMKVWrapper.getDefault()!!.getInt(BIND_STATUS, BIND_STATUS_NO_TAG) != BIND_STATUS_TRUE) {
            return ""
        }
        // The key is the prefix plus openId. For openId "u1" it reads "KEY_HISTORY_DATAu1" from
        // the multi-instance store, and it returns "" if nothing was saved.
        val historyData =
            MMKVWrapper.getMultiInstance()!!.getString(HISTORY_DATA + openId, "")
        return historyData
    }

    fun setInit() {
        // install() still needs a non-empty SentryObserver list before it sends the install
        // request; this flag alone is not enough.
        init = true
    }

    /**
     * 安装
     *
     * @param openId
     * @param initListener
     */
    fun install(
        openId: String?,
        listener: OnInstallListener?,
        initListener: IUmeSdkInitListener?
    ) {
        Log.i("tmfd-","a1")

        UmeDiagnosticLog.snapshot()

        // Re-read from the multi-instance store on every call, so a pcuuid saved in an earlier
        // process run lets install finish without any network request.
        pcuuid = MMKVWrapper.getMultiInstance().getString(RCUUID, "")
        // Cached path: runs the native "install" step and reports success synchronously to both
        // listeners, with code 0 for the install listener.
        if (!TextUtils.isEmpty(pcuuid)){
            //jni 初始化
            Log.i("tmfd-" ,"a2")
            UmeJni.sub_0515(app,"install")
            Log.i("tmfd-" ,"a3")
            if (initListener != null) {
                initListener.onFinish(true, "init success！")
            }
            if (listener != null) {
                listener.onFinish(true, null, 0)
            }
            return
        }
        // Network path: needs both an observer and the init flag. Any other combination takes the
        // else branch, which registers an observer and waits.
        if (!SentryObserverHelper.getInstance().observer.isEmpty() && init) {
            // The limit check comes only after the cached-pcuuid shortcut, so an installed client
            // is never refused here. Refusal reports code -2 to both listeners.
            if (ClientLimitHelper.getInstance().isLimit) {
                if (initListener != null) {
                    initListener.onFinish(false, "Over limit!")
                }
                if (listener != null) {
                    listener.onFinish(false, "Over limit!", -2)
                }
                return
            }
            try {
                val install = C2sInstall()
                install.openId = openId
                // Build.MODEL is used as the default rmobtype; a non-empty rckey later replaces
                // it.
                val localModel = Build.MODEL
                if (localModel != null) {
                    install.rmobtype = localModel
                }
                install.brand = Build.BRAND
                install.manufacturer = Build.MANUFACTURER
                install.product = Build.PRODUCT
                val resources = app!!.resources
                val dm = resources.displayMetrics
                // Both screen fields carry the width and screenHeight carries the height. On a
                // 1080×2400 display they are "1080", "1080" and "2400".
                install.screen = "" + dm.widthPixels
                install.rscreen = "" + dm.widthPixels
                install.screenHeight = "" + dm.heightPixels
                install.ostype = Build.VERSION.RELEASE
                install.mobileType = "Android"
                // rckey comes from setRckey and stays null until that is called; when set it
                // replaces Build.MODEL.
                if (!TextUtils.isEmpty(rckey)) {
                    install.rmobtype = rckey
                }
                // The package name is sent in the device-token field.
                install.rdevicetoken = app!!.packageName
                if (!TextUtils.isEmpty(pcuuid)){
                    install.rcuuid=pcuuid
                }

                // The install request goes through the same getRequestBody wrapping as every other
                // call, with rpid "1010001".
                getRetrofit().create(ApiService::class.java)
                    .post(getRequestBody(install, "1010001", "1.0"))
                    .enqueue(object : Callback<CommonResponse<MutableMap<*, *>?>?> {
                        override fun onResponse(
                            call: Call<CommonResponse<MutableMap<*, *>?>?>,
                            response: Response<CommonResponse<MutableMap<*, *>?>?>
                        ) {
                            // The body is kept in cr before it is checked. When the body is null,
                            // the listener gets code -6.
                            cr = response.body()
                            if (cr == null) {
                                if (listener != null) {
                                    listener.onFinish(false, "服务异常", -6)
                                    return
                                }
                            } else {
                                val presp = cr!!.presp
                                // A response with no presp gives code -5. A presp without pdata is
                                // a server-side refusal: its perrcode and perrmsg are passed on
                                // unchanged.
                                if (presp == null) {
                                    if (listener != null) {
                                        listener.onFinish(false, "数据异常", -5)
                                    }
                                    return
                                }
                                if (presp.pdata == null) {
                                    val perrcode = presp.perrcode
                                    val perrmsg = presp.perrmsg
                                    if (listener != null) {
                                        listener.onFinish(false, perrmsg, perrcode.toLong())
                                    }
                                } else {
                                    // limitInfo is serialised back to JSON for ClientLimitHelper.
                                    // Any parsing error there is swallowed, so a malformed limit
                                    // block never fails the install.
                                    val rspObj = presp.pdata as MutableMap<String, Any?>
                                    try {
                                        val limitInfo = rspObj["limitInfo"]
                                        if (limitInfo != null) {
                                            ClientLimitHelper.getInstance().updateLimitInfo(Convert.toJson(limitInfo))
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                    // limitInfo is removed first so that only install fields
                                    // remain for S2cInstallModel. A missing or empty pcuuid is
                                    // turned into an exception, so it takes the same -3 failure
                                    // path as a parse error.
                                    val newPcuuid = try {
                                        rspObj.remove("limitInfo")
                                        val data = rspObj.toString()
                                        val install = Convert.fromJson(data,
                                            S2cInstallModel::class.java
                                        )
                                        if (install == null || TextUtils.isEmpty(install.pcuuid)) {
                                            throw IllegalStateException("Install response pcuuid is empty")
                                        }
                                        // The value is persisted under RCUUID before the shared
                                        // field is set, so the next process start takes the cached
                                        // path at the top of install.
                                        MMKVWrapper.getMultiInstance().putString(RCUUID, install.pcuuid)
                                        install.pcuuid
                                    } catch (e: Exception) {
                                        UmeLog.e(TAG, "Install response processing failed: "+e.message)
                                        if (listener != null) {
                                            listener.onFinish(false, "安装协议调用失败", -3)
                                        }
                                        return
                                    }
                                    // Assigned only after persistence succeeded. Requests waiting
                                    // in an OnInstallListener re-enter with a non-empty pcuuid and
                                    // skip install the second time.
                                    pcuuid = newPcuuid
                                    if (listener != null) {
                                        listener.onFinish(true, null, 0)
                                    }
                                }
                            }
                        }

                        // Transport failures are reported with code -3 and the same message as a
                        // parsing failure.
                        override fun onFailure(
                            call: Call<CommonResponse<MutableMap<*, *>?>?>,
                            t: Throwable?
                        ) {
                            if (listener != null) {
                                listener.onFinish(false, "安装协议调用失败", -3)
                            }
                        }
                    })
            } catch (e: Exception) {
                UmeLog.e(TAG, e.message)
                if (listener != null) {
                    listener.onFinish(false, "安装协议调用失败", -3)
                }
            }
        } else {
            // Waiting path: the observer's finish() sets init, notifies initListener and calls
            // install again. On that second pass the network branch can run, if the observer list
            // is non-empty by then.
            SentryObserverHelper.getInstance()
                .setObserver(object : SentryObserverHelper.SentryObserver {
                    override fun finish() {
                        init = true
                        //此回调为了传递到外面 sdk和安装异步初始化
                        if (initListener != null) {
                            initListener.onFinish(true, "init success！")
                        }
                        install(openId, listener, initListener)
                    }
                })

            Log.i("tmfd-" ,"a2")
            // The native "install" step runs here as well, so both paths that skip the network
            // still call into UmeJni.
            UmeJni.sub_0515(app,"install")
            Log.i("tmfd-" ,"a3")

            //此回调为了传递到外面 sdk和安装异步初始化
            if (initListener != null) {
                // initListener is told of success now, before any install request. Through
                // finish() it can be notified a second time, while the OnInstallListener answers
                // only after the re-entered install completes.
                initListener.onFinish(true, "init success！")
            }
        }
    }

    /**
     * 导入卡片
     *
     * @param card
     * @param listener
     */
    fun queryCard(
        card: C2sCard?,
        listener: UmeRequestListener<Any?>?
    ) {
        Log.i("tmfd-" ,"a4")
        // Same pattern as the other public wrappers: checkLimit true on the first pass.
        queryCard(card, listener, true)
    }

    /**
     * 用户绑定
     *
     * @param authCode          授权码
     * @param appId
     * @param openId
     */
    fun userBind(
        authCode: String?,
        appId: String?,
        openId: String?,
        mobileSource: String?,
        listener: UmeRequestListener<Any?>?
    ) {
        userBind(authCode, appId, openId, mobileSource, listener, true)
    }

    /**
     * The order matters. The limit is checked first, then the cached bind status. Any status other
     * than bound, including unknown, is answered locally with an unbound MobileUnbindingResult and
     * no request, so unbinding needs an earlier bind or status query that stored 1.
     */
    private fun doUserUnbind(
        openId: String?,
        mobileSource: String?,
        requestListener: UmeRequestListener<Any?>?,
        checkLimit: Boolean
    ) {
        if (checkLimit && ClientLimitHelper.getInstance().isLimit) {
            if (requestListener != null) {
                requestListener.onRequestError("Over limit!", -2)
            }
            return
        }
        if (MMKVWrapper.getDefault()!!.getInt(BIND_STATUS, BIND_STATUS_NO_TAG) != BIND_STATUS_TRUE) {
            if (requestListener != null) {
                val result = MobileUnbindingResult()
                result.unBind()
                requestListener.onRequestSuccess(result)
            }
        } else {
            try {
                // With no pcuuid, install runs first and this method re-enters with checkLimit
                // false. The bind status is read again on re-entry.
                if (TextUtils.isEmpty(pcuuid)) {
                    //未初始化，先调用安装
                    install(openId, object : OnInstallListener {
                        override fun onFinish(
                            success: Boolean,
                            message: String?,
                            code: Long
                        ) {
                            if (success) {
                                doUserUnbind(
                                    openId,
                                    mobileSource,
                                    requestListener,
                                    false
                                )
                            } else if (requestListener != null) {
                                requestListener.onRequestError(message, code)
                            }
                        }
                    }, null)
                    return
                }
                val sConfigUrl = getRetrofit()
                val api = sConfigUrl.create(
                    ApiService::class.java
                )
                val c2s = C2sUserMobileInfo()
                c2s.openId = openId
                c2s.mobileSource = mobileSource
                // The payload is a C2sUserMobileInfo carrying openId and mobileSource, sent with
                // rpid "9330202".
                val requestBody = getRequestBody(c2s, "9330202", "1.0")
                val cause =
                    api.doUserUnbind(requestBody)
                cause.enqueue(object : BaseCallback<S2cMobileUnbindingResultWithLimit?>() {
                    override fun onRequestError(
                        message: String?,
                        code: Int
                    ) {
                        if (requestListener != null) {
                            requestListener.onRequestError(message, code.toLong())
                        }
                    }

                    // A null data object is reported as an error with code 0. Otherwise the limit
                    // info is updated before the cached status is cleared, so later card and
                    // flight queries are refused locally until a new bind or status query.
                    override fun onRequestSuccess(data: S2cMobileUnbindingResultWithLimit?) {
                        if (data == null) {
                            if (requestListener != null) {
                                requestListener.onRequestError("data is null", 0)
                            }
                            return
                        }
                        ClientLimitHelper.getInstance().updateLimitInfo(data.limitInfo)
                        // Marks the user unbound (0) in the default store.
                        MMKVWrapper.getDefault()!!.putInt(BIND_STATUS, 0)
                        if (requestListener != null) {
                            requestListener.onRequestSuccess(data.convertToMobileUnbindingResult())
                        }
                    }
                })
            } catch (e: UnsupportedEncodingException) {
                // UnsupportedEncodingException from getRequestBody reaches the caller as an
                // unchecked RuntimeException.
                throw RuntimeException(e)
            }
        }
    }

    /**
     * 解析原始响应为 CommonResponse，失败时返回 null
     */
    private fun parseParameterizedType(response: okhttp3.Response): CommonResponse<*>? {
        try {
            val body = response.body
            val source = body!!.source()
            source.request(Long.MAX_VALUE)
            val json = source.buffer.clone().readString(Charset.forName("UTF-8"))
            UmeLog.d("Origin_response", "<<" + response.request.toString() + ">>" + json)
            val reader: Reader = body.charStream()
            val result = Convert.fromJson(JsonReader(reader), CommonResponse::class.java) as CommonResponse<*>?
            response.close()
            return result
        } catch (e: Exception) {
            UmeLog.e(TAG, e.message)
            return null
        }
    }

    /**
     * 查询插件下载信息
     */
    private fun queryDownloadInfo(requestListener: UmeRequestListener<S2cDownloadInfo>?) {
        try {
            if (TextUtils.isEmpty(pcuuid)) {
                //未初始化，先调用安装
                install(openId, object : OnInstallListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryDownloadInfo(requestListener)
                        } else if (requestListener != null) {
                            requestListener.onRequestError(message, code)
                        }
                    }
                }, null)
                return
            }
            getRetrofit().create(ApiService::class.java)
                .getDownloadInfo("https://plugin.example/plugin/package2/official/version.txt")
                .enqueue(object : Callback<DownLoadInfoResponse> {
                    override fun onFailure(call: Call<DownLoadInfoResponse>, t: Throwable?) {
                        if (requestListener != null) {
                            val message = if (t == null) "onFailure unKnowError" else t.toString()
                            UmeLog.e(TAG, message)
                            requestListener.onRequestError(message, 0)
                        }
                    }

                    override fun onResponse(
                        call: Call<DownLoadInfoResponse>,
                        response: Response<DownLoadInfoResponse>
                    ) {
                        if (requestListener != null) {
                            val body = response.body()
                            if (body == null) {
                                requestListener.onRequestError("Response body is null", 0)
                                return
                            }
                            val info = S2cDownloadInfo()
                            info.size = body.size
                            info.version = body.versionCode
                            info.url = "https://plugin.example/plugin/package2/official/app_free_64.apk"
                            requestListener.onRequestSuccess(info)
                        }
                    }
                })
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * The key is the prefix plus openId. A null openId gives the key "KEY_HISTORY_DATAnull",
     * because Kotlin string concatenation prints null.
     */
    private fun saveFlightData(openId: String?, message: String) {
        MMKVWrapper.getMultiInstance().putString(HISTORY_DATA + openId, message)
    }

    /**
     * With a null listener, the method returns before any validation. A null c2s or an empty
     * deviceId throws IllegalArgumentException directly to the caller, because these checks sit
     * outside the try.
     */
    private fun queryFlight(
        c2s: C2sCard?,
        requestListener: UmeRequestListener<Any?>?,
        checkLimit: Boolean
    ) {
        if (requestListener == null) {
            return
        }
        if (c2s == null) {
            throw IllegalArgumentException("Illegal parameter c2s")
        }
        if (TextUtils.isEmpty(c2s.deviceId)) {
            throw IllegalArgumentException("Illegal parameter deviceId")
        }
        if (checkLimit && ClientLimitHelper.getInstance().isLimit) {
            requestListener.onRequestError("Over limit!", -2)
            return
        }
        try {
            // A fresh client goes through up to three passes. Install runs, then the method
            // re-enters; the bind status is unknown, so it is queried; once 1 is stored, the
            // method re-enters again and only then sends the card request.
            if (TextUtils.isEmpty(pcuuid)) {
                //未初始化，先调用安装
                install(c2s.openId, object : OnInstallListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryFlight(c2s, requestListener, false)
                        } else {
                            requestListener.onRequestError(message, code)
                        }
                    }
                }, null)
                return
            }
            //1.判断用户的绑定状态
            if (isBindStatus(c2s.openId, c2s.mobileSource, object : OnCheckUserBindListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryFlight(c2s, requestListener, false)
                        } else {
                            requestListener.onRequestError(message, code)
                        }
                    }
                })
            ) {
                val sConfigUrl = getRetrofit()
                val api = sConfigUrl.create(
                    ApiService::class.java
                )
                val requestBody = getRequestBody(c2s, "1060002", "1.0")
                val cause = api.getCardInfo(
                    requestBody
                )
                // Null or empty data yields "". Otherwise limitInfo is fed to ClientLimitHelper
                // and removed, and the rest is serialised. For example, {limitInfo:{…},
                // flights:[…]} yields {"flights":[…]}, and a map holding only limitInfo yields "".
                cause.enqueue(object : BaseCallback<MutableMap<String, Any?>?>() {
                    override fun onRequestError(
                        message: String?,
                        code: Int
                    ) {
                        if (requestListener != null) {
                            requestListener.onRequestError(message, code.toLong())
                        }
                    }

                    override fun onRequestSuccess(data: MutableMap<String, Any?>?) {
                        if (data == null || data.isEmpty()) {
                            requestListener?.onRequestSuccess("")
                            return
                        }
                        val limitInfo = data["limitInfo"]
                        if (limitInfo != null) {
                            ClientLimitHelper.getInstance().updateLimitInfo(Convert.toJson(limitInfo))
                        }
                        if (requestListener != null) {
                            try {
                                data.remove("limitInfo")
                                val result =
                                    if (!data.isEmpty()) Convert.toJson(data) else ""
                                requestListener.onRequestSuccess(result)
                            } catch (e: Exception) {
                                // A serialisation failure is reported as "json convert error" with
                                // code 0, after the limit info has already been applied.
                                requestListener.onRequestError(
                                    "json convert error  ",
                                    0
                                )
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            // Any exception thrown synchronously inside the try, not only the encoding one,
            // reaches the caller wrapped in RuntimeException.
            throw RuntimeException(e)
        }
    }

    /**
     * @param openId
     * @param mobileSource
     */
    private fun isBindStatus(
        openId: String?,
        mobileSource: String?,
        listener: OnCheckUserBindListener?
    ): Boolean {
        val value = MMKVWrapper.getDefault()!!.getInt(BIND_STATUS, BIND_STATUS_NO_TAG)
        if (value == BIND_STATUS_NO_TAG) {
            //mmkv中没有标记，先调用接口，获取当前用户的绑定状态
            if (listener != null) {
                // The cast relies on generic erasure. onRequestSuccess receives whatever
                // queryUserBindStatus passes, which is convertToMobileBindingStatus(), so that
                // must stay a MobileBindingStatus.
                @Suppress("UNCHECKED_CAST")
                queryUserBindStatus(openId, mobileSource,
                    object : UmeRequestListener<MobileBindingStatus?> {
                        override fun onRequestSuccess(status: MobileBindingStatus?) {
                            if (status == null) {
                                listener?.onFinish(false, "用户未绑定",-1)
                                return
                            }
                            // A null status is treated as unbound with code -1. Otherwise
                            // isResult, errMsg and errCode are passed through, and a true isResult
                            // makes the caller re-enter its query.
                            listener?.onFinish(status.isResult, status.errMsg, status.errCode)
                        }

                        override fun onRequestError(message: String?, code: Long) {
                            listener?.onFinish(false, message,code)
                        }
                    } as UmeRequestListener<Any?>)
            }
            return false
        }
        if (value == BIND_STATUS_FALSE) {
            //已经判断过，当前用户未绑定
            listener?.onFinish(false, "用户未绑定",-2)
            return false
        }
        //已经判断过，当前的用户已经绑定
        return value == BIND_STATUS_TRUE
    }

    /**
     * Mirrors queryFlight without the deviceId check, and with the result also written to local
     * history. Only UnsupportedEncodingException is wrapped here; other exceptions propagate
     * unchanged.
     */
    private fun queryCard(
        c2s: C2sCard?,
        requestListener: UmeRequestListener<Any?>?,
        checkLimit: Boolean
    ) {
        if (requestListener == null) {
            return
        }
        if (c2s == null) {
            throw IllegalArgumentException("Illegal parameter c2s")
        }
        if (checkLimit && ClientLimitHelper.getInstance().isLimit) {
            requestListener.onRequestError("Over limit!", -2)
            return
        }
        try {
            if (TextUtils.isEmpty(pcuuid)) {
                //未初始化，先调用安装
                install(c2s.openId, object : OnInstallListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryCard(c2s, requestListener, false)
                        } else {
                            requestListener.onRequestError(message, code)
                        }
                    }
                }, null)
                return
            }
            //1.判断用户的绑定状态
            if (isBindStatus(c2s.openId, c2s.mobileSource, object : OnCheckUserBindListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryCard(c2s, requestListener, false)
                        } else {
                            requestListener.onRequestError(message, code)
                        }
                    }
                })
            ) {
                val sConfigUrl = getRetrofit()
                val api = sConfigUrl.create(
                    ApiService::class.java
                )
                val requestBody = getRequestBody(c2s, "1060002", "1.0")
                val cause = api.getCardInfo(
                    requestBody
                )
                cause.enqueue(object : BaseCallback<MutableMap<String, Any?>?>() {
                    override fun onRequestError(
                        message: String?,
                        code: Int
                    ) {
                        requestListener.onRequestError(message, code.toLong())
                    }

                    override fun onRequestSuccess(data: MutableMap<String, Any?>?) {
                        // An empty response still overwrites the saved history with "", so
                        // getHistory then returns "" instead of an older result.
                        if (data == null || data.isEmpty()) {
                            requestListener?.onRequestSuccess("")
                            saveFlightData(c2s.openId, "")
                            return
                        }
                        val limitInfo = data["limitInfo"]
                        if (limitInfo != null) {
                            ClientLimitHelper.getInstance().updateLimitInfo(Convert.toJson(limitInfo))
                        }
                        if (requestListener != null) {
                            try {
                                data.remove("limitInfo")
                                val result =
                                    if (!data.isEmpty()) Convert.toJson(data) else ""
                                requestListener.onRequestSuccess(result)
                                // The history is saved after the listener has been called, using
                                // the same text the listener received, with limitInfo already
                                // removed.
                                saveFlightData(c2s.openId, result)
                            } catch (e: Exception) {
                                requestListener.onRequestError(
                                    "json convert error  ",
                                    0
                                )
                            }
                        }
                    }
                })
            }
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 查询用户绑定情况
     *
     * @param openId
     * @param requestListener
     */
    private fun queryUserBindStatus(
        openId: String?,
        mobileSource: String?,
        requestListener: UmeRequestListener<Any?>?,
        checkLimit: Boolean
    ) {
        if (checkLimit && ClientLimitHelper.getInstance().isLimit) {
            requestListener?.onRequestError("Over limit!", -2)
            return
        }
        try {
            if (TextUtils.isEmpty(pcuuid)) {
                //未初始化，先调用安装
                install(openId, object : OnInstallListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (success) {
                            queryUserBindStatus(
                                openId,
                                mobileSource,
                                requestListener,
                                false
                            )
                        } else if (requestListener != null) {
                            requestListener.onRequestError(message, code)
                        }
                    }
                }, null)
                return
            }
            val configUrl = getRetrofit()
            val api = configUrl.create(
                ApiService::class.java
            )
            val c2s = C2sUserMobileInfo()
            c2s.openId = openId
            c2s.mobileSource = mobileSource
            val requestBody = getRequestBody(c2s, "9330201", "1.0")
            val cause = api.queryUserBindStatus(
                requestBody
            )
            cause.enqueue(object : BaseCallback<S2cMobileBindingStatusWithLimit?>() {
                override fun onRequestError(
                    message: String?,
                    code: Int
                ) {
                    if (requestListener != null) {
                        requestListener.onRequestError(message, code.toLong())
                    }
                }

                override fun onRequestSuccess(data: S2cMobileBindingStatusWithLimit?) {
                    if (data == null) {
                        if (requestListener != null) {
                            requestListener.onRequestError("data is null", 0)
                        }
                        return
                    }
                    ClientLimitHelper.getInstance().updateLimitInfo(data.limitInfo)
                    if (requestListener != null) {
                        // The status is cached only when errCode is 0 and a listener is present.
                        // isResult true stores 1 and false stores 0; errCode 1001 leaves the cache
                        // unchanged, so the next isBindStatus queries again.
                        if (data.errCode == 0L) {
                            MMKVWrapper.getDefault()!!.putInt(
                                BIND_STATUS,
                                if (data.isResult) BIND_STATUS_TRUE else BIND_STATUS_FALSE
                            )
                            }
                        requestListener.onRequestSuccess(data.convertToMobileBindingStatus())
                        }
                }
            })
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * 用户绑定
     *
     * @param authCode          授权码
     * @param requestListener
     */
    private fun userBind(
        authCode: String?,
        appId: String?,
        openId: String?,
        mobileSource: String?,
        requestListener: UmeRequestListener<Any?>?,
        checkLimit: Boolean
    ) {
        if (checkLimit && ClientLimitHelper.getInstance().isLimit) {
            if (requestListener != null) {
                requestListener.onRequestError("Over limit!", -2)
            }
            return
        }
        try {
            if (TextUtils.isEmpty(pcuuid)) {
                //未初始化，先调用安装
                install(openId, object : OnInstallListener {
                    override fun onFinish(
                        success: Boolean,
                        message: String?,
                        code: Long
                    ) {
                        if (requestListener != null) {
                            if (success) {
                                userBind(
                                    authCode,
                                    appId,
                                    openId,
                                    mobileSource,
                                    requestListener,
                                    false
                                )
                            } else {
                                requestListener.onRequestError(message, code)
                            }
                        }
                    }
                }, null)
                return
            }
            // When AuthUtils reports the auth process as closed, no request is made and the
            // listener gets S2cUserBind.bindFailed() as a success value.
            if (AuthUtils.getInstance().isOpenAuthProcess) {
                val configUrl = getRetrofit()
                val api = configUrl.create(
                    ApiService::class.java
                )
                val c2s = C2sUserBind()
                c2s.authCode = authCode
                c2s.appId = appId
                c2s.openId = openId
                c2s.mobileSource = mobileSource
                // The payload is a C2sUserBind with authCode, appId, openId and mobileSource, sent
                // with rpid "1010014".
                val body = getRequestBody(c2s, "1010014", "1.0")
                val cause = api.userBind(
                    body
                )
                cause!!.enqueue(object : BaseCallback<S2cUserBindWithLimit?>() {
                    override fun onRequestError(
                        message: String?,
                        code: Int
                    ) {
                        if (requestListener != null) {
                            requestListener.onRequestError(message, code.toLong())
                        }
                    }

                    override fun onRequestSuccess(data: S2cUserBindWithLimit?) {
                        // The status is written before the null check, so a null data object
                        // caches 0 (unbound) and is then also reported as an error.
                        MMKVWrapper.getDefault()!!.putInt(
                            BIND_STATUS,
                            if (data != null && data.isBindResult) BIND_STATUS_TRUE else BIND_STATUS_FALSE
                        )
                        if (data == null) {
                            if (requestListener != null) {
                                requestListener.onRequestError("data is null", 0)
                            }
                            return
                        }
                        ClientLimitHelper.getInstance().updateLimitInfo(data.limitInfo)
                        if (requestListener != null) {
                            requestListener.onRequestSuccess(data.convertToS2cUserBind())
                        }
                    }
                })
            } else {
                if (requestListener != null) {
                    requestListener.onRequestSuccess(S2cUserBind.bindFailed())
                }
            }
        } catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Callback for isBindStatus. success true means the user is bound and the caller should
     * re-enter its request; otherwise message and code describe why not.
     */
    interface OnCheckUserBindListener {
        fun onFinish(success: Boolean, message: String?, code: Long)
    }

    /**
     * Receives code 0 on success. Failures use -2 for the limit, -3 for call or parse failure, -5
     * and -6 for malformed responses, or the server's perrcode.
     */
    fun interface OnInstallListener {
        fun onFinish(success: Boolean, message: String?, code: Long)
    }

    companion object {
        /**
         * getInt returns -1 when BIND_STATUS is absent, so an absent key and an explicit -1 both
         * mean the status has not been checked yet.
         */
        private const val BIND_STATUS_NO_TAG = -1
        private const val BIND_STATUS_FALSE = 0
        private const val BIND_STATUS_TRUE = 1
        private const val BIND_STATUS = "KEY_BIND_STATUS"
        private const val HISTORY_DATA = "KEY_HISTORY_DATA"
        /**
         * Meta-data keys read by init. The env string picks the CLOUD, GRAY or DEV pair of URL and
         * version.
         */
        private const val CLOUD_URL = "CLOUD_URL" // 线上正式版本
        private const val DEV_URL = "DEV_URL" // 线上测试版本
        private const val GRAY_URL = "GRAY_URL" // 灰度版本
        private const val CLOUD_VERSION = "CLOUD_VERSION"
        private const val GRAY_VERSION = "GRAY_VERSION"
        private const val DEV_VERSION = "DEV_VERSION"
        private const val BUILD_TIME = "BUILD_TIME"
        /**
         * Key in the multi-instance store under which install persists pcuuid.
         */
        private const val RCUUID = "rcuuid"

        private const val CLOUD = "cloud"
        private const val GRAY = "gray"
        private const val DEV = "dev"
        private const val TAG = "UmeRequest"

        /**
         * Lenient Gson used only by getRequestBody to serialise outgoing C2sBody objects.
         */
        private val gson = GsonBuilder().setLenient().create()

        /**
         * Shared by every instance. An empty value makes each request method run install first;
         * install fills it from the store or from the server.
         */
        private var pcuuid = ""

        /**
         * Volatile so that the double-checked locking in instance publishes a fully built object
         * to other threads.
         */
        @Volatile
        private var request: UmeRequest? = null
        /**
         * Set only through setRckey. install copies it into rmobtype when it is non-empty.
         */
        private var rckey: String? = null // 机型精准

        private var openId: String? = null

        /**
         * The setters are private, so these values change only inside init.
         */
        @JvmStatic
        var app: Application? = null
            private set
        @JvmStatic
        var rcver: String? = null
            private set
        @JvmStatic
        var requestUrl: String? = null
            private set
        @JvmStatic
        var appId: String? = null
            private set
        @JvmStatic
        val instance: UmeRequest?
            get() {
                // Double-checked locking: the lock is taken only while no instance exists, and the
                // second check stops two threads from each creating one.
                if (request == null) {
                    synchronized(UmeRequest::class.java) {
                        if (request == null) {
                            request = UmeRequest()
                        }
                    }
                }
                return request
            }

        /**
         * @param application
         */
        @JvmStatic
        fun init(
            application: Application,
            appId: String?,
            openId: String?,
            env: String?,
            multiProcess: Boolean
        ) {
            Log.i("tmfd-","i10")
            val _initializationsInProgress = UmeDiagnosticLog.initializationsInProgress
            // Incremented before any work and decremented in finally, so the counter drops back
            // even when init throws.
            _initializationsInProgress.incrementAndGet()
            try {
                app = application
                val applicationInfo = application.packageManager
                    .getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
                UmeLog.init(CLOUD, env)
                // "cloud" and "gray" pick their own keys, and every other value, including null,
                // falls to the DEV keys. metaData is null when the manifest has none, which throws
                // here and is rethrown wrapped.
                if (CLOUD == env) {
                    requestUrl = applicationInfo.metaData.getString(CLOUD_URL)
                    rcver = applicationInfo.metaData.getString(CLOUD_VERSION)
                } else if (GRAY == env) {
                    requestUrl = applicationInfo.metaData.getString(GRAY_URL)
                    rcver = applicationInfo.metaData.getString(GRAY_VERSION)
                } else {
                    requestUrl = applicationInfo.metaData.getString(DEV_URL)
                    rcver = applicationInfo.metaData.getString(DEV_VERSION)
                }
                // The appId check comes after app and the URLs are set, so a failed call still
                // leaves those fields assigned.
                if (TextUtils.isEmpty(appId)) {
                    throw IllegalArgumentException("Illegal parameter appId")
                }
                UmeRequest.appId = appId
                UmeRequest.openId = openId

                Log.i("tmfd-" ,"l1")

                if (android.os.Process.is64Bit()) {
                    Log.i("tmfd-" ,"l3")
                }else{
                    Log.i("tmfd-" ,"l4")
                }

                // A LinkageError from loading is recorded, rethrown and reaches the outer Error
                // handler, which records it again. A RuntimeException likewise reaches the outer
                // Exception handler and is wrapped.
                try {
                    System.loadLibrary("umejni")
                    UmeDiagnosticLog.nativeLoadCompleted = true
                    Log.i("tmfd-" ,"l2")
                }catch (le:LinkageError){
                    Log.i("tmfd-" ,"l5")
                    UmeDiagnosticLog.failure(le)
                    throw le;
                }catch (re:RuntimeException){
                    Log.i("tmfd-" ,"l6")
                    UmeDiagnosticLog.failure(re)
                    throw re;
                }

                // MMKV has to be open before install, getHistory or any bind check reads the
                // stores, so this line orders init before them.
                MMKVWrapper.init(application, "UmeMmkv", multiProcess)
                MMKVWrapper.getMultiInstance().putString("UmeSdkVersionNew", rcver)
                val process = ActionBarUtils.processName()
                val ps = application.packageName
                // In the main process this logs "ume init main". For process "com.app:remote" with
                // package "com.app", it logs "ume init:remote".
                if (!TextUtils.isEmpty(process) && !TextUtils.isEmpty(ps)) {
                    if (TextUtils.equals(process, application.packageName)) {
                        UmeLog.i(TAG, "ume init main")
                    } else {
                        UmeLog.i(TAG, "ume init" + process.replace(ps, ""))
                    }
                }
                UmeLog.i(
                    TAG,
                    "ume sdk build time: " + applicationInfo.metaData.getString(BUILD_TIME, "unknown")
                )
                // Set only when every earlier step has succeeded.
                UmeDiagnosticLog.requestInitCompleted = true
                Log.i("tmfd-","i11")
            } catch (e: Exception) {
                Log.i("tmfd-","i12")
                UmeDiagnosticLog.failure(e)
                throw RuntimeException(e)
            } catch (e: Error){
                Log.i("tmfd-","i13")
                UmeDiagnosticLog.failure(e)
                throw e
            } finally {
                _initializationsInProgress.decrementAndGet()
                Log.i("tmfd-","i14")
            }
        }

        private val isDebug: Boolean
            get() {
                try {
                    val app =
                        checkNotNull(app) { "must init first." }
                    return (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                } catch (e: Exception) {
                    //ignored
                }
                return false
            }

        /**
         * 初始化机型key
         *
         * @param rckey
         */
        @JvmStatic
        fun setRckey(rckey: String?) {
            UmeRequest.rckey = rckey
        }
    }
}
