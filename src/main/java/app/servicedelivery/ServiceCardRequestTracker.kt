/*
 * Builds and sends one analytics event per service-card request, describing the overall outcome
 * and each returned card. trackResponse turns the response code and results into a failure reason
 * and hands off to trackRequest. trackRequest counts exposed cards, adds the installed versions of
 * three packages via getAppVersion, and adds the per-card maps from buildServiceArray. JSON fields
 * are read through getStringField, so missing values become empty strings.
 */
package app.servicedelivery

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log
import app.track2.AnalyticsTracker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.servicedelivery.repository.ServiceCardFilterResult
import com.miui.personalassistant.service.servicedelivery.repository.ServiceCardResponse

object ServiceCardRequestTracker {
    /**
     * Maps are in list order with 1-based offsets, so the third result gets 3; a null list yields
     * an empty array.
     */
    fun buildServiceArray(allResults: List<ServiceCardFilterResult>?): ArrayList<HashMap<String, Any?>> {
        val serviceArray = ArrayList<HashMap<String, Any?>>()
        allResults?.forEachIndexed { index, result ->
            val offset = index + 1
            val intentServiceInfo = result.intentServiceInfo
            serviceArray.add(HashMap<String, Any?>().apply {
                put("self_component_service_offset", offset)
                put("self_component_intentId", intentServiceInfo.intentId ?: "")
                // Only the second dot-separated segment is kept: "a.b.c" gives "b", while a single
                // segment or a missing field leaves the key out.
                val topicNameArray = getStringField(intentServiceInfo.extraInfo, "topicName").split(".")
                if (topicNameArray.size > 1) {
                    put("self_component_topic_subcategory", topicNameArray[1])
                }
                put("self_component_service_subCategory", getStringField(intentServiceInfo.intentionProperty, "subCategory"))
                put("self_component_service_name", getStringField(intentServiceInfo.intentionProperty, "name"))
                put("self_component_service_category", getStringField(intentServiceInfo.intentionProperty, "category"))
                put("self_component_service_ranking", Gson().toJson(intentServiceInfo.ranking))
                intentServiceInfo.intentCardList?.firstOrNull()?.let {
                    put(
                        "self_component_targetExposeType",
                        ServiceDeliveryTracker.getTargetExposeType(it.targetExposeType)
                    )
                }
                put("self_design_new", "")
                // A null failReason means the card passed filtering and gets the fixed success
                // text; an empty one gets the fixed unknown text; any other reason is copied as
                // is.
                put("fail_reason", result.failReason.let { if (it != null) if (it.isEmpty()) "未知" else it else "成功" })
            })
        }
        return serviceArray
    }

    fun getStringField(jsonObject: JsonObject?, key: String): String {
        var stringValue: String? = null
        if (jsonObject != null) {
            // Objects, arrays and JSON null give ""; numbers and booleans come back in string
            // form.
            stringValue = jsonObject.get(key)?.takeIf { it.isJsonPrimitive }?.asString
        }
        return stringValue ?: ""
    }

    fun getAppVersion(application: PAApplication, packageName: String): String {
        val packageInfo: PackageInfo? = try {
            application.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("PackageUtils", "getPackageInfo error for $packageName")
            null
        }
        return packageInfo?.versionName ?: ""
    }

    /**
     * Any exception, including a null application instance, is only logged, so the event is
     * dropped instead of reaching the caller.
     */
    fun trackRequest(list: List<ServiceCardFilterResult>?, reason: String?, styleWidthCell: Int, styleHeightCell: Int, isLocalRequest: Boolean) {
        try {
            val application = PAApplication.sInstance
            val exposure = list?.count { it.failReason == null } ?: 0 // 服务卡曝光
            val trackParams = HashMap<String, Any?>().apply {
                // An explicit reason wins; otherwise zero exposed cards yields a fixed
                // all-filtered reason. Example: no reason and three results with one unfiltered
                // gives exposure 1, request_result 0 and no fail_reason key.
                val result = reason ?: if (exposure == 0) "服务卡全部被过滤" else null
                put("request_result", if (result == null) 0 else 1)
                if (result != null) {
                    put("fail_reason", result)
                }
                put("is_local", if (isLocalRequest) 1 else 0)
                put("assistant_version", getAppVersion(application!!, "com.miui.personalassistant"))
                put("home_version", getAppVersion(application, "com.miui.home"))
                put("service_framework_version", getAppVersion(application, "com.xiaomi.xmsf"))
                put("component_style_size", if (styleWidthCell > 0 && styleHeightCell > 0) "${styleWidthCell}x$styleHeightCell" else "未知")
                put("self_component_service_array", buildServiceArray(list))
            }
            AnalyticsTracker.track("service", "603.35.3.1.59346", trackParams)
            Log.i("ServiceCardRequestTracker", "track: exposed=$exposure params=${Gson().toJson(trackParams)}")
        } catch (e: Exception) {
            Log.e("ServiceCardRequestTracker", "track", e)
        }
    }

    // 曝光 | 过滤 | 请求失败
    fun trackResponse(response: ServiceCardResponse?, styleWidthCell: Int, styleHeightCell: Int, isLocalRequest: Boolean) {
        val result = response?.cardFilterResults
        // Checked in order: code 100 has its own reason; any other non-zero code, including a null
        // response whose code is null, gets a generic one; only code 0 with null or empty results
        // is reported as empty.
        val failReason = when {
            response?.code == 100 -> "AICR请求失败"
            response?.code != 0 -> "请求异常"
            result.isNullOrEmpty() -> "请求结果为空"
            else -> null
        }
        trackRequest(result, failReason, styleWidthCell, styleHeightCell, isLocalRequest)
    }
}
