/*
 * Hashes a string's UTF-8 bytes with MD5 and returns uppercase hex, or logs and returns an empty
 * string if hashing throws.
 */
package com.norsabex.flightsdk.external.util

import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Locale

fun md5(data: String): String {
    return try {
        val md5 = MessageDigest.getInstance("MD5")
        val digest = md5.digest(data.toByteArray(Charset.forName("UTF-8")))
        val sb = StringBuilder()
        var i = 0
        val len = digest.size
        while (i < len) {
            // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a zero-padded pair:
            // byte 0x0A gives "10a", kept as "0a".
            val str = Integer.toHexString(0xFF and digest[i].toInt() or 0x100).substring(1, 3)
            sb.append(str)
            i++
        }
        sb.toString().uppercase(Locale.getDefault())
    } catch (e: Exception) {
        SettingLogHelper.logError("md5 error: ", "TravelDataUtil", e)
        ""
    }
}
