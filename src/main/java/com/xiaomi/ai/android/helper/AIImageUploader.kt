/*
 * Uploads an Event to a V1 or V2 image upload endpoint as a JSON body and reports each stage
 * through ImageResultCallback. The bitmap overloads first compress each Bitmap and Base64-encode
 * it with compressImages, then write the strings into the event payload with attachImagesToEvent,
 * then hand off to the plain overload. That overload serialises the event, builds the request with
 * buildV1Request or buildV2Request, and queues it on the shared OkHttpClient. ProgressRequestBody
 * reports upload progress while the body is written, and ImageUploadCallback receives the
 * response. Which constructor runs decides whether AuthInterceptor adds a V1 Authorization header
 * from the engine.
 */
package com.xiaomi.ai.android.helper

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.fasterxml.jackson.core.JsonProcessingException
import com.xiaomi.ai.android.core.SpeechClient
import com.xiaomi.ai.api.Application
import com.xiaomi.ai.api.MultiModal
import com.xiaomi.ai.api.common.APIUtils
import com.xiaomi.ai.api.common.Event
import com.xiaomi.ai.api.common.Instruction
import app.channel.AivsNativeBase
import log.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall
import okhttp3.internal.http.RealInterceptorChain
import okhttp3.x_2
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer
import app.util.HttpClientUtil
import app.util.ImageUtil

/**
 * AI 图片上传器
 *
 * 核心功能：
 * - 图片压缩处理（Bitmap → Base64）
 * - 将图片附加到 Event
 * - HttpClient 封装调用
 * - V1 API（Authorization 在头部）与 V2 API（JWT token）
 */
class AIImageUploader {

    /**
     * 图片处理结果回调接口。(Image processing result callback interface.)
     */
    interface ImageResultCallback {
        /**
         * 上传开始。(Upload started.)
         *
         * @param eventId 事件 ID。(Event ID.)
         */
        fun onStart(eventId : String?)

        /**
         * 上传进度回调。(Upload progress callback.)
         *
         * @param eventId 事件 ID。(Event ID.)
         * @param bytesWritten 已写入字节数。(Number of bytes written.)
         * @param contentLength 内容总长度。(Total content length.)
         * @param progress 进度百分比 (0-100)。(Progress percentage (0-100).)
         */
        fun onUploadProgress(
            eventId : String?,
            bytesWritten : Long,
            contentLength : Long,
            progress : Int
        )

        /**
         * 指令回调。(Instruction callback.)
         *
         * @param instruction 服务器指令。(Server instruction.)
         */
        fun onInstruction(instruction : Instruction,)

        /**
         * 失败回调。(Failure callback.)
         *
         * @param eventId 事件 ID。(Event ID.)
         * @param errorMessage 错误消息。(Error message.)
         */
        fun onFail(eventId : String?, errorMessage : String)

        /**
         * 图片压缩时的回调。(Callback during image compression.)
         *
         * @param eventId 事件 ID。(Event ID.)
         */
        fun onImageCompressSuccess(eventId : String?)
    }

    // HTTP 传输相关
    @JvmField
    val httpClient : OkHttpClient?
    @JvmField
    val uploadUrlV1 : String // V1 API URL
    /**
     * Chosen from the same env value as uploadUrlV1. Because it contains /v2/, AuthInterceptor
     * lets requests to it through unchanged, so they carry only the token the caller passes in.
     */
    @JvmField
    val uploadUrlV2 : String // V2 API URL

    /**
     * Uses default timeouts of 10 seconds to connect and 30 seconds each to read and write.
     */
    constructor(env : Int) : this(env, 10, 30, 30)

