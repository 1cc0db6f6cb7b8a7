/*
 * Encrypts request bodies and decrypts response bodies for requests whose is-encrypt header is
 * true, and passes every other request through unchanged. The body is AES-encrypted with the key
 * from CryptUtils and sent as a text/plain POST with key-id and dorvovex-token headers. The stored
 * zalneza_dorvovex_token flag decides whether that token carries the RSA-wrapped AES key. A 200
 * reply is decrypted into a JSON body, and a 401 reply is parsed to reset the stored crypt info or
 * the flag. Any exception returns the response already received or a synthetic 504.
 */
package com.miui.personalassistant.network.zalneza

import android.util.Base64
import com.miui.maml.LogHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.api.CryptErrorInfo
import com.miui.personalassistant.service.zalneza.common.util.AesUtil
import com.miui.personalassistant.service.zalneza.common.util.CryptUtils
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import javax.crypto.Cipher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class CryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val isEncrypt = request.headers["is-encrypt"]
        LogHelper.logWithPrefix("isEncrypt=", isEncrypt, "ZalneZa_CryptInterceptor")
        // toBoolean gives true only for "true" in any letter case, so a missing or null header
        // skips encryption.
        if (isEncrypt.toBoolean()){
            // Declared outside the try so the catch can return a response that was already
            // received instead of a synthetic one.
            var response: Response? = null
            try {
                var responseStr: String
                var encryptToken = ""
                val cryptInfo = CryptUtils.getCryptInfo()
                val requestId = request.headers["request-id"]
                val aesKey = CryptUtils.getAesKey()
                AppLog.info("ZalneZa_CryptInterceptor", "request-id = $requestId")
                // The flag defaults to true, so the first encrypted request carries the
                // RSA-wrapped AES key. After a 200 it is cleared, and later requests send an empty
                // dorvovex-token until a 401 sets it again.
                val setToken = PreferenceUtils.prefs.getBoolean("zalneza_dorvovex_token", true)
                if (setToken) {
                    // 用服务端公钥对 AES 密钥做 RSA 加密，作为 dorvovex-token
                    try {
                        val aesKeyBytes = Base64.decode(
                            aesKey,
                            Base64.NO_WRAP
                        )
                        val publicKey = CryptUtils.toPublicKey(cryptInfo!!.public_key)
                        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                        encryptToken = Base64.encodeToString(cipher.doFinal(aesKeyBytes), Base64.NO_WRAP)
                    } catch (e: Exception){
                        DataStoreWriter.putString("zalneza_crypt_info", "")
                        DataStoreWriter.putBoolean("zalneza_dorvovex_token", true)
                        AppLog.error("ZalneZa_CryptInterceptor", "rsaEncrypt error ${e.message}")
                        ErrorReporter.reportError("ZalneZa_CryptInterceptor", e, "rsaEncrypt")
                    }
                }
                val buffer = Buffer()
                // A request with no body leaves the buffer empty, so an empty string is encrypted.
                request.body?.writeTo(buffer)
                val requestStr = AesUtil.aesCrypt(
                    Cipher.ENCRYPT_MODE,
                    buffer.readUtf8(),
                    aesKey
                )
                val requestBody = requestStr!!.toRequestBody("text/plain; charset=utf-8".toMediaType())
                // Whatever the original method was, it becomes POST, because the ciphertext always
                // travels as a body in this branch.
                response = chain.proceed(request.newBuilder().apply {
                    header("app-id", "YOUR_APP_ID")
                    header("device-id", DeviceIds.getDeviceId(PAApplication.instance) ?: "")
                    header("key-id", cryptInfo!!.key_id)
                    header("dorvovex-token", encryptToken)
                    method("POST", requestBody)
                }.build())
                AppLog.info("ZalneZa_CryptInterceptor","response code = ${response.code},setToken=$setToken")
                val responseBody = response.body
                if (responseBody != null && response.code == 200){
                    // The flag is cleared as soon as the status is 200, before decryption has
                    // succeeded.
                    DataStoreWriter.putBoolean("zalneza_dorvovex_token", false)
                    // string() consumes the body, so the response is rebuilt with the text it
                    // read. If aesCrypt then returns null, the !! throws and the catch returns
                    // this rebuilt ciphertext response.
                    responseStr = responseBody.string()
                    response = response.newBuilder().body(responseStr.toResponseBody(responseBody.contentType())).build()
                    responseStr = AesUtil.aesCrypt(
                        Cipher.DECRYPT_MODE,
                        responseStr,
                        aesKey
                    )!!
                    val bodyResponse = responseStr.toResponseBody("application/json; charset=utf-8".toMediaType())
                    response = response.newBuilder().body(bodyResponse).build()
                } else if (response.code == 401 && responseBody != null){
                    // The body can be read only once, so it is read here for logging and parsing
                    // and then wrapped again below so callers can still read it.
                    val body = responseBody.string()
                    AppLog.info("ZalneZa_CryptInterceptor","response code=${response.code}, body=$body")
                    try {
                        val cryptErrorInfo = JsonUtils.GSON.fromJson(body,
                            CryptErrorInfo::class.java)
                        // A sub_code of 20401 only sets the token flag again. A sub_code of 10401
                        // also empties the stored crypt info. Any other sub_code leaves both as
                        // they are.
                        if (cryptErrorInfo.sub_code == 20401){
                            DataStoreWriter.putBoolean("zalneza_dorvovex_token", true)
                        } else if (cryptErrorInfo.sub_code == 10401){
                            DataStoreWriter.putString("zalneza_crypt_info", "")
                            DataStoreWriter.putBoolean("zalneza_dorvovex_token", true)
                        }
                    } catch (e: Exception){
                        AppLog.error("ZalneZa_CryptInterceptor","str is not CryptErrorInfo ${e.message}")
                    }
                    val responseBodyRaw = body.toResponseBody(responseBody.contentType())
                    response = response.newBuilder().body(responseBodyRaw).build()
                }
            } catch (
                e: Exception
            ) {
                AppLog.error("ZalneZa_CryptInterceptor", "error ${e.message}, response=$response")
                ErrorReporter.reportError("ZalneZa_CryptInterceptor", e, request.url.toString())
                // The elvis keeps any response obtained before the failure. A 504 is built only
                // when nothing was received, and it carries the error text in both its message and
                // its body.
                response = response ?: Response.Builder().apply {
                    this.request(request)
                    this.protocol(Protocol.HTTP_2)
                    this.code(504)
                    this.message("CryptInterceptor error ${e.message}")
                    this.body("CryptInterceptor error ${e.message}".toResponseBody("text/plain; charset=utf-8".toMediaType()))
                }.build()
            }
            // Not null here, because the try path and the catch both assign it.
            return response!!
        } else {
            return chain.proceed(request)
        }
    }

}
