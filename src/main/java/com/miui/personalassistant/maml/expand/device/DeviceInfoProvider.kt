/*
 * Serves a single-row cursor of device details (name, model, screen size, RAM, CPU, battery
 * capacity and resolution) through a content provider query. Each query first starts a background
 * refresh through DeviceInfoRepository.initDeviceInfo. It then reads the JSON cache that such a
 * refresh stores in preferences. Any field the cache leaves empty, other than battery capacity, is
 * filled from local sources: Build fields, the window manager's real display size, display metrics
 * and ActivityManager memory info. Insert, update, delete and getType only return null or -1.
 */
package com.miui.personalassistant.maml.expand.device

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.MiuiSettings
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.maml.expand.device.bean.DeviceInfoLocalBean
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import java.text.DecimalFormat
import kotlin.math.pow
import kotlin.math.sqrt

class DeviceInfoProvider : ContentProvider() {
    val repository = DeviceInfoRepository()

    override fun onCreate(): Boolean {
        DebugLog.logDebug("DeviceInfoProvider", "onCreate")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val currentThreadName = Thread.currentThread().name
        DebugLog.logDebug(
            "DeviceInfoProvider",
            "query: projection：$projection selection：$selection selectionArgs：$selectionArgs" +
                    " sortOrder：$sortOrder currentThread：$currentThreadName"
        )
        // The column names and the seven values added below must stay in the same order. The 7 is
        // only the initial row capacity, and exactly one row is added.
        val matrixCursor = MatrixCursor(DeviceInfoConstants.columns, 7)
        // This only schedules a refresh and returns at once, so this query reads whatever an
        // earlier refresh stored. If no refresh has finished yet, the fields below come from local
        // sources.
        DeviceInfoRepository.initDeviceInfo()

        // The title column comes from the system device name on every query, never from the cache.
        val deviceName = MiuiSettings.System.getDeviceName(PAApplication.get())

        // Cached values written by DeviceInfoRepository.initDeviceInfo, if any
        var deviceInfoLocalBean = DeviceInfoLocalBean()
        try {
            // An exception while reading or parsing the cache is logged and leaves the empty bean
            // in place for the fallbacks below.
            if (PreferenceUtils.getBoolean("device_info_is_cache", false)) {
                val content = PreferenceUtils.getString("device_info_data")
                deviceInfoLocalBean =
                    JsonUtils.gson.fromJson(content, DeviceInfoLocalBean::class.java)
            }
        } catch (ex: Exception) {
            Log.e("DeviceInfoRepository", "getDeviceInfoLocalBean: " + ex.message, ex)
        }
        // Each empty field is filled on its own, so a partial cache keeps its remote values and
        // only the gaps are computed. batteryCapacity has no local fallback.
        if (TextUtils.isEmpty(deviceInfoLocalBean.phoneModel)) {
            deviceInfoLocalBean.phoneModel = Build.MODEL
        }
        if (TextUtils.isEmpty(deviceInfoLocalBean.resolution)) {
            val display =
                PAApplication.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point = Point()
            // The real size includes system bars, so this is the full panel resolution, for
            // example "1080x2400".
            display.defaultDisplay.getRealSize(point)
            deviceInfoLocalBean.resolution = point.x.toString() + "x" + point.y
        }
        if (TextUtils.isEmpty(deviceInfoLocalBean.ram)) {
            deviceInfoLocalBean.ram = DeviceInfoRepository.getTotalRam()
        }
        if (TextUtils.isEmpty(deviceInfoLocalBean.cpu)) {
            deviceInfoLocalBean.cpu = Build.HARDWARE
        }
        if (TextUtils.isEmpty(deviceInfoLocalBean.screenSize)) {
            val app = PAApplication.get()
            val resources = app.resources
            val dm = resources.displayMetrics
            val display2 = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val point2 = Point()
            display2.defaultDisplay.getRealSize(point2)
            // Pixels divided by dots per inch give each side in inches. For example, 1080 px at
            // 400 dpi is 2.7 and 2400 px at 400 dpi is 6.0.
            val x = point2.x / dm.xdpi
            val y = point2.y / dm.ydpi
            val dx = x.toDouble()
            val dy = y.toDouble()
            // The diagonal follows from Pythagoras: sqrt(2.7² + 6.0²) = sqrt(43.29) ≈ 6.58.
            val scrrwdith = sqrt((dx.pow(2.0).toFloat() + dy.pow(2.0).toFloat()).toDouble()).toFloat()
            // The value is formatted to two decimals with the default locale's separator and
            // followed by the localized inch suffix, giving "6.58" plus that string.
            deviceInfoLocalBean.screenSize = (DecimalFormat(".00").format(scrrwdith) + resources.getString(R.string.pa_device_info_inch))
        }
        matrixCursor.addRow(
            arrayOf(
                deviceName,
                deviceInfoLocalBean.phoneModel,
                deviceInfoLocalBean.screenSize,
                deviceInfoLocalBean.ram,
                deviceInfoLocalBean.cpu,
                deviceInfoLocalBean.batteryCapacity,
                deviceInfoLocalBean.resolution
            )
        )
        return matrixCursor
    }

    /**
     * No writes or MIME types are served: insert and getType return null, while update and delete
     * return -1.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return null
    }
}