    /**
     * Constructor with specified environment for initialization without SpeechClient dependency.
     * 无 SpeechClient 依赖的环境初始化构造函数。(Constructor with environment configuration.)
     *
     * @param env 环境配置
     */
    constructor(
        env : Int,
        connectTimeout : Int,
        readTimeout : Int,
        writeTimeout : Int,
    ) {
        // Initialize URLs based on environment (without Engine dependency)
        when (env) {
            // Env 0 and 3 each select their own V1 URL. Env 1, env 2 and any other value all fall
            // through to the same URL.
            0 ->
            {
                uploadUrlV1 =
                    "https://upload.service.example/v1/resource/response"
            }
            1 ->
            {
                uploadUrlV1 =
                    "https://upload-test.service.example/v1/resource/response"
            }
            3 ->
            {
                uploadUrlV1 =
                    "https://upload-stage.service.example/v1/resource/response"
            }
            2 ->
            {
                uploadUrlV1 =
                    "https://upload-test.service.example/v1/resource/response"
            }
            else ->
            {
                uploadUrlV1 =
                    "https://upload-test.service.example/v1/resource/response"
            }
        }

        // 初始化 V2 URL 根据环境
        uploadUrlV2 = when (env) {
            // Uses the same env-to-host mapping as the V1 block, so both endpoints always point at
            // one host.
            0 -> "https://upload.service.example/v2/resource/response"
            1 -> "https://upload-test.service.example/v2/resource/response"
            3 -> "https://upload-stage.service.example/v2/resource/response"
            2 -> "https://upload-test.service.example/v2/resource/response"
            else -> "https://upload-test.service.example/v2/resource/response"
        }

        // Any failure while building the client is logged and rethrown as a RuntimeException.
        // Construction then either finishes with a built httpClient or throws.
        try {
            // Create HTTP client (using HttpClientUtil)
            val builder = HttpClientUtil
                .getInstance()
                .createBuilder()
                .connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
                .eventListenerFactory(TcpMonitorListener.get()) // ✅ 关键：注册事件监听器

            // Note: No AuthInterceptor for environment-based initialization

            httpClient = builder.build()

            Logger.info(
                "AIImageUploader",
                "AIImageUploader initialized without Engine, URL: $uploadUrlV1"
            )

        } catch (e : Exception) {
            Logger.error(
                "AIImageUploader",
                "Failed to initialize AIImageUploader: ${e.message}"
            )
            throw RuntimeException("Failed to initialize AIImageUploader", e)
        }
    }

    /**
     * Same default timeouts as the env constructor: 10 seconds to connect, 30 to read, 30 to
     * write.
     */
    constructor(engine : AivsNativeBase?) : this(engine, 10, 30, 30)

    /**
     * Constructor for SpeechClient based initialization (supports v2 with JWT).
     * 基于 SpeechClient 的初始化构造函数（支持 v2 JWT 认证）。(SpeechClient-based constructor for v2 API support.)
     *
     * @param engine      SpeechClient 引擎。(SpeechClient engine.)
     */
    constructor(
        engine : AivsNativeBase?,
        connectTimeout : Int,
        readTimeout : Int,
        writeTimeout : Int,
    ) {
        // This check sits outside the try, so a null engine reaches the caller as an
        // IllegalArgumentException rather than wrapped in a RuntimeException.
        if (engine == null) {
            throw IllegalArgumentException ("Engine cannot be null")
        }

        // The casts to SpeechClient are inside this try. An engine of any other type raises
        // ClassCastException, which is logged and rethrown as RuntimeException.
        try {
            // Read environment from engine config
            val config = (engine as SpeechClient).config
            // get env configure
            val env = config.getInt ("aivs.env", 0)

            // Initialize V1 URL
            uploadUrlV1 = when (env) {

                0 -> "https://upload.service.example/v1/resource/response"
                1 -> "https://upload-test.service.example/v1/resource/response"
                3 -> "https://upload-stage.service.example/v1/resource/response"
                2 -> "https://upload-test.service.example/v1/resource/response"
                else -> "https://upload-test.service.example/v1/resource/response"
            }

            // Reads the same "aivs.env" key again with the same fallback of 0, so the V1 and V2
            // URLs always follow one env value.
            val envV2 = config.getInt ("aivs.env", 0)

            // Initialize V2 URL
            uploadUrlV2 = when (envV2) {
                0 -> "https://upload.service.example/v2/resource/response"
                1 -> "https://upload-test.service.example/v2/resource/response"
                3 -> "https://upload-stage.service.example/v2/resource/response"
                2 -> "https://upload-test.service.example/v2/resource/response"
                else -> "https://upload-test.service.example/v2/resource/response"
            }

            // Create HTTP client from the engine's builder
            val builder = (engine as SpeechClient).createHttpConfig()
                .connectTimeout(connectTimeout.toLong(), TimeUnit.SECONDS)
                .readTimeout(readTimeout.toLong(), TimeUnit.SECONDS)
                .writeTimeout(writeTimeout.toLong(), TimeUnit.SECONDS)
                .eventListenerFactory(TcpMonitorListener.get()) // ✅ 关键：注册事件监听器

            // Add authorization interceptor (it only adds the header to V1 requests)
            builder.addInterceptor(AuthInterceptor (engine))

            // Only clients built by this constructor carry AuthInterceptor. Clients from the env
            // constructor send V1 requests with just the header the caller supplied.
            httpClient = builder.build()
            Logger.info(
                "AIImageUploader",
                "AIImageUploader initialized with Engine v2 URL: $uploadUrlV2"
            )

        } catch (e : Exception) {
            Logger.error(
                "AIImageUploader",
                "Failed to initialize AIImageUploader: ${e.message}"
            )
            throw RuntimeException("Failed to initialize AIImageUploader", e)
        }
    }

