/*
 * Encrypts and decrypts strings with AES-GCM under a single key held in the Android keystore, and
 * carries the result as Base64 text. Both directions get the key from getOrCreateKey, which
 * creates it on first use, and decrypt parses exactly the layout that encrypt writes.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import java.nio.ByteBuffer
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object AesGcmCipher {
    @JvmStatic
    fun decrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        val key = getOrCreateKey()
        val decoded = Base64.decode(data, 0)
        // Layout: IV length (int), IV, ciphertext
        val buffer = ByteBuffer.wrap(decoded)
        // The first four bytes are read big-endian, ByteBuffer's default, as the IV length; for
        // example, a 12-byte IV with 21 bytes of ciphertext makes a 37-byte payload.
        val iv = ByteArray(buffer.getInt())
        buffer.get(iv)
        val encrypted = ByteArray(buffer.remaining())
        buffer.get(encrypted)
        // The 128-bit tag length has to match what encryption produced; doFinal throws if the tag
        // check fails, such as on altered data or a different key.
        cipher.init(2, key, GCMParameterSpec(128, iv))
        val decrypted = cipher.doFinal(encrypted)
        return String(decrypted, Charsets.UTF_8)
    }

    @JvmStatic
    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is supplied here, so the cipher picks a fresh one that must be read back and
        // stored alongside the ciphertext.
        cipher.init(1, getOrCreateKey())
        val iv = cipher.getIV()
        val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        // Layout: IV length (int), IV, ciphertext
        val buffer = ByteBuffer.allocate(iv.size + 4 + encrypted.size)
        buffer.putInt(iv.size)
        buffer.put(iv)
        buffer.put(encrypted)
        val result = buffer.array()
        return Base64.encodeToString(result, 0)
    }

    @JvmStatic
    @Synchronized
    fun getOrCreateKey(): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        // Reusing the existing key is essential, because a newly generated key could not decrypt
        // earlier output.
        val existingKey = keyStore.getKey("zalneza_personalassistant_aes", null)
        if (existingKey != null) {
            return existingKey as SecretKey
        }
        val keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        keyGenerator.init(
            KeyGenParameterSpec.Builder("zalneza_personalassistant_aes", 3)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .build()
        )
        return keyGenerator.generateKey()
    }
}
