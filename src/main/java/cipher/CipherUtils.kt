package cipher

/**
 * Encrypts the travel key-value store's values (TravelMMKVHelper's encoded keys) with the
 * AndroidKeyStore key "travel_mmkv", and reads them back as the type asked for.
 */
object CipherUtils {
    private const val ALIAS = "travel_mmkv"

    @JvmStatic
    fun encrypt(value: Any): String = crypto.CipherUtils.encrypt(value.toString(), ALIAS)

    @JvmStatic
    @Suppress("UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    fun <T> decrypt(type: Class<T>, data: String): T {
        val text = crypto.CipherUtils.decrypt(data, ALIAS)
        return when (type) {
            Int::class.java, Integer::class.java -> text.toInt()
            Long::class.java, java.lang.Long::class.java -> text.toLong()
            Boolean::class.java, java.lang.Boolean::class.java -> text.toBooleanStrict()
            Float::class.java, java.lang.Float::class.java -> text.toFloat()
            Double::class.java, java.lang.Double::class.java -> text.toDouble()
            else -> text
        } as T
    }
}