    /**
     * Auth interceptor
     */
    class AuthInterceptor (
        @JvmField val engine : AivsNativeBase,
    ) : Interceptor {

        /**
         * Runs for every request on this client, warmup HEAD requests included. It passes V2
         * traffic and already-authorised requests through unchanged, and adds the engine's
         * authorization only to the rest.
         */
        @Throws(IOException::class)
        override fun intercept(chain : Interceptor.Chain) : Response {
            val realChain = chain as RealInterceptorChain
            val request: Request = realChain.request()
            // ---- 核心判断逻辑 ----
            // 1. 检查 URL 路径。v2 接口路径包含 /v2/
            val url = request.url.j
            // 如果是 v2 接口，直接放行，不添加 Header (v2 的 Authorization 由调用方传入的 JWT 设置)
            if (url.contains ("/v2/") ) {
                // A matching URL goes on as-is, so a V2 JWT set by buildV2Request is never
                // overwritten by the engine's value.
                return realChain.proceed (request)
            }
            // 2. 防止重复添加（最后的兜底防御）
            if (request.headers.b ("Authorization") != null) {
                // Keeps a header that buildV1Request already set from its authorization argument,
                // instead of adding a second one.
                return realChain.proceed (request)
            }
            // 3. 给 v1 接口添加 Header
            val authorization = engine.describe()
            // For an enqueued call, OkHttp delivers this IOException to the Callback's onFailure,
            // not to the code that queued the upload.
            if (TextUtils.isEmpty(authorization)) {
                Logger.error("AIImageUploader", "Authorization is null or empty")
                throw IOException ("Authorization not available")
            }

            // newBuilder copies the request, so the header is added only to the request passed
            // down the chain.
            val builder = request.newBuilder ()
            builder.d ("Authorization", authorization)
            return realChain.proceed (builder.build ())
        }
    }

    /**
     * 构建 v1 请求
     */
    fun buildV1Request(
        jsonPayload : String,
        authorization : String?,
        eventId : String?,
        callback : ImageResultCallback?,
    ) : Request {
        // The JSON body is wrapped in ProgressRequestBody so that writing it to the socket drives
        // onUploadProgress for this eventId.
        val body = RequestBody.Companion.a(jsonPayload, jsonMediaType)
        val progressBody = ProgressRequestBody(body, eventId, callback)
        val builder = Request.Builder()
        builder.url(uploadUrlV1)
        builder.method("POST", progressBody)
        // Any non-null value is sent here, even an empty one, whereas buildV2Request skips empty
        // tokens.
        if (authorization != null) {
            builder.a("Authorization", authorization)
        }
        return builder.build()
    }

    /**
     * 构建 v2 请求（JWT token 放在 Authorization 头部）
     */
    fun buildV2Request(
        jsonPayload : String,
        userToken : String?,
        eventId : String?,
        callback : ImageResultCallback?,
    ) : Request {
        val body = RequestBody.Companion.a(jsonPayload, jsonMediaType)
        val progressBody = ProgressRequestBody(body, eventId, callback)
        val builder = Request.Builder()
        builder.url(uploadUrlV2)
        builder.method("POST", progressBody)
        if (!TextUtils.isEmpty(userToken)) {
            builder.a("Authorization", userToken)
        }
        return builder.build()
    }

    /**
     * 上传 Event 到服务器 - 显式指定 v2 接口 (使用现有URL构造逻辑)
     * Upload Event to v2 API explicitly (using existing URL construction)
     *
     * @param userToken JWT 认证 Bearer token (v2 接口必需)
     * @param event 要上传的Event对象
     * @param callback 结果回调接口，回调将在子线程中执行，不会阻塞主线程
     */
    fun uploadEventV2(userToken : String?, event : Event?, callback : ImageResultCallback?) {
        // Same behaviour as the three-argument uploadImageV2.
        uploadImageV2(userToken, event, callback)
    }

    fun uploadImage(event : Event?, callback : ImageResultCallback?) {
        // Passes a null authorization, so the only V1 header comes from AuthInterceptor, and only
        // if the engine constructor was used.
        uploadImage(null, event, callback)
    }

    fun uploadImage(
        event : Event?,
        bitmaps : List<Bitmap>?,
        imageParam : Application.ImageParam?,
        callback : ImageResultCallback?,
    ) {
        // Passes a null authorization to the bitmap overload. As with the plain overload, only
        // AuthInterceptor can add a header.
        uploadImage(null, event, bitmaps, imageParam, callback)
    }

