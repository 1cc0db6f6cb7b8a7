/*
 * Decides at launch whether to show the suggestion settings through ZalnezaRNHelper or through the
 * local RecommendationNewActivity. onCreate starts a main-scope coroutine that runs the RN check
 * on the IO dispatcher with a two-second limit. On true it opens an RN detail page when
 * getJumpFeature finds a feature, otherwise the RN settings page labelled by getPageOpenWay. A
 * false result, a timeout or an exception from those calls forwards the original intent to the
 * local page instead. The scope is cancelled in onDestroy.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import miuix.appcompat.app.AppCompatActivity

class RecommendationActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "ZalneZa_RecommendationActivity"
        private const val JUMP_FEATURE = "jump_feature"
        private const val EXTRA_EVENT_TYPE = "extra_event_type"
        private const val REQUEST_PERMISSION = "requestPermission"
        private const val FROM_WIDGET = "fromWidget"
        private const val INTERNAL_KEY = "fromInternal"
        private const val EXTERNAL_KEY = "fromExternal"
        private const val IN_NOTIFICATION_EDIT = "编辑"
        private const val QUERY = "query"
        private const val XIAOAI_SETTING = "xiaoai_setting"
        private const val INTELLIGENT_SETTING = "system_setting"
        private const val OTHER = "其他"
        private const val FROM = "from"

        /**
         * Copies both the extras and the data URI, so the local page receives the same parameters,
         * such as jump_feature, that reached this activity. It then finishes this activity.
         */
        private fun jumpToLocalSetting(activity: RecommendationActivity) {
            AppLog.info(TAG, "jumpToSetting")
            val newIntent = Intent(activity, RecommendationNewActivity::class.java)
            activity.intent?.let { origIntent ->
                origIntent.extras?.let { extras ->
                    newIntent.putExtras(extras)
                }
                origIntent.data?.let { data ->
                    newIntent.data = data
                }
            }
            activity.startActivity(newIntent)
            activity.finish()
        }
    }

    /**
     * MainScope dispatches on the main thread, so the navigation calls in onCreate run on the UI
     * thread. onDestroy cancels the scope, which drops a launch that has not finished yet.
     */
    val coroutineScope: CoroutineScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info(TAG, "onCreate")

        coroutineScope.launch {
            // withTimeoutOrNull yields null when the IO check takes longer than 2000 ms, and the
            // null branch below treats that as a fallback to the local page.
            val isRNMode = withTimeoutOrNull(2000L) {
                withContext(Dispatchers.IO) {
                    ZalnezaRNHelper.isAiRNEnabled(this@RecommendationActivity)
                }
            }

            // isRNMode is a nullable Boolean, so the three branches cover every outcome.
            when (isRNMode) {
                true -> {
                    // An exception from getJumpFeature or from either RN open call skips
                    // finishAndRemoveTask and falls back to the local page.
                    try {
                        val jumpFeature = getJumpFeature()
                        if (!TextUtils.isEmpty(jumpFeature)) {
                            AppLog.info(TAG, "jumpToRNSetting featureKey = $jumpFeature")
                            ZalnezaRNHelper.openSuggestDetail(this@RecommendationActivity, jumpFeature)
                        } else {
                            AppLog.info(TAG, "jumpToRNSetting")
                            ZalnezaRNHelper.openSuggestSetting(this@RecommendationActivity, getPageOpenWay())
                        }
                        // Unlike the finish used on the local path, this also removes the task
                        // from recents.
                        finishAndRemoveTask()
                    } catch (e: Exception) {
                        AppLog.errorWithException(TAG, "jumpToRNSetting error", e)
                        AppLog.warning(TAG, "jumpToRNSetting failed, fallback to local setting")
                        jumpToLocalSetting(this@RecommendationActivity)
                    }
                }
                false -> {
                    jumpToLocalSetting(this@RecommendationActivity)
                }
                null -> {
                    AppLog.warning(TAG, "isRNSettingEnable check timed out")
                    jumpToLocalSetting(this@RecommendationActivity)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling after super.onDestroy stops a pending check from starting navigation on a
        // destroyed activity.
        coroutineScope.cancel()
    }

    /**
     * With data "...?jump_feature=abc" this returns "abc". With no data URI it returns the
     * jump_feature extra, or "" when that is absent. When a URI is present but lacks the
     * parameter, it returns "" and never consults the extra.
     */
    fun getJumpFeature(): String {
        val uri = intent?.data
        if (uri == null) {
            AppLog.info(TAG, "handleIntentUrlParm uri is null")
            return intent?.getStringExtra(JUMP_FEATURE) ?: ""
        }

        AppLog.info(TAG, "handleIntentUrlParm $uri")

        val internalAction = uri.getQueryParameter(INTERNAL_KEY)
        val externalAction = uri.getQueryParameter(EXTERNAL_KEY)
        val jumpFeature = uri.getQueryParameter(JUMP_FEATURE)
        val extraEventType = uri.getQueryParameter(EXTRA_EVENT_TYPE)
        val requestPermission = uri.getBooleanQueryParameter(REQUEST_PERMISSION, false)
        val fromWidget = uri.getBooleanQueryParameter(FROM_WIDGET, false)

        if (!TextUtils.isEmpty(internalAction)) {
        }
        if (!TextUtils.isEmpty(externalAction)) {
        }
        var jumpFeatureValue = ""
        if (!TextUtils.isEmpty(jumpFeature)) {
            jumpFeatureValue = jumpFeature!!
        }
        if (!TextUtils.isEmpty(extraEventType)) {
        }

        return jumpFeatureValue
    }

    /**
     * The fromExternal extra takes priority, and "from" is read only when that extra is empty.
     * Both paths share one mapping: known values map to fixed labels, query and the edit value
     * pass through unchanged, and anything else yields OTHER.
     */
    fun getPageOpenWay(): String {
        val externalAction = intent.getStringExtra(EXTERNAL_KEY) ?: ""
        // The from extra wins over the URI query parameter. When both are missing the result is
        // "", which maps to OTHER.
        val from = intent?.getStringExtra(FROM) ?: intent?.data?.getQueryParameter(FROM) ?: ""

        AppLog.info(TAG, "getPageOpenWay $EXTERNAL_KEY = $externalAction")
        if (!TextUtils.isEmpty(externalAction)) {
            return when (externalAction) {
                QUERY -> QUERY
                IN_NOTIFICATION_EDIT -> IN_NOTIFICATION_EDIT
                INTELLIGENT_SETTING -> "全局搜索"
                XIAOAI_SETTING -> "小爱同学设置页"
                else -> OTHER
            }
        }
        AppLog.info(TAG, "getPageOpenWay $INTERNAL_KEY = $from")
        return when (from) {
            QUERY -> QUERY
            IN_NOTIFICATION_EDIT -> IN_NOTIFICATION_EDIT
            INTELLIGENT_SETTING -> "全局搜索"
            XIAOAI_SETTING -> "小爱同学设置页"
            else -> OTHER
        }
    }
}
