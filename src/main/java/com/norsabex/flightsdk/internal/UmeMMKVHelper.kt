/*
 * Wraps one MMKV store, opened with the fixed ID UME_MMKV_ID, behind a singleton that is created
 * lazily. store picks the MMKV encode overload from the runtime type of the value. Each getter
 * returns its given default when the key is absent.
 */
package com.norsabex.flightsdk.internal

import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

class UmeMMKVHelper private constructor() {
    private val mmkv: MMKV = MMKV.mmkvWithID(UME_MMKV_ID)

    /**
     * Values of any other type, for example a List, are ignored without writing or logging
     * anything.
     */
    fun store(key: String, value: Any){
        when(value){
             is String -> mmkv.encode(key, value)
             is Int -> mmkv.encode(key, value)
             is Boolean -> mmkv.encode(key, value)
             is Float -> mmkv.encode(key, value)
             is Long -> mmkv.encode(key, value)
             is Double -> mmkv.encode(key, value)
             else -> {}
        }
    }

    fun getBoolean(key: String,default: Boolean = false) =
        mmkv.decodeBool(key, default)


    fun getDouble(key: String,default: Double = 0.0) =
        mmkv.decodeDouble(key, default)


    fun getFloat(key: String,default: Float = 0f) =
        mmkv.decodeFloat(key, default)


    fun getInt(key: String,default: Int = 0) =
        mmkv.decodeInt(key, default)


    fun getLong(key: String, default: Long = 0) =
        mmkv.decodeLong(key, default)


    /**
     * The default may be null, so callers can tell a missing key from a stored empty string.
     */
    fun getString(key: String,default: String? = "") =
        mmkv.decodeString(key, default)


    companion object {
        private const val UME_MMKV_ID = "travel_ume_sdk_mmkv"

        // Created on first access under a lock, so mmkvWithID runs only once for the whole
        // process.
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UmeMMKVHelper()
        }
    }
}
