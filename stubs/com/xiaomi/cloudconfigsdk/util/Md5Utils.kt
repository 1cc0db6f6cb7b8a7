// Stand-in for the cloud-config SDK's Md5Utils (com.xiaomi.cloudconfigsdk.util), the part the tree lacks: a file's MD5 as lower-case hex.
package com.xiaomi.cloudconfigsdk.util

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest

object Md5Utils {
    /** Lower-case hex MD5 of the file's bytes; "" when the file can't be read. */
    @JvmStatic
    fun getFileMD5(file: File): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    digest.update(buffer, 0, n)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: IOException) {
            ""
        }
    }
}