    /**
     * 上传Event到服务器 - v1 接口 (Payload在Body中)
     * Upload Event to server via v1 API (with Payload in Body)
     *
     * @param authorization 认证信息，非 null 时加入 Authorization 头部
     * @param event 要上传的Event对象
     * @param callback 结果回调接口
     */
    fun uploadImage(
        authorization : String?,
        event : Event?,
        callback : ImageResultCallback?,
    ) {
        // Validation failures are reported right away on the caller's thread through
        // notifyFailure, and nothing is queued. A null event is reported with a null eventId.
        if (event == null) {
            notifyFailure(callback, null, "Event cannot be null")
            return
        }

        Logger.info("AIImageUploader", "uploadImage: ${event.getId()}")

        if (httpClient == null) {
            notifyFailure(callback, event.id, "HttpClient not initialized")
            return
        }

        if (TextUtils.isEmpty(uploadUrlV1)) {
            notifyFailure(callback, event.id, "Upload URL not available")
            return
        }

        // Serialisation, request building and queueing all sit in one try, so any exception before
        // enqueue ends in exactly one onFail.
        try {
            // Serialize event
            val eventJson : String = APIUtils.toJsonString(event)

            // Build request body
            val map = HashMap<String, String > ()
            // The event is stored as a JSON string inside the outer object, so it is encoded
            // twice. A body looks like {"event":"{\"header\":...}","resource_id":"abc"}.
            map["event"] = eventJson

            // Add resource_id if applicable
            if ("MultiModal.ImageUnderstand" == event.getFullName()) {
                // If an event reports this full name but holds another payload type, the cast
                // throws ClassCastException, which the general catch below reports as an
                // unexpected error.
                val payload = event.getPayload () as MultiModal.ImageUnderstand
                if (payload.resourceId.isPresent ()) {
                    map["resource_id"] = payload.resourceId.get () as String
                }
            }

            // The outer map is serialised to give the final body. Its length is logged, not its
            // content.
            val jsonPayload = APIUtils.toJsonString(map)
            Logger.info(
                "AIImageUploader",
                "uploadImage: url=$uploadUrlV1, jsonLength=${jsonPayload.length}"
            )

            // Build V1 request with body
            val request: Request = buildV1Request(jsonPayload, authorization, event.id, callback)

            // Send request (async) - Callback executes in worker thread, won't block main thread
            callback?.onStart(event.id)

            val eventId = event.id
            // onStart has already fired by this point, so listeners always hear start before any
            // progress callback. The response, or a network error, goes to ImageUploadCallback on
            // an OkHttp worker thread.
            val call = RealCall(httpClient, request, false)
            call.enqueue(ImageUploadCallback(this, callback, eventId))

        } catch (e : JsonProcessingException) {
            // This catch comes before the general Exception catch, so serialisation errors get
            // their own message.
            Logger.error(
                "AIImageUploader",
                "JSON serialization failed: ${e.message}"
            )
            notifyFailure(callback, event.id, "JSON processing error: ${e.message}")
        } catch (e : Exception) {
            Logger.error(
                "AIImageUploader",
                "Unexpected error in uploadImage: ${e.message}"
            )
            notifyFailure(callback, event.id, "Unexpected error: ${e.message}")
        }
    }

