package digest

import java.security.MessageDigest

/**
 * Digest of a request's signing string, as lowercase hex (the cert refresh's Authorization header).
 */
object HashUtils {
    @JvmStatic
    fun hash(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
