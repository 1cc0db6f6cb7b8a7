/*
 * Turns the installed-app list into a compact upload form, serializes it to JSON, and compresses
 * it to Base64.
 */
package com.miui.personalassistant.utils

import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.appfunctions.y_2

/**
 * 将用户安装的应用列表转为 JSON 并压缩.
 */
object PickerTipCallback {
    /**
     * Entries with an empty packageName are skipped, and versionCode is widened to long. An empty
     * list still serializes to "[]" and is compressed. A compression failure returns "", which
     * makes AppInfoUtils rebuild on its next request.
     */
    @JvmStatic
    @WorkerThread
    fun compressAppList(appList: ArrayList<AppBaseInfo>): String {
        val uploadAppList = ArrayList<UploadAppInfo>()
        if (!CommonUtils.isListEmpty(appList)) {
            val size: Int = appList.size
            for (i in 0 until size) {
                val appBaseInfo = appList[i]
                if (!TextUtils.isEmpty(appBaseInfo.packageName)) {
                    uploadAppList.add(
                        UploadAppInfo(
                            appBaseInfo.packageName,
                            appBaseInfo.versionCode.toLong(),
                            appBaseInfo.firstInstallTime,
                        )
                    )
                }
            }
        }
        val jsonString = JsonUtils.gson.toJson(uploadAppList)
        // An empty JSON string is returned as it is, without compression.
        if (TextUtils.isEmpty(jsonString)) {
            return jsonString
        }
        return try {
            CompressionUtils.compressToBase64(jsonString)
        } catch (e: Exception) {
            Log.e(
                "CompressedAppListHelper",
                y_2.a("compressInternal:", e.message),
                e
            )
            ""
        }
    }
}
