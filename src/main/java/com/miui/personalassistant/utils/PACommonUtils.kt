package com.miui.personalassistant.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException

object PACommonUtils {
    private const val TAG = "PACommonUtils"

    /**
     * Parses a JSON array bundled in the app's assets into a list of [clazz]. A file that is
     * missing, unreadable or not valid JSON gives an empty list.
     */
    @JvmStatic
    fun <T> jsonFileToList(context: Context, fileName: String, clazz: Class<T>): List<T> {
        return try {
            val json = context.assets.open(fileName).bufferedReader().use { it.readText() }
            val type = TypeToken.getParameterized(List::class.java, clazz).type
            Gson().fromJson<List<T>>(json, type) ?: emptyList()
        } catch (e: IOException) {
            Log.e(TAG, "jsonFileToList read $fileName failed", e)
            emptyList()
        } catch (e: RuntimeException) {
            Log.e(TAG, "jsonFileToList parse $fileName failed", e)
            emptyList()
        }
    }
}
