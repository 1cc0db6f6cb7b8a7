package crypto

import android.security.keystore.KeyGenParameterSpec
import android.util.Base64
import java.nio.ByteBuffer
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts the personal fields the travel database stores (seat, train number, passenger) with
 * an AES-GCM key held in AndroidKeyStore under the given alias, in the layout AesGcmCipher uses:
 * Base64 of a 4-byte IV length, the IV, then the ciphertext with its tag. Throws when the key
 * store or the data fails; callers catch it.
 */
object CipherUtils {
    @JvmStatic
    fun encrypt(data: String, alias: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(alias))
        val iv = cipher.iv
        val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        val buffer = ByteBuffer.allocate(4 + iv.size + encrypted.size)
        buffer.putInt(iv.size)
        buffer.put(iv)
        buffer.put(encrypted)
        return Base64.encodeToString(buffer.array(), Base64.DEFAULT)
    }

    @JvmStatic
    fun decrypt(data: String, alias: String): String {
        val buffer = ByteBuffer.wrap(Base64.decode(data, Base64.DEFAULT))
        val iv = ByteArray(buffer.getInt())
        buffer.get(iv)
        val encrypted = ByteArray(buffer.remaining())
        buffer.get(encrypted)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(alias), GCMParameterSpec(128, iv))
        return String(cipher.doFinal(encrypted), Charsets.UTF_8)
    }

    @Synchronized
    private fun key(alias: String): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        (keyStore.getKey(alias, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
        generator.init(
            KeyGenParameterSpec.Builder(alias, 3)
                .setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding")
                .build()
        )
        return generator.generateKey()
    }
}
