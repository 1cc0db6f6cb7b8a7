/*
 * Opens the page behind a feature card and records the click. For the movie reminder, once
 * prepareMovieReminder reports ready, it starts a wallet deep link chosen by the network
 * environment. Any other key opens FeatureActivity with the key and an origin label. A click event
 * with page open way, click area, card title and key is then tracked in every case, including a
 * movie reminder that is not ready.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.content.Intent
import android.text.TextUtils
import com.miui.personalassistant.network.util.NetworkParamsUtil
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackClickFeatureCardArea
import com.miui.personalassistant.service.zalneza.setting.model.RecommSwitchChange
import com.miui.personalassistant.service.zalneza.setting.ui.FeatureActivity
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import app.track2.AnalyticsTracker
import diagnostics.AiRecoLog
import logging.AiRecoLogger
import java.util.HashMap

internal fun RecommFuncDetailAdapter.openFeatureActivity(
    featureKey: String,
    featureTitle: String
) {
    AppLog.info("RecommFuncDetailAdapter", "openFeatureActivity featureKey:$featureKey")
    if (TextUtils.equals(featureKey, "movie_reminder")) {
        // When the reminder is not ready, only a warning is logged and no page opens; the click is
        // still tracked below.
        if (!RecommSwitchChange.prepareMovieReminder(fragment)) {
            AiRecoLogger.warn("RecommFuncDetailAdapter", "openMovieReminderPage prepare not ready about movie reminder")
        } else {
            val currEnvironment =
                NetworkParamsUtil.getEnvironment()
            AiRecoLogger.info(
                "RecommFuncDetailAdapter",
                "openMovieReminderPage currEnvironment:$currEnvironment"
            )
            // Online and preview environments use the first URI. Any other environment value uses
            // the staging URI.
            if (TextUtils.equals(currEnvironment, "net_environment_online") || TextUtils.equals(
                    currEnvironment,
                    "net_environment_preview"
                )
            ) {
                // A malformed URI or a failed activity start is logged here and not rethrown.
                try {
                    val uri =
                        "mipay://m.wallet.example/mp/activity/catEye/auth?_noDarkMode=true&from=xiaoaiset"
                    val parsedIntent =
                        Intent.parseUri(uri, 1)
                    val intent = Intent(parsedIntent)
                    intent.addFlags(335544320)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AiRecoLog.logMessage("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                }
            } else {
                try {
                    val uri =
                        "mipay://staging.m.wallet.example/mp/activity/activePage?configActivityCode=mHEqOI&activityCode=393&from=xiaoaishezhiye"
                    val parsedIntent =
                        Intent.parseUri(uri, 1)
                    val intent = Intent(parsedIntent)
                    intent.addFlags(335544320)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    AiRecoLog.logMessage("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                }
            }
        }
    } else {
        // Any key other than the movie reminder opens FeatureActivity, which reads the key from
        // the "feature_type" extra.
        val intent = Intent()
        intent.setClass(activity, FeatureActivity::class.java)
        intent.putExtra("feature_type", featureKey)
        intent.putExtra("from", "小爱建议设置页")
        activity.startActivity(intent)
    }
    val pageOpenWay =
        RecommendationNewActivity.pageOpenWay
    // The click area is fixed to the card, so after_click_status is added only if the card and
    // switch areas share the same value.
    val clickArea =
        OneTrackClickFeatureCardArea.CARD.clickArea
    val params = HashMap<String, Any?>()
    params["page_open_way"] = pageOpenWay
    params["click_element_text"] = clickArea
    params["card_title"] = featureTitle
    params["feature_key"] = featureKey
    if (OneTrackClickFeatureCardArea.SWITCH.clickArea == clickArea) {
        params["after_click_status"] = ""
    }
    AnalyticsTracker.trackClick("603.34.5.1.34927", params)
}
