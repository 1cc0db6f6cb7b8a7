/*
 * Sends a raw byte body as an authenticated POST to NetConstants.DORVOVEX_REQUEST_URL through
 * ZalneZaNetwork's OkHttp client and unzips the gzip response into a ResponseResult. A regex
 * helper pulls the second capture group out of a message. postRequest runs its call synchronously
 * and blocks the calling thread until the response arrives.
 */
package app.zalneza.util

import android.util.Log
import app.auth.AuthenticationUtils
import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants
import com.miui.personalassistant.network.zalneza.ZalneZaNetwork
import com.miui.personalassistant.utils.GzipUtil
import java.net.HttpURLConnection
import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall

object ZalneZaRequestUtils {

    private const val TAG = "ZalneZa_RequestUtils"

    /**
     * This map is mutable and shared by every reader of the field, so an entry added anywhere is
     * seen everywhere.
     */
    @JvmField
    val prebuiltFlags: HashMap<String, String> = hashMapOf("support_prebuilt_message" to "true")

    // 用正则匹配字符串，返回第二个分组
    @JvmStatic
    fun matchSecondGroup(key: String, allMsg: String): String? {
        // All of allMsg must match key. Example: key "(\w+)=(\d+)" with "id=42" gives "42". A
        // pattern with fewer than two groups, no full match, or an invalid pattern (caught and
        // logged) gives null.
        try {
            val pattern: Pattern = Pattern.compile(key)
            val matcher: Matcher = pattern.matcher(allMsg)
            if (matcher.matches()) {
                if (matcher.groupCount() >= 2) {
                    return matcher.group(2)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "occur exception : ", e)
        }
        return null
    }

    /**
     * Caller headers go in first, so request-id, AccessToken and Authorization replace any caller
     * values with the same names. A non-200 status returns null data with that code and "error".
     * An empty body returns -1, and so does a body that fails to gunzip.
     */
    @JvmStatic
    fun postRequest(requestId: String, body: ByteArray, headers: HashMap<String, String>): ResponseResult {
        val requestHeaders = LinkedHashMap<String, String?>().apply {
            putAll(headers)
            this["request-id"] = requestId
            val token = AuthenticationUtils.getAccessTokenBlock()
            this["AccessToken"] = token
            this["Authorization"] = "NoAccountAuthentication"
        }
        val request = Request.Builder().apply {
            url(NetConstants.DORVOVEX_REQUEST_URL)
            requestHeaders.forEach {
                header(it.key, it.value as String)
            }
            val requestData = body.toRequestBody("application/octet-stream".toMediaType())
            post(requestData)
        }.build()
        val response = RealCall(ZalneZaNetwork.client, request, false).execute()
        Log.i("NetRequestHelper", "startRequest: requestId = $requestId, code = ${response.code}")
        val responseResult = response.body?.bytes()
        if (response.code != HttpURLConnection.HTTP_OK) {
            Log.i(TAG, "getDataByHttp responseResult != 200")
            return ResponseResult(null, response.code, "error")
        }
        if (responseResult == null || responseResult.isEmpty()) {
            Log.i(TAG, "getDataByHttp responseResult  byte == NULL")
            return ResponseResult(null, -1, "ResponseDataEmpty")
        }
        try {
            val unzip = GzipUtil.gunzip(responseResult)
            Log.i(TAG, "getDataByHttp unzip = $unzip")
            return ResponseResult(unzip, response.code, "")
        } catch (e: Exception) {
            return ResponseResult(null, -1, "ZipUtils.unzip error")
        }
    }
}
