/*
 * Null-tolerant Bundle helper that reads an integer stored as a string and falls back to a default
 * value.
 */
package com.miui.personalassistant.utils.extension

import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.utils.PALog

private const val TAG = "BundleExtension"

/**
 * A null bundle or a missing or empty string returns def without logging. A non-numeric string is
 * logged and also returns def, so "12" gives 12 while "abc" gives def.
 */
fun Bundle?.safelyGetStringInt(key: String, def: Int):Int{
    if (this == null) {
        return def
    }
    var realVal = def
    val stringVal:String? = this.getString(key)
    if (!TextUtils.isEmpty(stringVal)) {
        try {
            realVal = stringVal!!.toInt()
        }catch (e: Exception){
            PALog.e(TAG, "safelyGetStringInt: ${e.message}",e)
        }
    }
    return realVal
}
