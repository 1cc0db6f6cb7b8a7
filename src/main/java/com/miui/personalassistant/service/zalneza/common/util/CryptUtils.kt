/*
 * Supplies the server's RSA key info and a local AES key. getCryptInfo serves cached JSON until a
 * day before expiry. After that it calls refreshCryptInfo, which fetches the info over the
 * network, caches a 200 response and falls back to a bundled asset on failure. getAesKey returns a
 * stored AES key that is kept encrypted by AesGcmCipher. Whenever that key is absent, expired or
 * unreadable, refreshAesKey creates a new one valid for 730 days.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.text.TextUtils
import android.util.Base64

import androidx.annotation.WorkerThread

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.ZalneZaNetwork
import com.miui.personalassistant.network.zalneza.api.CryptAESInfo
import com.miui.personalassistant.network.zalneza.api.CryptInfo
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.PreferenceUtils

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec

import prefs.DataStoreWriter

object CryptUtils {

    @WorkerThread
    fun getCryptInfo(): CryptInfo? {
        try {
            val json = PreferenceUtils.preferences.getString("zalneza_crypt_info", "")
            if (TextUtils.isEmpty(json)) {
                return refreshCryptInfo()
            }

            val cryptInfo = JsonUtils.GSON.fromJson(json, CryptInfo::class.java)
            // 提前一天过期
            return if (System.currentTimeMillis() + 24 * 60 * 60 * 1000 > cryptInfo.expire_at) {
                refreshCryptInfo()
            } else {
                cryptInfo
            }
        } catch (e: Exception) {
            AppLog.errorWithException("ZalneZa_CryptUtils", "getCryptInfo error", e)
            ErrorReporter.reportError("ZalneZa_CryptUtils", e, "getCryptInfo")
            return refreshCryptInfo()
        }
    }

    fun toPublicKey(key: String): PublicKey {
        // The BEGIN marker is removed only together with the newline after it. What remains must
        // be Base64 of an X.509 RSA public key.
        val publicKeyStr = key.replace("-----BEGIN PUBLIC KEY-----\n", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replace("\n", "")
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.DEFAULT))
        return keyFactory.generatePublic(keySpec)
    }

    @WorkerThread
    fun refreshCryptInfo(): CryptInfo? {
        try {
            val response =
                ZalneZaNetwork.api.getRsaPublicKey(
                    "YOUR_APP_ID", 2048, DeviceIds.getOAID(PAApplication.instance)
                ).execute()

            // Only HTTP 200 caches and returns the body. Other codes fall through to the bundled
            // default.
            if (response.code() == 200) {
                val json = JsonUtils.GSON.toJson(response.body())
                DataStoreWriter.putString("zalneza_crypt_info", json)
                return response.body()
            }
        } catch (e: Exception) {
            AppLog.errorWithException("ZalneZa_CryptUtils", "refreshCryptInfo error", e)
            ErrorReporter.reportError("ZalneZa_CryptUtils", e, "refreshCryptInfo")
        }
        // 都失败了，用默认的配置
        val json = FileUtil.readAsset(
            PAApplication.instance, "zalneza/default_zalneza_crypt_config.json"
        )
        // The default is not stored, so a later call tries the network again.
        return JsonUtils.GSON.fromJson(json, CryptInfo::class.java)
    }

    @Synchronized
    fun getAesKey(): String {
        var aesKeyToken = PreferenceUtils.preferences.getString("ase_key_token", "")
        if (aesKeyToken.isNullOrEmpty()) {
            return refreshAesKey()
        }
        val cryptTokenInfo = JsonUtils.GSON.fromJson(aesKeyToken, CryptAESInfo::class.java)
        if (System.currentTimeMillis() > cryptTokenInfo.expire) {
            return refreshAesKey()
        }
        return kotlin.runCatching {
            AesGcmCipher.decrypt(cryptTokenInfo.secret)
        }.onFailure {
            AppLog.errorWithException("ZalneZa_CryptUtils", "aes decrypt error", it)
        }.getOrElse {
            refreshAesKey()
        }
    }

    @Synchronized
    fun refreshAesKey(): String {
        DataStoreWriter.putBoolean("zalneza_dorvovex_token", true)
        val rawAesKey = AesUtil.generateAesKeyHex()!!
        val aesSecretKey = AesGcmCipher.encrypt(rawAesKey)
        // 730 days is 63,072,000,000 ms, which is above Int.MAX_VALUE, so the trailing L keeps the
        // product in Long.
        val expire = System.currentTimeMillis() + 730 * 24 * 60 * 60 * 1000L
        AppLog.debug("ZalneZa_CryptUtils", "refreshAesKey expire=$expire")
        val aesTokenInfo = CryptAESInfo(secret = aesSecretKey, expire = expire)
        DataStoreWriter.putString("ase_key_token", JsonUtils.GSON.toJson(aesTokenInfo))
        // Only the encrypted form is persisted. The caller receives the raw hex key.
        return rawAesKey
    }
}
