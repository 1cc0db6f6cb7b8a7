/*
 * Computes the lowercase hex MD5 digest of a byte array. It also holds four mutable timing fields
 * that md5Hex neither reads nor writes.
 */
package track.state

import com.xiaomi.accountsdk.utils.AccountLog
import java.security.MessageDigest

object Md5Coder {
    fun md5Hex(bytes: ByteArray?): String? {
        // Both null and empty input return null rather than a digest.
        if (bytes == null || bytes.size == 0) {
            return null
        }
        try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(bytes)
            val digest = instance.digest()
            val stringBuilder = StringBuilder()
            // 每个字节转为两位小写十六进制字符
            for (b in digest) {
                val value = b.toInt()
                // The high nibble comes from masking with 240 and shifting right 4. Values 0 to 9
                // add 48 to give digits, and 10 to 15 add 87 to give a to f. For example, byte -85
                // masks to 160, shifts to 10 and becomes 97, which is 'a'.
                val high =
                    (if (value and 240 shr 4 in 0..9) (((value and 240) shr 4) + 48)
                    else (((value and 240) shr 4) + 87)).toChar()
                stringBuilder.append(high)
                val low =
                    (if (value and 15 in 0..9) ((value and 15) + 48)
                    else ((value and 15) + 87)).toChar()
                stringBuilder.append(low)
            }
            return stringBuilder.toString()
        } catch (e: Exception) {
            // Any failure, such as the MD5 algorithm being unavailable, is logged and returns
            // null.
            AccountLog.logError("AccountCoder", "getDataMd5Digest", e)
            return null
        }
    }

    var endMillis: Long = 0
    var elapsedMillis: Long = 0
    var isRunning = false
    var startMillis: Long = 0

}
