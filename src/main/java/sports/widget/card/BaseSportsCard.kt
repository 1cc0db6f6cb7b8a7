/*
 * Shared RemoteViews binding for the sports widget cards. Each card's bindViews calls these
 * companion helpers to fill the title bar, the service label, the empty-state tip and the bottom
 * button. Every clickable part gets a broadcast PendingIntent with its own action, aimed at
 * SportsWidgetProvider and carrying a settings Uri built from the original and current widget ids.
 * The helpers only write into the RemoteViews they are given; apart from the bottom button reading
 * preferences, they share no state.
 */
package sports.widget.card

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import card.RemoteCard
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.LargeScreenPreviewUtils
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.service.sports.entity.service.ServiceDescription
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.PreferenceUtils
import sports.jump.SportsJumpHelper

/**
 * Subclasses supply the layout and bindViews, and the helpers sit in the companion so they can be
 * called without a card instance.
 */
abstract class BaseSportsCard<T> : RemoteCard<SportsWidgetInfo>() {

    companion object {
        /**
         * 设置点击广播的目标组件和 Uri
         */
        fun setWidgetComponent(
            intent: Intent,
            context: Context,
            appWidgetId: Int,
            originWidgetId: Int
        ) {
            // Every PendingIntent here uses request code 0 with FLAG_UPDATE_CURRENT, and extras
            // are ignored when intents are matched, so the action, component and this Uri are what
            // keep one target's PendingIntent from replacing another's.
            intent.component = ComponentName(context, SportsWidgetProvider::class.java.name)
            intent.data = SportsJumpHelper.buildSettingsUri(originWidgetId, appWidgetId)
        }

        /**
         * 设置服务中心
         */
        fun bindServiceTitle(
            context: Context,
            views: RemoteViews,
            serviceConfig: ServiceDescription?,
            appWidgetId: Int,
            originWidgetId: Int
        ) {
            val tag = "BaseSportsCard"
            Log.i(
                tag,
                "initServiceDescription, serviceConfig: $serviceConfig ," +
                        "appWidgetId: $appWidgetId, originWidgetId: $originWidgetId"
            )
            // A null config or null content hides the label with INVISIBLE, which keeps its space
            // in the layout, and no click is attached.
            if (serviceConfig?.content == null) {
                views.setViewVisibility(R.id.titlebar_service, View.INVISIBLE)
                return
            }

            views.setViewVisibility(R.id.titlebar_service, View.VISIBLE)
            views.setTextViewText(R.id.titlebar_service, serviceConfig.content)
            val serviceIntent = Intent("com.miui.personalassistant.SPORTS_WIDGET_TITLE_SERVICE_CLICK")
            setWidgetComponent(serviceIntent, context, appWidgetId, originWidgetId)
            // The extras carry the config's dialog content, deep link, H5 url and target package
            // to the broadcast receiver.
            serviceIntent.putExtra("serviceContent", serviceConfig.dialogContent)
            serviceIntent.putExtra("serviceDP", serviceConfig.targetDeepLink)
            serviceIntent.putExtra("serviceH5", serviceConfig.targetH5Url)
            serviceIntent.putExtra("servicePackageName", serviceConfig.targetPackageName)
            // Because extras take no part in matching, FLAG_UPDATE_CURRENT is what replaces extras
            // left by an earlier bind of the same widget.
            views.setOnClickPendingIntent(
                R.id.titlebar_service,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    serviceIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )
        }

        /**
         * 底部按钮
         */
        fun bindBottomButton(
            views: RemoteViews,
            whetherWatch: Int?,
            context: Context,
            appWidgetId: Int,
            originWidgetId: Int,
            buttonContent: String?
        ) {
            Log.i(
                "BaseSportsCard",
                "showBottomBtn, whetherWatch: $whetherWatch, originWidgetId: $originWidgetId"
            )

            // Offline, the button is hidden and has no click bound, whatever the other arguments
            // are.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)
                return
            }
            views.setViewVisibility(R.id.bottom_btn, View.VISIBLE)

            // Only whetherWatch == 2 sets hasFavLeague; null or any other value leaves it false.
            var hasFavLeague = whetherWatch == 2
            // Empty or null button text hides the button again. The reminder text below can still
            // be written into it while it stays hidden, and the click intent is attached either
            // way.
            if (!TextUtils.isEmpty(buttonContent)) {
                views.setTextViewText(R.id.bottom_btn, buttonContent)
                views.setViewVisibility(R.id.bottom_btn, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)
            }
            // 用户关注提醒文案
            var userFollowCustomContent = ""
            // Until the preference is_remind_sports_button_click is true, a non-empty stored
            // reminder text overrides the button label and forces has_fav_league to false.
            val isRemindSportsButtonClick =
                PreferenceUtils.preferences.getBoolean("is_remind_sports_button_click", false)
            if (!isRemindSportsButtonClick) {
                // orEmpty turns a missing stored string into empty, so the extra sent below is
                // never null.
                userFollowCustomContent =
                    PreferenceUtils.preferences.getString("remind_sports_user_follow_content", "")
                        .orEmpty()
                if (!TextUtils.isEmpty(userFollowCustomContent)) {
                    hasFavLeague = false
                    views.setTextViewText(R.id.bottom_btn, userFollowCustomContent)
                }
            }
            val configIntent = Intent("com.miui.personalassistant.SPORTS_WIDGET_BOTTOM_CLICK")
            setWidgetComponent(configIntent, context, appWidgetId, originWidgetId)
            configIntent.putExtra("has_fav_league", hasFavLeague)
            configIntent.putExtra("remind_sports_user_follow_content", userFollowCustomContent)
            views.setOnClickPendingIntent(
                R.id.bottom_btn,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    configIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )

            LargeScreenPreviewUtils.applyPreviewMode(context, views, R.id.bottom_btn, appWidgetId, false)
        }

