/*
 * Reads an int stored as a string; a null bundle, empty value or unparsable text gives the
 * supplied default.
 */
package ui.ext

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

fun Bundle?.safelyGetInt(key: String, default: Int): Int {
    this ?: return default
    val value = this.getString(key)

    if (TextUtils.isEmpty(value)) {
        return default
    }

    try {
        return Integer.parseInt(value!!)
    } catch (e: Exception) {
        Log.e("BundleExtension", "safelyGetStringInt: ${e.message.toString()}", e)
    }

    return default
}
