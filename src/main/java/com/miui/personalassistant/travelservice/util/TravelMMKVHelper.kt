/*
 * Stores travel values in one MMKV instance, optionally encrypting them with CipherUtils and
 * recording that choice in a companion boolean flag key. put decides which thread does the write,
 * and storeValue encrypts and writes by runtime type. Each getter checks isEncoded to choose
 * between decrypting a stored string and reading the plain typed value. Instances come from a
 * synchronized lazy shared through getInstance.
 */
package com.miui.personalassistant.travelservice.util

import android.os.Looper
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import cipher.CipherUtils
import com.tencent.mmkv.MMKV
import java.security.KeyStore
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val TRAVEL_MMKV_STORE = "travel_mmkv_store"
private const val TRAVEL_MMKV_ENCODE_PREFIX = "travel_mmkv_encode_"

/**
 * MMKV-backed key-value store for travel data; values can be stored encrypted.
 */
class TravelMMKVHelper {

    companion object {
        /**
         * SupervisorJob keeps one failed background write from cancelling the others in this
         * shared scope.
         */
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, MmkvHelperSupplier())

        fun getInstance(): TravelMMKVHelper = instanceLazy.value as TravelMMKVHelper
    }

    val store: MMKV = MMKV.mmkvWithID(TRAVEL_MMKV_STORE)

    fun put(value: Any, key: String, encode: Boolean) {
        // Only encrypted writes on the main thread are moved to the IO scope, so a read right
        // after such a put may still see the previous value.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()
        if (encode && isMainThread) {
            scope.launch {
                storeValue(value, key, true)
            }
        } else {
            storeValue(value, key, encode)
        }
    }

    /**
     * The flag is set before encryption and reset to false when encryption fails; in that case the
     * original value is written in plain form, so the flag and the stored form stay matched.
     * Example: storeValue(5, "k", true) sets travel_mmkv_encode_k to true and writes the encrypt
     * result under k. If both encryption attempts fail, the flag becomes false and 5 is written as
     * an Int, which getInt then reads plainly.
     */
    fun storeValue(value: Any, key: String, encode: Boolean) {
        var storeValue = value
        if (encode) {
            store.encode("${TRAVEL_MMKV_ENCODE_PREFIX}${key}", true)
            try {
                storeValue = CipherUtils.encrypt(value)
            } catch (e: KeyPermanentlyInvalidatedException) {
                Log.e("TravelMMKVHelper", "encrypt failed: key permanently invalidated, regenerating key", e)
                try {
                    // Deletes the travel_mmkv entry from the Android keystore and retries
                    // encryption once.
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    keyStore.load(null)
                    keyStore.deleteEntry("travel_mmkv")
                    storeValue = CipherUtils.encrypt(value)
                } catch (retryEx: Exception) {
                    Log.e("TravelMMKVHelper", "encrypt retry failed after key regeneration", retryEx)
                    store.encode("${TRAVEL_MMKV_ENCODE_PREFIX}${key}", false)
                }
            } catch (e: Exception) {
                Log.e("TravelMMKVHelper", "encrypt failed", e)
                store.encode("${TRAVEL_MMKV_ENCODE_PREFIX}${key}", false)
            }
        }
        // Values of any other type, including an encrypt result that is none of these six, are not
        // written at all.
        when (storeValue) {
            is String -> {
                store.encode(key, storeValue)
            }
            is Int -> {
                store.encode(key, storeValue)
            }
            is Boolean -> {
                store.encode(key, storeValue)
            }
            is Long -> {
                store.encode(key, storeValue)
            }
            is Float -> {
                store.encode(key, storeValue)
            }
            is Double -> {
                store.encode(key, storeValue)
            }
        }
    }

    fun isEncoded(key: String): Boolean {
        return store.decodeBool("${TRAVEL_MMKV_ENCODE_PREFIX}${key}", false)
    }

    fun getInt(key: String, defValue: Int): Int {
        // An encoded key holds a string; an empty string or a failed decryption returns defValue.
        if (isEncoded(key)) {
            val old = store.decodeString(key, "") ?: ""
            return if (old.isEmpty()) defValue else {
                try {
                    CipherUtils.decrypt(Int::class.java, old)
                } catch (e: Exception) {
                    defValue
                }
            }
        } else {
            return store.decodeInt(key, defValue)
        }
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        if (isEncoded(key)) {
            val old = store.decodeString(key, "") ?: ""
            return if (old.isEmpty()) defValue else {
                try {
                    CipherUtils.decrypt(Boolean::class.java, old)
                } catch (e: Exception) {
                    defValue
                }
            }
        } else {
            return store.decodeBool(key, defValue)
        }
    }

    fun getString(key: String): String? {
        if (isEncoded(key)) {
            val old = store.decodeString(key, "") ?: ""
            // Unlike the other getters, an encoded but missing or undecryptable value returns an
            // empty string rather than a caller default.
            return if (old.isEmpty()) "" else {
                try {
                    CipherUtils.decrypt(String::class.java, old)
                } catch (e: Exception) {
                    ""
                }
            }
        } else {
            return store.decodeString(key, "")
        }
    }

    fun getLong(key: String, defValue: Long): Long {
        if (isEncoded(key)) {
            val old = store.decodeString(key, "") ?: ""
            return if (old.isEmpty()) defValue else {
                try {
                    CipherUtils.decrypt(Long::class.java, old)
                } catch (e: Exception) {
                    defValue
                }
            }
        } else {
            return store.decodeLong(key, defValue)
        }
    }
}