        /**
         * 标题栏标题
         */
        fun bindTitle(
            views: RemoteViews,
            title: String,
            context: Context,
            appWidgetId: Int,
            originWidgetId: Int
        ) {
            Log.i("BaseSportsCard", "showTitle, title: $title")
            // The title text and its click do not depend on network state, unlike the bottom
            // button.
            views.setTextViewText(R.id.titlebar_title, title)
            val configIntent = Intent("com.miui.personalassistant.SPORTS_WIDGET_TITLE_CLICK")
            setWidgetComponent(configIntent, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(
                R.id.titlebar_title,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    configIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )

            LargeScreenPreviewUtils.applyPreviewMode(context, views, R.id.titlebar_title, appWidgetId, false)
        }

        /**
         * 无联网及无数据时
         */
        fun bindEmptyTip(
            views: RemoteViews,
            text: String,
            secondText: String?,
            context: Context,
            appWidgetId: Int,
            originWidgetId: Int
        ) {
            Log.i("BaseSportsCard", "showEmptyTip, text: $text")

            // Text and content description are set together so accessibility reads exactly what is
            // shown.
            views.setTextViewText(R.id.empty_tip, text)
            views.setContentDescription(R.id.empty_tip, text)

            // secondText may be null, as NoNetworkSportsCard passes it.
            views.setTextViewText(R.id.empty_recommend, secondText)
            views.setContentDescription(R.id.empty_recommend, secondText)

            // The three category buttons get the same component and Uri, so their distinct action
            // strings are all that keep their request-code-0 PendingIntents apart.
            val gameIntent: Intent = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_GAME")
            setWidgetComponent(gameIntent, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(
                R.id.empty_game,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    gameIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )
            LargeScreenPreviewUtils.applyPreviewMode(context, views, R.id.empty_game, appWidgetId, false)

            val footballIntent = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_FOOTBALL")
            setWidgetComponent(footballIntent, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(
                R.id.empty_football,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    footballIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )
            LargeScreenPreviewUtils.applyPreviewMode(context, views, R.id.empty_football, appWidgetId, false)

            val basketballIntent = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_BASKETBALL")
            setWidgetComponent(basketballIntent, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(
                R.id.empty_basketball,
                PendingIntent.getBroadcast(
                    context,
                    0,
                    basketballIntent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
            )
            LargeScreenPreviewUtils.applyPreviewMode(context, views, R.id.empty_basketball, appWidgetId, false)
        }
    }
}
