/*
 * Opens the page for a tapped feature and records a click event. movie_reminder first needs
 * preparation to succeed and then opens one of two URIs chosen by network environment. Every other
 * key opens FeatureActivity with the key as an extra. The click is tracked after either path, even
 * when no page opened.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackClickFeatureCardArea
import com.miui.personalassistant.service.zalneza.setting.model.RecommSwitchChange
import com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import java.util.HashMap
import app.renvitra.AiCrLogger
import app.zalneza.auth.LogHelper
import app.track2.TrackReporter

/**
 * 打开功能页并发送埋点。
 */
internal suspend fun RecommFuncDetailAdapter.openFeatureAndTrack(featureKey: String, featureTitle: String) {
        AppLog.info("RecommFuncDetailAdapter", "openFeatureActivity featureKey:$featureKey")
        if (TextUtils.equals(featureKey, "movie_reminder")) {
            // When preparation fails, only an error is logged; no page opens, but tracking below
            // still runs.
            if (!RecommSwitchChange.prepareMovieReminder(fragment)) {
                AiCrLogger.logError("RecommFuncDetailAdapter","openMovieReminderPage prepare not ready about movie reminder")
            } else {
                val currEnvironment = NetworkParamsUtil.getEnvironment()
                AiCrLogger.logInfo("RecommFuncDetailAdapter","openMovieReminderPage currEnvironment:$currEnvironment")
                // Online and preview share the first URI. Any other environment value, including
                // null, gets the second.
                if (TextUtils.equals(currEnvironment, "net_environment_online") ||
                    TextUtils.equals(currEnvironment, "net_environment_preview")
                ) {
                    val uri = "mipay://m.jr.airstarfinance.net/mp/activity/catEye/auth?_noDarkMode=true&from=xiaoaiset"
                    startUriActivity(activity, uri)
                } else {
                    val uri = "mipay://staging.m.jr.airstarfinance.net/mp/activity/activePage?configActivityCode=mHEqOI&activityCode=393&from=xiaoaishezhiye"
                    startUriActivity(activity, uri)
                }
            }
        } else {
            // FeatureActivity gets the key as feature_type and a fixed from value.
            val intent = Intent().apply {
                setClass(activity, FeatureActivity::class.java)
                putExtra("feature_type", featureKey)
                putExtra("from", "小爱建议设置页")
            }
            activity.startActivity(intent)
        }
        // The tracked params always carry the page open way, the CARD click area, the card title
        // and the feature key.
        val pageOpenWay = RecommendationNewActivity.pageOpenWay
        val clickArea = OneTrackClickFeatureCardArea.CARD.clickArea
        val params = HashMap<String, Any?>()
        params["page_open_way"] = pageOpenWay
        params["click_element_text"] = clickArea
        params["card_title"] = featureTitle
        params["feature_key"] = featureKey
        if (OneTrackClickFeatureCardArea.SWITCH.clickArea == clickArea) {
            params["after_click_status"] = ""
        }
        TrackReporter.trackClick("603.34.5.1.34927", params)
}

/**
 * 以 intent scheme 解析 uri 并在新任务中启动。
 */
private fun startUriActivity(context: Context, uri: String) {
        // The string is parsed with URI_INTENT_SCHEME and copied into a new Intent with NEW_TASK
        // and CLEAR_TOP added. A parse failure or a missing target activity is caught and only
        // logged, so the caller continues to tracking.
        try {
            val parsed = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            val intent = Intent(parsed)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        } catch (e: Exception) {
            LogHelper.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
        }
}
