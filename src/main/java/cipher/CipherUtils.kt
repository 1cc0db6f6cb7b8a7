package cipher

import crypto.KeyStoreCrypto

/**
 * The travel key-value store's value encryption under the name TravelMMKVHelper calls:
 * KeyStoreCrypto's value encryption (key "travel_mmkv"), read back as the type asked for.
 */
object CipherUtils {
    @JvmStatic
    fun encrypt(value: Any): String = KeyStoreCrypto.encryptValue(value)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> decrypt(type: Class<T>, data: String): T = KeyStoreCrypto.decryptValue(type, data) as T
}
