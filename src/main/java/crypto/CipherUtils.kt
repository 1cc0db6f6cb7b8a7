package crypto

/**
 * The travel database's field encryption under the name its beans call: KeyStoreCrypto's
 * AES-GCM string encryption with the key that the alias names. Throws when the key store or the
 * data fails; callers catch it.
 */
object CipherUtils {
    @JvmStatic
    fun encrypt(data: String, alias: String): String = KeyStoreCrypto.encryptString(data, alias)

    @JvmStatic
    fun decrypt(data: String, alias: String): String = KeyStoreCrypto.decryptString(data, alias)
}
