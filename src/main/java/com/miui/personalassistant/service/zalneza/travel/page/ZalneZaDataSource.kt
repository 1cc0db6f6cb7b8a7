package com.miui.personalassistant.service.zalneza.travel.page

import android.net.Uri
import android.os.Bundle
import androidx.annotation.WorkerThread
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.travel.entity.TravelChangedResult
import com.miui.personalassistant.utils.AppLog
import org.json.JSONObject

/**
 * The sources AiReco reads travel infos from, and the extra key an app source is asked with.
 */
object ZalneZaDataSource {
    const val MI_TRAVEL = "mi_travel"
    const val MCS_TRAVEL = "mcs_travel"
    const val HOME_COMPANY = "home_company"

    const val APP_ACTION_KEY = "app_action"
}

// Keys of the location and step messages in a card request's parameters.
const val LOCATION_MESSAGE_KEY = "location_message"
const val STEP_MESSAGE_KEY = "step_message"

private const val PROVIDER_URI = "content://com.xiaomi.zalneza.intention.AssistantContentProvider"

private fun callAiReco(method: String, extras: Bundle): Bundle? =
    PAApplication.instance.contentResolver.call(Uri.parse(PROVIDER_URI), method, null, extras)

/**
 * Asks AiReco for the cards of [function] with [parameters]. Returns its answer bundle (code,
 * message, data), or null when the call fails or AiReco is not installed.
 */
@WorkerThread
fun obtainCardInfo(parameters: JSONObject, tag: String, function: String): Bundle? {
    if (AppMsgBridge.isZalneZaMissing()) {
        AppLog.info(tag, "obtainCardInfo $function: ZalneZa missing")
        return null
    }
    val extras = Bundle().apply {
        putString("function", function)
        putString("parameters", parameters.toString())
    }
    return runCatching {
        callAiReco("obtainCardInfo", extras)
    }.onSuccess {
        AppLog.info(tag, "obtainCardInfo $function code:${it?.getInt("code")}, message:${it?.getString("message")}")
    }.onFailure {
        AppLog.errorWithException(tag, "obtainCardInfo $function failed", it)
    }.getOrNull()
}

/**
 * Turns AiReco's answer into the page's result: its code and message, and the bubble text and
 * link parsed from data. Null without an answer.
 */
fun handleChangedResult(result: Bundle?): TravelChangedResult? {
    result ?: return null
    val data = runCatching {
        JsonUtils.GSON.fromJson(result.getString("data"), TravelChangedResult.TravelChangedInfo::class.java)
    }.getOrNull()
    return TravelChangedResult(result.getInt("code", -1), result.getString("message") ?: "", data)
}

/**
 * Asks AiReco for the travel infos it holds from [appSource] (asked with [appParameter]) and the
 * other [dataSources]: a map from info key (address, travel mode, trip information) to its JSON
 * value. Empty when AiReco has none or the call fails.
 */
@WorkerThread
fun getAppTravelInfos(
    appSource: String,
    appParameter: Pair<String, String>,
    vararg dataSources: String
): HashMap<String, String?> {
    val infos = HashMap<String, String?>()
    if (AppMsgBridge.isZalneZaMissing()) {
        return infos
    }
    val extras = Bundle().apply {
        putStringArrayList("dataSources", arrayListOf(appSource, *dataSources))
        putString(appParameter.first, appParameter.second)
    }
    runCatching {
        val data = callAiReco("getAppTravelInfos", extras)?.getString("data")
        if (!data.isNullOrEmpty()) {
            val json = JSONObject(data)
            json.keys().forEach { key ->
                infos[key] = if (json.isNull(key)) null else json.get(key).toString()
            }
        }
    }.onFailure {
        AppLog.errorWithException("ZalneZa_DataSource", "getAppTravelInfos failed", it)
    }
    return infos
}
