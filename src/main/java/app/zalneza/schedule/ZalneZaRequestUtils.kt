/*
 * Small OkHttp-based HTTP helpers: a regex group extractor and a blocking POST that sends raw
 * bytes and gunzips the reply. postRequest merges caller headers with a request id and auth
 * headers and executes on the calling thread. Every outcome that is not an exception becomes a
 * ResponseResult whose code is the HTTP status or -1.
 */
package app.zalneza.schedule

import android.util.Log
import zalneza.auth.ZalneZaAuthUtils
import app.oauth.ApiEnvironment
import app.zalneza.util.ResponseResult
import com.miui.personalassistant.network.zalneza.ApiClientFactory
import com.miui.personalassistant.utils.ZipUtils2
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.regex.Pattern

object ZalneZaRequestUtils {

    private const val TAG = "ZalneZa_RequestUtils"

    /**
     * postRequest does not add these headers itself; they reach a request only when they are
     * supplied in params.
     */
    val defaultHeaders: HashMap<String, String> = hashMapOf(
        "support_prebuilt_message" to "true"
    )

    /**
     * Returns group 2 only when the whole input matches and the pattern has at least two groups;
     * otherwise, or for an invalid pattern, it returns null. Example: regex (a)(b+) on abb gives
     * bb, while on abbc it gives null because matches needs a full match.
     */
    fun extractGroup(regex: String, input: String): String? {
        try {
            val matcher = Pattern.compile(regex).matcher(input)
            if (matcher.matches() && matcher.groupCount() >= 2) {
                return matcher.group(2)
            }
        } catch (e: Exception) {
            Log.e(TAG, "occur exception : ", e)
        }
        return null
    }

    @Throws(IOException::class)
    fun postRequest(
        requestId: String,
        content: ByteArray,
        params: HashMap<String, String>
    ): ResponseResult {
        // The three fixed headers are put after params is copied, so they replace any same-named
        // entries from the caller.
        val headers = LinkedHashMap(params).apply {
            put("request-id", requestId)
            put("AccessToken", ZalneZaAuthUtils.getAccessToken())
            put("Authorization", "NoAccountAuthentication")
        }
        // execute blocks, and a network failure throws IOException to the caller as declared.
        val resp = ApiClientFactory.httpClient.newCall(
            Request.Builder()
                .url(ApiEnvironment.hostLazy.value)
                .apply {
                    headers.forEach { (key, value) ->
                        addHeader(key, value)
                    }
                }
                .method(
                    "POST",
                    content.toRequestBody("application/octet-stream".toMediaType())
                )
                .build()
        ).execute()
        
        Log.i("NetRequestHelper", "startRequest: requestId = $requestId, code = ${resp.code}")
        val resultByte = resp.body?.bytes()
        // A 200 with a non-empty body gives the gunzipped data with code 200. A 200 with a gunzip
        // failure or a missing or empty body gives -1 with a message, and any other status gives
        // that status with "error".
        return if (resp.code == 200) {
            if (resultByte != null && resultByte.isNotEmpty()) {
                try {
                    val unzip = ZipUtils2.gunzip(resultByte)
                    Log.i(TAG, "getDataByHttp unzip = $unzip")
                    ResponseResult(unzip, resp.code, "")
                } catch (e: Exception) {
                    ResponseResult(null, -1, "ZipUtils.unzip error")
                }
            } else {
                Log.i(TAG, "getDataByHttp responseResult  byte == NULL")
                ResponseResult(null, -1, "ResponseDataEmpty")
            }
        } else {
            Log.i(TAG, "getDataByHttp responseResult != 200")
            ResponseResult(null, resp.code, "error")
        }
    }
}
