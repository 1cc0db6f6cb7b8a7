/*
 * Wraps one named SharedPreferences store, looked up through SpUltraHelper on every call rather
 * than held. Writes go through commit, so they block until written, and the boolean result is
 * dropped. clear logs and swallows any exception.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context
import android.content.SharedPreferences
import com.xiaomi.cloudconfigsdk.log.CloudLog

/**
 * <pre>
 *     desc   :sp封装
 * </pre>
 */
class CloudSpUtil : SPApi {

    /**
     * context and name together select the store; changing name afterwards redirects all later
     * reads and writes.
     */
    var context : Context
    var name: String

    constructor(context : Context, name: String) {
        this.context = context
        this.name = name
    }

    override fun getSP(): SharedPreferences {
        return SpUltraHelper.getSharedPreferences(context,name)
    }

    override fun getString(key: String, defaultVal: String): String? {
        return SpUltraHelper.getSharedPreferences(context,name).getString(key,defaultVal)
    }

    override fun putString(key: String, value: String) {
        getSP().edit().putString(key, value).commit()
    }

    override fun getInt(key: String, defaultVal: Int): Int {
        return SpUltraHelper.getSharedPreferences(context,name).getInt(key,defaultVal)
    }

    override fun putInt(key: String, value: Int) {
        getSP().edit().putInt(key, value).commit()
    }
    
    override fun clear() {
        try {
            getSP().edit().clear().commit()
        } catch (e: Exception) {
            CloudLog.i(TAG, e.message)
        }
    }
    
    companion object{
        public val TAG: String = TagUtil.buildTag("CloudSpUtil")
        public const val APP_CPV: String = "app_cpv_version"
    }


}
