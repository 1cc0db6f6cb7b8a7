/*
 * Builds Retrofit converters backed by Gson: request objects become UTF-8 JSON bodies, and
 * responses are read as a BaseHttpResponse envelope whose data field is then turned into the
 * requested type. Response conversion works on the trace at the head of the deque from
 * PAResponseMonitor.activeTraces, marks it completed, attaches an API, network or parse result,
 * and calls finishTrace on success, API error and I/O error. API failures surface as ApiException,
 * an unreadable envelope as IOException, and parsing RuntimeExceptions are reported and rethrown.
 */
package app.network.gson

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.network.event.PAResponseMonitor
import com.miui.personalassistant.network.event.PAResponseResult
import com.miui.personalassistant.network.response.bean.BaseHttpResponse
import com.miui.personalassistant.network.response.exception.ApiException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.internal.EverythingIsNonNull
import retrofit2.Retrofit
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

class PAGsonConverterFactory(private val gson: Gson) : Converter.Factory() {

    class PAGsonRequestBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>
    ) : Converter<T, RequestBody> {

        companion object {
            private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8 = StandardCharsets.UTF_8
        }

        @Throws(IOException::class)
        override fun convert(@NonNull t: T): RequestBody {
            val buffer = Buffer()
            val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
            val outputStreamWriter = writer
            // Serialization goes through Gson's JsonWriter so the Gson instance's writer settings
            // apply to the body.
            val jsonWriter = gson.newJsonWriter(outputStreamWriter)
            adapter.write(jsonWriter, t)
            // Closing the JsonWriter flushes the buffered OutputStreamWriter into the okio Buffer;
            // reading the bytes before this could produce a truncated body.
            jsonWriter.close()
            return buffer.readByteString().toRequestBody(MEDIA_TYPE)
        }
    }

    class PAGsonResponseBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>,
        private val typeToken: TypeToken<*>
    ) : Converter<ResponseBody, Any?> {

        @Throws(IOException::class)
        override fun convert(@NonNull body: ResponseBody): Any? {
            val deque = PAResponseMonitor.activeTraces.get()
            // With no active trace every later recording step falls back to logging under the path
            // unknown.
            val trace = deque?.peek()
            trace?.completed = true

            try {
                return parseResponse(body, trace)
            } catch (e: ApiException) {
                throw e
            } catch (e: IOException) {
                // Record the I/O failure unless a result was already attached to the trace
                if (trace != null && trace.result == null) {
                    trace.result = PAResponseResult.networkError(trace.path, trace.statusCode, e)
                } else if (trace == null) {
                    // Without a trace the failure is logged with path unknown and status -1.
                    PAResponseMonitor.logResult(PAResponseResult.networkError("unknown", -1, e))
                }
                PAResponseMonitor.finishTrace(trace)
                throw e
            }
        }

        @Throws(IOException::class)
        private fun parseResponse(
            body: ResponseBody,
            trace: PAResponseMonitor.RequestTrace?
        ): Any? {
            try {
                // use closes the response body on every exit, including the throws below.
                body.use {
                    val t = gson.fromJson(it.charStream(), BaseHttpResponse::class.java)
                    // Gson returns null for an empty body, which is reported as a parse error and
                    // raised as IOException.
                    if (t == null) {
                        val ioException = IOException("Failed to parse response body into BaseHttpResponse")
                        PAResponseMonitor.reportParseError(trace, ioException)
                        throw ioException
                    }
                    if (!t.isSuccessful) {
                        val apiException = ApiException(t.code, t.message)
                        val errorCode = t.code
                        val errorMsg = t.message
                        if (trace != null) {
                            // The envelope's own code and message, not the HTTP status, describe
                            // the API error.
                            trace.result = PAResponseResult.apiError(trace.path, trace.statusCode, errorCode, errorMsg, apiException)
                        } else {
                            // Without a trace the error is logged with path unknown and status
                            // 200.
                            PAResponseMonitor.logResult(PAResponseResult.apiError("unknown", 200, errorCode, errorMsg, apiException))
                        }
                        PAResponseMonitor.finishTrace(trace)
                        throw apiException
                    }
                    val data = t.data
                    // A null data field throws IllegalStateException, which the RuntimeException
                    // handler below reports as a parse error.
                    checkNotNull(data) { "Successful response contains null data" }
                    // Primitive-like targets are tried first; a non-null value short-circuits the
                    // generic adapter path.
                    val parsedData = parseData(t)
                    if (parsedData != null) {
                        PAResponseMonitor.finishTrace(trace)
                        return parsedData
                    }
                    var result: Any? = null
                    // If data equals the string "null", the call returns null; otherwise data is
                    // re-serialized and read by the target adapter, e.g. data {"id":1} becomes
                    // JSON text and then an instance of T.
                    if (data != "null") {
                        val json = gson.toJson(data)
                        result = adapter.fromJson(json)
                    }
                    PAResponseMonitor.finishTrace(trace)
                    return result
                }
            } catch (e: ApiException) {
                throw e
            } catch (e: RuntimeException) {
                // Covers Gson syntax errors, the null-data check and number parsing failures; the
                // error is reported and rethrown, and this handler does not call finishTrace.
                PAResponseMonitor.reportParseError(trace, e)
                throw e
            }
        }

        // Primitive-like target types are taken from the raw data's string form
        @Nullable
        fun parseData(baseHttpResponse: BaseHttpResponse): Any? {
            // Names are Java simple names, so a Kotlin Int target matches Integer; Boolean parsing
            // gives true only for case-insensitive "true", any other text gives false.
            val simpleName = typeToken.rawType.simpleName
            val data = baseHttpResponse.data
            if (data != null) {
                val dataStr = data.toString()
                return when (simpleName) {
                    "String" -> dataStr
                    "Integer" -> Integer.parseInt(dataStr)
                    "Boolean" -> java.lang.Boolean.parseBoolean(dataStr)
                    else -> null
                }
            }
            // Null data or any other target type yields null, sending the caller to the adapter
            // path.
            return null
        }
    }

    @EverythingIsNonNull
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val token = TypeToken.get(type)
        // Adapter lookup happens each time Retrofit asks for a converter for this type.
        val adapter = gson.getAdapter(token)
        return PAGsonRequestBodyConverter(gson, adapter)
    }

    @EverythingIsNonNull
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val token = TypeToken.get(type)
        val adapter = gson.getAdapter(token)
        val typeToken = TypeToken.get(type)
        return PAGsonResponseBodyConverter(gson, adapter, typeToken)
    }
}
