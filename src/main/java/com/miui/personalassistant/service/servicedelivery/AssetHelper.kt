package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.util.Log
import java.io.File

/** The weather MAML package that ships in the app's assets, for the 2x2 service delivery card. */
const val presetWeatherFileName = "maml/service_delivery_weather.zip"

/**
 * Copies packages that ship in the app's assets to files, where the MAML loader can read them.
 */
object AssetHelper {
    private const val TAG = "AssetHelper"

    /**
     * Copies the asset to files/preset/<name> (again when overwrite is set, or when the copy is
     * missing) and returns that file's path; null when the asset is not there or the copy failed.
     */
    fun extractZip(context: Context, assetName: String, overwrite: Boolean): String? {
        val target = File(File(context.filesDir, "preset"), File(assetName).name)
        if (target.isFile && !overwrite) {
            return target.absolutePath
        }
        return try {
            target.parentFile?.mkdirs()
            val temp = File(target.path + ".tmp")
            context.assets.open(assetName).use { input ->
                temp.outputStream().use { output -> input.copyTo(output) }
            }
            if (!temp.renameTo(target)) {
                temp.delete()
                return null
            }
            target.absolutePath
        } catch (e: Exception) {
            Log.w(TAG, "extractZip $assetName failed: ${e.message}")
            null
        }
    }
}
