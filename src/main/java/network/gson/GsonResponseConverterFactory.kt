package network.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.network.event.PAResponseMonitor
import com.miui.personalassistant.network.event.PAResponseResult
import com.miui.personalassistant.network.response.bean.BaseHttpResponse
import com.miui.personalassistant.network.response.exception.ApiException
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

class GsonResponseConverterFactory(private val gson: Gson) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        val typeToken = TypeToken.get(type)
        val adapter = gson.getAdapter(typeToken)
        // The type token is kept so parseDataByType can choose String, Integer or Boolean handling
        // by raw class name.
        return ResponseBodyConverter(gson, adapter, TypeToken.get(type))
    }

    // 请求体转换器
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val adapter: TypeAdapter<*> = gson.getAdapter(TypeToken.get(type))
        return RequestBodyConverter(gson, adapter)
    }

    class RequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
        Converter<T, RequestBody> {
        @Throws(IOException::class)
        override fun convert(value: T): RequestBody {
            val buffer = Buffer()
            // Encodes as UTF-8, matching the charset declared in MEDIA_TYPE.
            val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
            val jsonWriter = gson.newJsonWriter(writer)
            adapter.write(jsonWriter, value)
            // Closing flushes the writer, so the buffer holds the complete JSON before it is read.
            jsonWriter.close()
            return buffer.readByteString().toRequestBody(MEDIA_TYPE)
        }

        companion object {
            private val MEDIA_TYPE: MediaType = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8: Charset = StandardCharsets.UTF_8
        }
    }

    class ResponseBodyConverter<T>(
        private val gson: Gson,
        private val adapter: TypeAdapter<T>,

        private val type: TypeToken<*>
    ) : Converter<ResponseBody, Any?> {

        override fun convert(value: ResponseBody): Any? {
            val trace = PAResponseMonitor.CURRENT_TRACES.get()?.peek()
            trace?.cancelled = true
            return try {
                value.use { parseResponse(it, trace) }
            } catch (e: ApiException) {
                throw e
            } catch (e: IOException) {
                // An existing trace result is kept; without a trace, the error is logged directly
                // with path "unknown" and status -1.
                if (trace != null && trace.result == null) {
                    trace.result = PAResponseResult.networkError(
                        trace.path, trace.statusCode, e
                    )
                } else if (trace == null) {
                    PAResponseMonitor.logResult(
                        PAResponseResult.networkError("unknown", -1, e)
                    )
                }
                PAResponseMonitor.finishTrace(trace)
                throw e
            } catch (e: RuntimeException) {
                // Covers null data and failed conversions in parseDataByType, e.g. toInt on
                // non-numeric text.
                PAResponseMonitor.onParseError(trace, e)
                throw e
            }
        }

        private fun parseResponse(
            body: ResponseBody,
            trace: PAResponseMonitor.RequestTrace?
        ): Any? {
            // Gson returns null for an empty body; that case is reported as a parse error and
            // thrown as IOException.
            val baseHttpResponse = gson.fromJson(body.charStream(), BaseHttpResponse::class.java)
                ?: run {
                    val e = IOException("Failed to parse response body into BaseHttpResponse")
                    PAResponseMonitor.onParseError(trace, e)
                    throw e
                }

            if (!baseHttpResponse.isSuccessful) {
                val apiException = ApiException(baseHttpResponse.code, baseHttpResponse.message)
                val code = baseHttpResponse.code
                val message = baseHttpResponse.message
                if (trace != null) {
                    trace.result = PAResponseResult.apiError(
                        trace.path, trace.statusCode, code, message, apiException
                    )
                } else {
                    // Without a trace, the API error is logged with path "unknown" and HTTP status
                    // 200.
                    PAResponseMonitor.logResult(
                        PAResponseResult.apiError("unknown", 200, code, message, apiException)
                    )
                }
                PAResponseMonitor.finishTrace(trace)
                throw apiException
            }

            val dataObject = baseHttpResponse.data
                ?: throw IllegalStateException("Successful response contains null data")

            // String, Integer and Boolean targets are converted from the data's text; other types
            // go through the adapter.
            var parsedByType = parseDataByType(baseHttpResponse)

            if (parsedByType == null) {
                @Suppress("USELESS_CAST")
                parsedByType = if (dataObject != "null") {
                    adapter.fromJson(gson.toJson(dataObject))
                } else {
                    null as T
                }
            }

            PAResponseMonitor.finishTrace(trace)
            return parsedByType
        }

        fun parseDataByType(baseHttpResponse: BaseHttpResponse) : Any? {
            // Matches on simple name, e.g. data 42 with type Integer returns 42, and "yes" with
            // Boolean returns false.
            val needParsedClassName = type.rawType.simpleName
            baseHttpResponse.data?.toString()?.let { dataString ->
                return when (needParsedClassName) {
                    "String" -> dataString
                    "Integer" -> dataString.toInt()
                    "Boolean" -> dataString.toBoolean()
                    else -> null
                }
            }
            return null
        }
    }
}
