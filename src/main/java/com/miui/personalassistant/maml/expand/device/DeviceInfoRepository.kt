/*
 * Fetches device specs from a remote service in the background and caches them as JSON in
 * preferences, where DeviceInfoProvider reads them. initDeviceInfo runs on the IO dispatcher in
 * GlobalScope and skips the network while a cache under seven days old exists. Otherwise it posts
 * the form from buildFormBody and maps selected BasicItems summaries into a DeviceInfoLocalBean.
 * The cache flag, JSON and timestamp are written together, and only after a response has parsed.
 * getTotalRam also serves the provider as a local fallback.
 */
package com.miui.personalassistant.maml.expand.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.maml.expand.device.bean.DeviceInfoLocalBean
import com.miui.personalassistant.maml.expand.device.bean.DeviceInfoResponseBean
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.SystemPropertyHelper
import java.io.BufferedReader
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.FormBody
import prefs.DataStoreWriter

class DeviceInfoRepository {

    companion object {
        @JvmStatic
        fun initDeviceInfo() {
            // The returned Job is discarded, so callers such as DeviceInfoProvider.query return
            // before this finishes and cannot wait for or cancel it.
            GlobalScope.launch(DeviceInfoConstants.coroutineContext) {
                var deviceInfoResponseBean: DeviceInfoResponseBean? = null
                try {
                    val cached = PreferenceUtils.getBoolean(
                        "device_info_is_cache",
                        false
                    )
                    val lastUpdate = PreferenceUtils.getLong(
                        "device_info_last_update_time"
                    )
                    val now = System.currentTimeMillis()
                    // Whole days since the last stored refresh, truncated. For example, 6.9 days
                    // counts as 6, so the cache is kept until a full seven days have passed.
                    val days = (now - lastUpdate) / (24L * 3600 * 1000)
                    // Refresh the cache at most once a week
                    if (!(cached && days < 7)) {
                        val deviceInfoApi =
                            DeviceInfoAppConfig(PAApplication.get()).createService(
                                DeviceInfoApi::class.java
                            )
                        val formBody = buildFormBody()
                        // This network call runs inside the coroutine. Any exception here or
                        // during parsing is logged and leaves the response bean null.
                        val response = deviceInfoApi.fetchDeviceInfo(formBody)
                        if (response.isSuccessful) {
                            // Reads the whole body as text; a missing body leaves result null.
                            val result = response.body()?.byteStream()?.bufferedReader()?.use(BufferedReader::readText)
                            deviceInfoResponseBean = JsonUtils.gson
                                .fromJson(result, DeviceInfoResponseBean::class.java)
                        }
                    }
                } catch (ex: Exception) {
                    Log.e("DeviceInfoRepository", "initDeviceInfo error : " + ex.message, ex)
                }
                // Nothing is written when the cache was still fresh or the fetch failed. The old
                // timestamp then stands, and the next call fetches again if the cache is stale or
                // absent.
                if (null == deviceInfoResponseBean) {
                    return@launch
                }
                val deviceInfoLocalBean = DeviceInfoLocalBean()
                val basicItems = deviceInfoResponseBean.BasicItems
                // Needs at least five items; entries 0, 1, 3 and 4 are read. With fewer, an empty
                // bean is still cached and the timestamp is set, so no refetch happens for 7 days
                // and the provider falls back to local values.
                if (basicItems != null && basicItems.size > 4) {
                    deviceInfoLocalBean.cpu = basicItems[0]?.Summary ?: ""
                    deviceInfoLocalBean.batteryCapacity = basicItems[1]?.Summary ?: ""
                    deviceInfoLocalBean.screenSize = basicItems[3]?.Summary ?: ""
                    deviceInfoLocalBean.resolution = basicItems[4]?.Summary ?: ""
                    // The model comes from the marketing-name system property, not from the
                    // response.
                    deviceInfoLocalBean.phoneModel = SystemPropertyHelper.getProperty(
                        "ro.product.marketname"
                    )
                    deviceInfoLocalBean.ram = getTotalRam()
                }
                // The provider checks this flag before it parses the stored JSON.
                DataStoreWriter.putBoolean("device_info_is_cache", true)
                DataStoreWriter.putString(
                    "device_info_data",
                    JsonUtils.gson.toJson(deviceInfoLocalBean)
                )
                DataStoreWriter.putLong(
                    "device_info_last_update_time",
                    System.currentTimeMillis()
                )
            }
        }

        /**
         * Builds the form fields for the device-info endpoint: build identifiers plus language and
         * country joined without a separator, so "en" and "US" give "enUS".
         */
        fun buildFormBody(): FormBody {
            val builder = FormBody.Builder()
            builder.add("imei", "")
            builder.add("product", Build.PRODUCT)
            builder.add("model", Build.MODEL)
            builder.add(
                "langType",
                Locale.getDefault().language + Locale.getDefault().country
            )
            builder.add("device", Build.DEVICE)
            builder.add("version", "0")
            return builder.build()
        }

        fun getTotalRam(): String {
            val activityManager = PAApplication.get()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val outInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(outInfo)
            val totalMemory = outInfo.totalMem
            // Converts bytes to GiB, rounds up to a whole number and prints it with two decimals.
            // For example, 5.6 GiB rounds up to 6 and becomes "6.00 GB", with the separator
            // following the default locale.
            return DecimalFormat(".00").format(
                ceil((totalMemory / (1024 * 1024 * 1024.0f)).toDouble()).toFloat()
            ) + " GB"
        }
    }
}