    /**
     * 压缩图片并附加到 Event 后通过 v1 接口上传
     */
    fun uploadImage(
        authorization : String?,
        event : Event?,
        bitmaps : List<Bitmap>?,
        imageParam : Application.ImageParam?,
        callback : ImageResultCallback?,
    ) {
        // A null event is rejected before compression is attempted.
        if (event == null) {
            notifyFailure(callback, null, "Event cannot be null")
            return
        }

        // A null or empty list skips the whole block and falls through to the single failure at
        // the end.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            try {
                // Compression and Base64 encoding run synchronously on the calling thread, before
                // any network call is queued.
                val base64Images = compressImages(bitmaps, imageParam)
                callback?.onImageCompressSuccess(event.id)
                // Images are attached by mutating the caller's event payload in place. An
                // unsupported event type stops here with onFail, after onImageCompressSuccess has
                // already fired.
                if (!attachImagesToEvent(event, base64Images)) {
                    notifyFailure(callback, event.id, "Unsupported event type: ${event.getFullName()}")
                    return
                }
                // The delegated overload catches its own exceptions, so this catch mostly sees
                // failures from compression or attachment.
                uploadImage(authorization, event, callback)
                return
            } catch (e : Exception) {
                Logger.error("AIImageUploader", "Error in uploadImage: ${e.message}")
                notifyFailure(callback, event.id, "Image processing failed: ${e.message}")
                return
            }
        }

        notifyFailure(callback, event.id, "Bitmap list cannot be null or empty")
    }

    /**
     * 使用 v2 接口上传 Event
     */
    fun uploadImageV2(
        userToken : String?,
        event : Event?,
        callback : ImageResultCallback?,
    ) {
        // The token is checked before the event, so a missing token is reported with a null
        // eventId even when an event is given.
        if(TextUtils.isEmpty(userToken)) {
            notifyFailure(callback, null, "JWT token is required for v2 API")
            return
        }

        if (event == null) {
            notifyFailure(callback, null, "Event cannot be null")
            return
        }

        Logger.info("AIImageUploader", "uploadImageV2: ${event.getId()}")

        if (httpClient == null) {
            notifyFailure(callback, event.id, "HttpClient not initialized")
            return
        }

        if (TextUtils.isEmpty(uploadUrlV2)) {
            notifyFailure(callback, event.id, "Upload URL v2 not available")
            return
        }

        // Builds the same double-encoded body as the V1 path. Only the URL and the Authorization
        // source differ.
        try {
            // Serialize event to plain JSON (no gzip)
            val eventJson : String = APIUtils.toJsonString(event)

            // Build request body
            val map = HashMap<String, String > ()
            map["event"] = eventJson

            // Add resource_id if applicable
            if ("MultiModal.ImageUnderstand" == event.getFullName()) {
                // As in the V1 path, a payload that doesn't match this name raises
                // ClassCastException, which ends as an "Unexpected error" failure.
                val payload = event.getPayload () as MultiModal.ImageUnderstand
                if (payload.resourceId.isPresent ()) {
                    map["resource_id"] = payload.resourceId.get () as String
                }
            }

            val jsonPayload = APIUtils.toJsonString(map)
            Logger.info(
                "AIImageUploader",
                "uploadImageV2: url=$uploadUrlV2, jsonLength=${jsonPayload.length}"
            )

            // Build V2 request with body
            val request: Request = buildV2Request(jsonPayload, userToken, event.id, callback)

            // Send request (async) - Callback executes in worker thread, won't block main thread
            callback?.onStart(event.id)

            val eventId = event.id
            // onStart fires before this enqueue. The response goes to the same ImageUploadCallback
            // used for V1.
            val call = RealCall(httpClient, request, false)
            call.enqueue(ImageUploadCallback(this, callback, eventId))

        } catch (e : JsonProcessingException) {
            Logger.error(
                "AIImageUploader",
                "JSON serialization failed: ${e.message}"
            )
            notifyFailure(callback, event.id, "JSON processing error: ${e.message}")
        } catch (e : Exception) {
            Logger.error(
                "AIImageUploader",
                "Unexpected error in uploadImageV2: ${e.message}"
            )
            notifyFailure(callback, event.id, "Unexpected error: ${e.message}")
        }
    }

    /**
     * 压缩图片并附加到 Event 后通过 v2 接口上传
     */
    fun uploadImageV2(
        userToken : String?,
        event : Event?,
        bitmaps : List<Bitmap>?,
        imageParam : Application.ImageParam?,
        callback : ImageResultCallback?,
    ) {
        // Validates the token before compressing, so no work is done for a request that would be
        // rejected anyway.
        if (TextUtils.isEmpty(userToken)) {
            notifyFailure(callback, null, "JWT token is required for v2 API")
            return
        }

        if (event == null) {
            notifyFailure(callback, null, "Event cannot be null")
            return
        }

        if (bitmaps != null && !bitmaps.isEmpty()) {
            try {
                // Compression runs on the calling thread. If it throws, the catch below reports
                // "Image processing failed" and nothing is uploaded.
                val base64Images = compressImages(bitmaps, imageParam)
                callback?.onImageCompressSuccess(event.id)
                if (!attachImagesToEvent(event, base64Images)) {
                    notifyFailure(callback, event.id, "Unsupported event type: ${event.getFullName()}")
                    return
                }
                // Checks the token and event a second time inside the plain overload, then queues
                // the upload.
                uploadImageV2(userToken, event, callback)
                return
            } catch (e : Exception) {
                Logger.error("AIImageUploader", "Error in uploadImageV2: ${e.message}")
                notifyFailure(callback, event.id, "Image processing failed: ${e.message}")
                return
            }
        }

        notifyFailure(callback, event.id, "Bitmap list cannot be null or empty")
    }

    /**
     * 预热连接到 V2 服务器 (建立 TCP 连接，减少首次请求延迟)
     * Warmup connection to v2 server (establish TCP connection to reduce first request latency)
     *
     * 调用此方法可以在应用启动时提前建立 HTTP 连接，
     * 从而减少首次图片上传时的延迟
     *
     * Call this method to establish HTTP connection at app startup,
     * reducing first image upload latency
     */
    fun warmupConnectionV2() {
        // Problems here are only logged, because no callback is involved in warmup.
        if (httpClient == null) {
            Logger.warn("AIImageUploader", "warmupConnectionV2: HttpClient not initialized")
            return
        }

        if (TextUtils.isEmpty(uploadUrlV2)) {
            Logger.warn("AIImageUploader", "warmupConnectionV2: Upload URL v2 not available")
            return
        }

        Logger.info("AIImageUploader", "warmupConnectionV2: Starting connection warmup to $uploadUrlV2")

        // 构建 HEAD 请求用于预热连接（不传输数据，仅建立 TCP 连接）
        val request = Request.Builder()
            .url (uploadUrlV2)
            .method ("HEAD", null)
            .build ()

        // 异步发送预热请求，不等待响应
        val call = RealCall(httpClient, request, false)
        // The call is queued and the method returns at once. Because the URL contains /v2/,
        // AuthInterceptor adds no header to the HEAD request.
        call.enqueue(WarmupCallback ())
    }

    /**
     * 连接预热回调 (忽略响应，仅用于建立连接)
     */
    class WarmupCallback : Callback {
        /**
         * A warmup failure has no effect on any upload. A later upload opens its own connection as
         * usual.
         */
        override fun onFailure(call : Call, e : IOException) {
            // 预热失败不影响实际上传，仅记录日志
            Logger.warn(
                "AIImageUploader",
                "warmupConnectionV2: Connection warmup failed - ${e.message} (will retry on actual upload)"
            )
        }

        /**
         * The body is read nowhere. It is only closed, which lets OkHttp release the connection so
         * a later upload can reuse it.
         */
        override fun onResponse(call : Call, response : Response) {
            // Response is ignored - this is just to establish connection
            val body : ResponseBody? = response.body
            try {
                val successful = response.a()
                val code = response.code
                // A 405 status, which HTTP uses when the resource does not accept a method, still
                // counts as success because the connection was made.
                if (successful || code == 405) {
                    Logger.info(
                        "AIImageUploader",
                        "warmupConnectionV2: Connection warmup success! "
                    )
                } else {
                    Logger.warn(
                        "AIImageUploader",
                        "warmupConnectionV2: Got HTTP $code"
                    )
                }
            } finally {
                // The close is in finally so that the connection is released even if logging
                // throws.
                body?.close()
            }
        }
    }

    /**
     * Static helpers that don't depend on an uploader instance, so compressImages and
     * attachImagesToEvent can also be called on their own.
     */
    companion object {

        // 复用 MediaType，避免每次上传都创建新实例
        @JvmField
        val jsonMediaType : MediaType =
            MediaType.Companion.b ("application/json; charset=utf-8")

        /**
         * 通知失败回调
         * Notify failure callback
         */
        @JvmStatic
        fun notifyFailure(
            callback : ImageResultCallback?,
            eventId : String?,
            errorMessage : String,
        ) {
            // With no callback, the error is only logged as a warning, so the failure can't reach
            // a caller.
            if (callback != null) {
                callback.onFail(eventId, errorMessage)
            } else {
                Logger.warn("AIImageUploader", "Callback is null, error: $errorMessage")
            }
        }

        /**
         * 根据 payload 类型有策略地附加图片到 Event (静态方法，供外部调用)
         * Strategically attach images to Event based on payload type (static method for external use)
         *
         * 该方法处理两种上传模式：
         * 1. ImageUnderstand 模式：将图片附加到 payload 中的 image_contents 列表
         * 2. ImageRequest 模式：将图片附加到 payload 中的 image_list 中的每个 ImageInfo
         *
         * @param event 要附加图片的事件对象
         * @param base64ImageList base64 编码的图片列表
         * @return true 如果成功附加图片，false 如果事件类型不受支持
         */
        @JvmStatic
        fun attachImagesToEvent(
            event : Event,
            base64ImageList : ArrayList<String> ,
        ) : Boolean {
            // Dispatches on the event's full name. Only two names are handled, and any other name
            // returns false without changing the event.
            val fullName = event.fullName
            // ImageUnderstand ，直接设置 base64 数据到 image_contents
            if ("MultiModal.ImageUnderstand" == fullName  ) {
                // The cast assumes the payload matches the name. A mismatch throws
                // ClassCastException up to the caller.
                val imageUnderstand =
                    event.payload as MultiModal.ImageUnderstand

                // Replaces image_contents with the given list object itself, not a copy of it.
                imageUnderstand.setImageContents(base64ImageList)
                return true
            } else if ("MultiModal.ImageRequest" == fullName)
            {// ImageRequest ，为每张图片创建 ImageInfo 并添加到 image_list
                // The same name-based cast as above. A mismatched payload throws
                // ClassCastException.
                val imageRequest = event.payload as MultiModal.ImageRequest

                // 检查是否有预设的 image_list，如果有就复用，没有就创建新的
                val existingImageList = imageRequest.imageList
                // Existing entries are reused only when their count equals the number of encoded
                // images. With 3 preset ImageInfo entries but one recycled bitmap out of 3,
                // compressImages returns 2 strings, so a fresh list of 2 replaces the preset
                // entries and their other fields are lost.
                if (existingImageList.isPresent ( ) && (existingImageList.get ( ) as List<*>).size == base64ImageList.size)
                {
                    // 复用现有的 ImageInfo list，只更新 base64_data 字段
                    @Suppress("UNCHECKED_CAST")
                    val imageInfos =
                        existingImageList.get ( ) as List<MultiModal.ImageInfo>
                    // Updates the entries by position, so string i goes into preset entry i and
                    // every other field of that entry is kept.
                    for (i in base64ImageList.indices) {
                        imageInfos[i].setBase64Data(base64ImageList[i])
                    }
                    return true
                } else
                {
                    // 创建新的 image_list
                    val imageInfoList =
                        ArrayList<MultiModal.ImageInfo>()
                    // New ImageInfo objects get only base64_data set.
                    for (base64 in base64ImageList) {
                        val imageInfo = MultiModal.ImageInfo()
                        imageInfo.setBase64Data(base64)
                        imageInfoList.add(imageInfo)
                    }
                    // Called even when the list is empty, so zero images still return true with an
                    // empty image_list.
                    imageRequest.setImageList(imageInfoList)
                    return true
                }
            } else {
                // Only this path returns false. Both upload overloads turn it into an "Unsupported
                // event type" failure.
                Logger.error(
                    "AIImageUploader",
                    "Unsupported event type: $fullName"
                )
                return false
            }
        }

        /**
         * 公开的图片压缩方法（静态方法，可独立使用）
         * Public image compression method (static method, can be used independently)
         *
         * 将 Bitmap 列表转换为 Base64 字符串列表
         *
         * @param bitmaps 图片列表
         * @param imageParam 图片参数配置
         * @return Base64 编码的二进制数据列表
         */
        @JvmStatic
        fun compressImages(
            bitmaps : List<Bitmap?>,
            imageParam : Application.ImageParam?,
        ) : ArrayList<String > {
            // Sized to the input list, but the result can be shorter because null or recycled
            // bitmaps are skipped. It can even be empty, and the method still returns normally.
            val result = ArrayList<String> (bitmaps.size)

            // 获取图片压缩参数（使用默认值）
            var pixelsNum : Long = 0
            // Any field missing from imageParam stays at 0 and is still passed to
            // ImageUtil.compressBitmap.
            var qualityRate = 0
            var maxLength = 0

            // Without imageParam, the other branch encodes every usable bitmap with fixed
            // arguments 0, 0L and 95.
            if (imageParam != null) {
                // 有压缩参数，进行图片压缩
                if (imageParam.imagePixelsNum.isPresent ( )) {
                    // A value with another boxed type makes this cast throw ClassCastException,
                    // which the upload overloads report as "Image processing failed".
                    pixelsNum = imageParam.imagePixelsNum.get ( ) as Long
                }

                if (imageParam.imageQualityRate.isPresent ( )) {
                    qualityRate = imageParam.imageQualityRate.get ( ) as Int
                }

                if (imageParam.imageLength.isPresent ( )) {
                    maxLength = imageParam.imageLength.get ( ) as Int
                }

                Logger.info(
                    "AIImageUploader",
                    "Image compression params - pixels: $pixelsNum, quality: $qualityRate, length: $maxLength"
                )

                // 压缩每张图片
                for (i in bitmaps.indices) {
                    val bitmap = bitmaps[i]

                    // A recycled bitmap can no longer be read, so it is skipped and logged with
                    // its index rather than passed to compression.
                    if (bitmap  ==  null || bitmap.isRecycled) {
                        Logger.warn(
                            "AIImageUploader",
                            "Skipping null or recycled bitmap at index: $i"
                        )
                        continue
                    }

                    // Each image is compressed separately and fully held in memory before
                    // encoding, so peak memory grows with image size.
                    val compressedImageData : ByteArray =
                        ImageUtil.compressBitmap(
                            bitmap,
                            maxLength,
                            pixelsNum,
                            qualityRate
                        )

                    // NO_WRAP leaves out line breaks, so each string is one line that can go
                    // straight into the JSON payload.
                    val base64String = Base64.encodeToString(
                        compressedImageData,
                        Base64.NO_WRAP
                    )
                    result.add(base64String)

                    Logger.info(
                        "AIImageUploader",
                        "Compressed image $i, size: ${compressedImageData.size} bytes"
                    )
                }
            } else {
                // 无参数，使用默认质量 95 编码
                Logger.warn(
                    "AIImageUploader",
                    "No compression params provided, using original images"
                )

                for (i in bitmaps.indices) {
                    val bitmap = bitmaps[i]

                    // The same skip as the other branch, but nothing is logged here.
                    if (bitmap  ==  null || bitmap.isRecycled) {
                        continue
                    }

                    // Fixed arguments are used when no parameters were given. Only the quality
                    // argument is non-zero.
                    val compressedImageData : ByteArray =
                        ImageUtil.compressBitmap(
                            bitmap,
                            0,
                            0L,
                            95
                        )

                    val base64String = Base64.encodeToString(
                        compressedImageData,
                        Base64.NO_WRAP
                    )
                    result.add(base64String)
                }
            }

            // Order follows the input list with skipped entries removed, so index i in the result
            // may not match bitmap i.
            return result
        }

        @JvmStatic
        fun parseInstructionResponse(
            response : String?,
            eventId : String?,
            callback : ImageResultCallback?,
        ) {
            try {
                // Any exception from parsing, including a null or malformed response, is caught
                // below and turned into onFail.
                val instruction : Instruction? = APIUtils.readInstruction(response)

                // A null callback leads to the failure path even when parsing worked. The parsed
                // instruction is then dropped, and notifyFailure only logs a warning.
                if (instruction != null && callback != null) {
                    Logger.info(
                        "AIImageUploader",
                        "Successfully parsed instruction: ${instruction.fullName}, ${instruction.dialogId}"
                    )
                    // 使用回调方式（主要）
                    callback.onInstruction (instruction)
                    return
                }

                // Reached when the parser returns null, or when there is no callback to receive
                // the instruction.
                Logger.error("AIImageUploader", "Failed to parse instruction from response")
                notifyFailure(callback, eventId, "Failed to parse server response")
            } catch (e : Exception) {
                Logger.error("AIImageUploader", "Instruction parsing failed: ${e.message}")
                notifyFailure(callback, eventId, "Failed to parse response: ${e.message}")
            }
        }
    }

    // ===============================================================================
    // 内部实现类：上传进度跟踪
    // ===============================================================================

    /**
     * ProgressRequestBody - 跟踪请求体写入的请求包装器
     */
    class ProgressRequestBody (
        private val data : x_2,
        private val eventId : String?,
        private val callback : ImageResultCallback?,
    ) : RequestBody() {

        /**
         * Reports the same value writeTo uses as the percentage divisor. OkHttp also uses this
         * value for the Content-Length header.
         */
        override fun contentLength() : Long {
            return data.d.toLong()
        }

        override fun contentType() : MediaType? {
            return data.c
        }

        /**
         * Each call builds a new counting wrapper, so if OkHttp writes the body again, the count
         * and percentage start from zero.
         */
        @Throws(IOException::class)
        override fun writeTo(sink : BufferedSink) {
            val body = data
            val contentLength = body.d.toLong()

            // Create counting wrapper
            val bufferedSink = object : ForwardingSink(sink) {
                // These counters belong to the anonymous sink made for this one writeTo call, so
                // separate writes never share them.
                var totalWritten = 0L
                var lastProgress = 0

                @Throws(IOException::class)
                override fun write(source : Buffer, byteCount : Long) {
                    super.write(source, byteCount)
                    this.totalWritten += byteCount
                    // Integer division rounds down. With contentLength 20000, writes of 8192 bytes
                    // report 40, then 81, then 100 after the final 3616. A length of 0 keeps
                    // progress at 0, so no callback ever fires.
                    val progress = if (contentLength > 0) {
                        ((this.totalWritten * 100) / contentLength).toInt()
                    } else {
                        0
                    }

                    // Only notify when the whole percentage changes
                    if (this@ProgressRequestBody.callback != null && progress != this.lastProgress) {
                        // Called on the thread writing the request, which for an enqueued call is
                        // an OkHttp worker thread, not the caller's thread.
                        this@ProgressRequestBody.callback.onUploadProgress(
                            this@ProgressRequestBody.eventId,
                            this.totalWritten,
                            contentLength,
                            progress
                        )
                        // Remembering the last value means one call per whole percent at most.
                        // Since lastProgress starts at 0, a 0 percent update is never reported.
                        this.lastProgress = progress
                    }
                }
            }.buffer()

            // Write request body through counting wrapper: 发送内容（JSON格式）
            val byteCount = data.d
            // The bytes go through the counting sink, not straight to sink, so every byte written
            // is counted.
            bufferedSink.write(body.b, 0, byteCount)
            // Without this flush, bytes left in the buffered wrapper would never reach the
            // counting sink, so the last progress update (often 100) would be lost.
            bufferedSink.flush()
        }
    }
}
