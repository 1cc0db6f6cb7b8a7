/*
 * Checks whether two installed apps set a zalneza_rn metadata flag, and opens the voice
 * assistant's React Native suggestion pages through intent URIs. Both open methods pick a host
 * from the network environment and append a bundle path and query. They then add an #Intent
 * fragment that sets the scheme, an explicit component and extras, and start the parsed Intent.
 * openSuggestDetail first looks the service up in routeMap.
 */
package com.miui.personalassistant.service.zalneza.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.annotation.WorkerThread
import com.miui.personalassistant.network.util.NetworkParamsUtil
import java.net.URISyntaxException

/**
 * Description: opens the React Native suggestion setting pages of the voice assistant
 */
object ZalnezaRNHelper {

    private const val TAG = "ZalnezaRNHelper"

    /**
     * Maps a service key to a pair of category and page key. openSuggestDetail sends first as the
     * service query value and second as pageKey, and linkedMapOf keeps insertion order.
     */
    val routeMap = linkedMapOf(
        "travel" to ("travel" to "travel"),
        "metro_code" to ("travel" to "metro_code"),
        "boarding_reminder" to ("travel" to "boarding_reminder"),
        "parking_assistant" to ("travel" to "park_asst"),
        "restrict_driving" to ("travel" to "restrict_travel"),
        "schedule" to ("work" to "schedule"),
        "class_schedule" to ("work" to "class_schedule"),
        "attendance" to ("work" to "attendance"),
        "weather" to ("life" to "weather"),
        "iot" to ("life" to "iot"),
        "movie_reminder" to ("life" to "movie_reminder"),
        "flag" to ("life" to "flag"),
        "anniversary" to ("life" to "anniversary"),
        "countdown" to ("life" to "count_down"),
        "predict" to ("life" to "quick_scan"),
        "food" to ("life" to "food"),
        "solar_terms" to ("life" to "festival"),
        "power_bank" to ("life" to "power_bank"),
        "medicine" to ("health" to "medicine"),
        "listen_audio" to ("content" to "audio")
    )

    @WorkerThread
    fun isAppRNEnabled(context: Context, pkgName: String): Boolean {
        // Stays false when the app is missing, has no metadata or lacks the key, since getBoolean
        // returns false for an absent key.
        var isRNEnable = false
        // getApplicationInfo throws NameNotFoundException for an uninstalled package, and the
        // catch turns that and any other failure into false.
        try {
            val app = context.packageManager.getApplicationInfo(
                pkgName, PackageManager.GET_META_DATA
            )
            val data = app.metaData
            if (data != null) {
                isRNEnable = data.getBoolean("zalneza_rn")
            }
        } catch (e: Exception) {
            Log.e(TAG, "MetaData error", e)
        }
        return isRNEnable
    }

    @WorkerThread
    fun isAiRNEnabled(context: Context): Boolean {
        // Both packages' flags are required, the second is queried only when the first is true,
        // and either false gives false.
        var isMIAIRNEnable = ZalnezaRNHelper.isAppRNEnabled(context, "com.xiaomi.aicr")
        Log.i(TAG, "isMIAIRNEnable:$isMIAIRNEnable")
        if (isMIAIRNEnable) {
            isMIAIRNEnable = ZalnezaRNHelper.isAppRNEnabled(context, "com.miui.voiceassist")
            Log.i(TAG, "isVoiceAssistantRNEnable:$isMIAIRNEnable")
            if (isMIAIRNEnable) {
                return true
            }
        }
        return false
    }

    @Throws(URISyntaxException::class)
    fun openSuggestSetting(context: Context, from: String) {
        val jumpUri = buildString {
            // Both staging values share one host and preview has its own, while any other value,
            // including an unknown one, uses the production host.
            append(
                when (NetworkParamsUtil.getEnvironment()) {
                    "net_environment_staging4qa", "net_environment_staging" -> "intent://i-preview4test.assistant.example"
                    "net_environment_preview" -> "intent://i-preview.assistant.example"
                    else -> "intent://i.assistant.example"
                }
            )
            append("/h5/ai-rn-business-suggestsetting/suggestsetting.bundle?from=$from")
            // With URI_INTENT_SCHEME, the text from #Intent; to end becomes Intent fields: scheme
            // sets the data URI's scheme, B. entries become boolean extras and S. entries become
            // string extras.
            append("#Intent;")
            append("scheme=https;")
            append("component=com.miui.voiceassist/com.xiaomi.voiceassistant.ReactNativeActivity;")
            append("B.fullScreen=true;")
            append("S.from=other;")
            append("B.fromActivity=true;")
            append("B.innerApp=true;")
            append("B.statusBarTextBlack=true;")
            append("B.useCommonBg=true;")
            append("end")
        }
        Intent.parseUri(jumpUri, Intent.URI_INTENT_SCHEME).apply {
            // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK clears the
            // target task first, so the page opens fresh.
            addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
            )
            context.startActivity(this)
        }
    }

    @Throws(URISyntaxException::class)
    fun openSuggestDetail(context: Context, service: String) {
        // An unknown service gives null here, so no page opens and nothing is thrown.
        routeMap[service]?.run {
            val jumpUri = buildString {
                append(
                    when (NetworkParamsUtil.getEnvironment()) {
                        "net_environment_staging4qa", "net_environment_staging" -> "intent://i-preview4test.assistant.example"
                        "net_environment_preview" -> "intent://i-preview.assistant.example"
                        else -> "intent://i.assistant.example"
                    }
                )
                append("/h5/ai-rn-business-suggestsetting/suggestsetting.bundle?")
                // For example, parking_assistant gives
                // page=detail&pageKey=park_asst&service=travel.
                append("page=detail&pageKey=$second&service=$first")
                append("#Intent;")
                append("scheme=https;")
                append("component=com.miui.voiceassist/com.xiaomi.voiceassistant.ReactNativeActivity;")
                append("B.fullScreen=true;")
                append("S.from=other;")
                append("B.fromActivity=true;")
                append("B.innerApp=true;")
                append("B.statusBarTextBlack=true;")
                append("B.useCommonBg=true;")
                append("end")
            }
            Intent.parseUri(jumpUri, Intent.URI_INTENT_SCHEME).apply {
                // Unlike the setting page, this uses CLEAR_TOP, so an existing instance of the
                // activity in the task is reused and the activities above it are closed.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(this)
            }
        }
    }
}
