/*
 * Wraps one MMKV store with a fixed ID as a process-wide singleton, reached through instance and
 * created lazily under a lock on first access. store writes a value according to its runtime type,
 * and the typed getters read it back, returning the given default when the key is absent.
 */
package com.norsabex.flightsdk

import com.tencent.mmkv.MMKV

import kotlin.LazyThreadSafetyMode

class UmeMMKVHelper private constructor() {

    private val mmkv: MMKV = MMKV.mmkvWithID(UME_MMKV_ID)

    fun store(key: String, value: Any) {
        // A value of any other type matches no branch and is not stored.
        when (value) {
            is String -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Boolean -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is Float -> mmkv.encode(key, value)
            is Double -> mmkv.encode(key, value)
        }
    }


    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return mmkv.decodeDouble(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.decodeLong(key, defaultValue)
    }

    /**
     * Unlike the other getters, this default may be null, so the result is nullable.
     */
    fun getString(key: String, defaultValue: String? = ""): String? {
        return mmkv.decodeString(key, defaultValue)
    }

    companion object {
        private const val UME_MMKV_ID = "travel_ume_sdk_mmkv"

        val instance: UmeMMKVHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UmeMMKVHelper()
        }
    }
}
