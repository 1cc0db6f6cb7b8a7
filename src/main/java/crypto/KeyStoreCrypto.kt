/*
 * Encrypts values with an AES-256 GCM key held in the Android Keystore and returns them as Base64
 * text that holds the cipher's IV followed by the ciphertext. encryptValue and decryptValue
 * convert six simple types to and from strings and hand off to encryptString and decryptString
 * under KEY_ALIAS. encryptString creates the key on first use, while decryptString expects the key
 * to exist and reads the 12-byte IV prefix back.
 */
package crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Base64InputStream
import android.util.Base64OutputStream
import android.util.Log
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

private const val TAG = "KeyStoreUtils"
private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val KEY_ALIAS = "travel_mmkv"
private const val TRANSFORMATION = "AES/GCM/NoPadding"
/**
 * Must equal the IV length the GCM cipher reports in encryptString, since decryptString reads
 * exactly this many bytes before the ciphertext.
 */
private const val IV_SIZE = 12

object KeyStoreCrypto {

    @JvmField
    val keyStore: KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE)

    init {
        // The Android Keystore must be loaded before any getKey or containsAlias call, and it is
        // not read from a stream.
        keyStore.load(null)
    }

    @JvmStatic
    fun encryptValue(data: Any): String {
        return when (data) {
            is Int, is Long, is Double, is Float, is Boolean, is String -> {
                // Every accepted type is stored in its toString form, so 42 becomes "42" and true
                // becomes "true", which decryptValue parses back.
                encryptString(data.toString(), KEY_ALIAS)
            }
            else -> throw IllegalArgumentException("Unsupported type: ${data.javaClass}")
        }
    }

    @JvmStatic
    fun decryptValue(clazz: Class<*>, cipherText: String): Any {
        val str = decryptString(cipherText, KEY_ALIAS)
        // Int::class.java is the primitive int class, so a boxed java.lang.Integer class falls to
        // the else branch. If decryptString returns an empty string, Boolean gives false and the
        // numeric branches throw NumberFormatException.
        return when (clazz) {
            Int::class.java -> str.toInt()
            Long::class.java -> str.toLong()
            Double::class.java -> str.toDouble()
            Float::class.java -> str.toFloat()
            Boolean::class.java -> str.toBoolean()
            String::class.java -> str
            else -> throw IllegalArgumentException("Unsupported type: $clazz")
        }
    }

    @JvmStatic
    fun encryptString(plaintext: String, alias: String): String {
        // Find or create a secret key
        val key = keyStore.getKey(alias, null) as? SecretKey
            ?: synchronized(this) {
                // Checked again under the lock so that two threads that both missed the key do not
                // each generate one under the same alias.
                if (keyStore.containsAlias(alias)) {
                    keyStore.getKey(alias, null) as SecretKey
                } else {
                    val keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
                    keyGen.init(
                        KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setKeySize(256)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .build()
                    )
                    keyGen.generateKey()
                }
            }

        // Initialize the AES GCM cipher
        val cipher = Cipher.getInstance(TRANSFORMATION).apply {
            // No IV is supplied, so the cipher picks its own and exposes it through cipher.iv.
            init(Cipher.ENCRYPT_MODE, key)
        }

        // Encrypt and get Base64 encoded ciphertext
        val outputStream = ByteArrayOutputStream()
        // Base64 encode the data
        Base64OutputStream(outputStream, Base64.DEFAULT).use { b64Out ->
            // Write the IV
            b64Out.write(cipher.iv)

            // Closing this stream finishes the cipher and appends the GCM tag. The nested use
            // blocks close the writer, the cipher stream and the Base64 stream in that order, so
            // every byte is flushed before toByteArray.
            CipherOutputStream(b64Out, cipher).use { cipherStream ->
                OutputStreamWriter(cipherStream, Charsets.UTF_8).use { writer ->
                    writer.write(plaintext)
                }
            }
        }

        // Return the ciphertext as a String
        return String(outputStream.toByteArray(), Charsets.US_ASCII)
    }

    /**
     * The cast throws if no key exists under alias; encryptString would create one instead.
     */
    @JvmStatic
    fun decryptString(ciphertext: String, alias: String): String {
        // Lookup secret key
        val key = keyStore.getKey(alias, null) as SecretKey

        // Decode the Base64 encoded ciphertext
        ByteArrayInputStream(ciphertext.toByteArray(Charsets.US_ASCII)).use { inputStream ->
            Base64InputStream(inputStream, Base64.DEFAULT).use { b64In ->
                val iv = ByteArray(IV_SIZE)
                var bytesRead = 0

                while (bytesRead < IV_SIZE) {
                    val result = b64In.read(iv, bytesRead, IV_SIZE - bytesRead)

                    // Base64 input too short to hold the IV yields an empty string instead of an
                    // exception.
                    if (result == -1) {
                        // If end of stream is reached before reading all 12 bytes, then the input is invalid.
                        Log.e(TAG, "decryptData: Invalid input: missing IV")
                        return ""
                    }

                    bytesRead += result
                }

                // 128 is the GCM tag length in bits.
                val spec = GCMParameterSpec(128, iv)

                // Initialize the AES GCM cipher
                val cipher = Cipher.getInstance(TRANSFORMATION).apply {
                    init(Cipher.DECRYPT_MODE, key, spec)
                }

                // Decrypt the ciphertext
                val stringBuilder = StringBuilder()
                CipherInputStream(b64In, cipher).use { cipherStream ->
                    InputStreamReader(cipherStream, Charsets.UTF_8).use { reader ->
                        val buffer = CharArray(4096)
                        var charsRead: Int
                        while ((reader.read(buffer).also { charsRead = it }) != -1) {
                            stringBuilder.appendRange(buffer, 0, charsRead)
                        }
                    }
                }

                return stringBuilder.toString()
            }
        }
    }
}
