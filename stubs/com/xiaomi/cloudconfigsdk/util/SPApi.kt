// Stand-in for the cloud-config SDK's preference contract (com.xiaomi.cloudconfigsdk.util.SPApi), the part the tree lacks: what CloudSpUtil implements.
package com.xiaomi.cloudconfigsdk.util

import android.content.SharedPreferences

interface SPApi {
    fun getSP(): SharedPreferences

    fun getString(key: String, defaultVal: String): String?

    fun putString(key: String, value: String)

    fun getInt(key: String, defaultVal: Int): Int

    fun putInt(key: String, value: Int)

    fun clear()
}
