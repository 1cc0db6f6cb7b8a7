package com.norsabex.flightsdk

import com.tencent.mmkv.MMKV

import kotlin.LazyThreadSafetyMode

class UmeMMKVHelper private constructor() {

    /**
     * Every read and write goes to one store opened under a fixed id.
     */
    private val mmkv: MMKV = MMKV.I(UME_MMKV_ID)

    fun store(key: String, value: Any) {
        // Values of any other type are silently ignored, so nothing is stored.
        when (value) {
            is String -> mmkv.A(key, value)
            is Int -> mmkv.x(key, value)
            is Boolean -> mmkv.C(key, value)
            is Long -> mmkv.y(key, value)
            is Float -> mmkv.w(key, value)
            is Double -> mmkv.v(key, value)
        }
    }


    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.e(key, defaultValue)
    }

    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return mmkv.i(key, defaultValue)
    }

    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return mmkv.k(key, defaultValue)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.m(key, defaultValue)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long {
        return mmkv.o(key, defaultValue)
    }

    /**
     * The default may be null, so callers must handle a null result.
     */
    fun getString(key: String, defaultValue: String? = ""): String? {
        return mmkv.r(key, defaultValue)
    }

    companion object {
        private const val UME_MMKV_ID = "travel_ume_sdk_mmkv"

        /**
         * SYNCHRONIZED keeps this to one instance even when first accessed from several threads at
         * once.
         */
        val instance: UmeMMKVHelper by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            UmeMMKVHelper()
        }
    }
}
