// Stand-in for the cloud-config SDK's SpUltraHelper (com.xiaomi.cloudconfigsdk.util), the part the tree lacks: opens a named private SharedPreferences file.
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import android.content.SharedPreferences

object SpUltraHelper {
    @JvmStatic
    fun getSharedPreferences(context: Context, name: String): SharedPreferences {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
