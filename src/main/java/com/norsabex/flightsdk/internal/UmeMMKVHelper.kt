package com.norsabex.flightsdk.internal

import com.tencent.mmkv.MMKV
import kotlin.LazyThreadSafetyMode

/**
 * Private constructor; use instance, which is built once on first use under a lock.
 */
class UmeMMKVHelper private constructor() {
    private val mmkv: MMKV = MMKV.G(UME_MMKV_ID)

    fun store(key: String, value: Any){
        // Only String, Int, Boolean, Float, Long and Double are stored; any other type is dropped
        // without error.
        when(value){
             is String -> mmkv.z(key, value)
             is Int -> mmkv.u(value, key)
             is Boolean -> mmkv.B(key, value)
             is Float -> mmkv.w(key, value)
             is Long -> mmkv.x(key, value)
             is Double -> mmkv.v(key, value)
             else -> {}
        }
    }

    fun getBoolean(key: String,default: Boolean = false) =
        mmkv.e(key, default)


    fun getDouble(key: String,default: Double = 0.0) =
        mmkv.h(key, default)


    fun getFloat(key: String,default: Float = 0f) =
        mmkv.j(key, default)


    fun getInt(key: String,default: Int = 0) =
        mmkv.k(default, key)


    fun getLong(key: String, default: Long = 0) =
        mmkv.n(key, default)


    /**
     * The default may be null.
     */
    fun getString(key: String,default: String? = "") =
        mmkv.q(key, default)


    companion object {
        private const val UME_MMKV_ID = "travel_ume_sdk_mmkv"

        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            UmeMMKVHelper()
        }
    }
}
