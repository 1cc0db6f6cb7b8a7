/*
 * Shared RemoteViews binding for the sports widget cards. The helpers fill the title bar, service
 * label, empty-state tip and bottom button, and attach a broadcast PendingIntent to each clickable
 * view. Every intent passes through setIntentTarget, which aims it at SportsWidgetProvider and
 * sets a data URI built from both widget ids. The provider therefore receives each click with an
 * action that tells which element was tapped. Subclasses call these helpers from bindViews with
 * their own data.
 */
package sports.card

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.phone.OtherOsAccountPhoneNumberManager
import app.privacy.PreferenceStore
import card.BaseCard
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.LargeScreenRemoteViews.applyEditPreviewMode
import com.miui.personalassistant.service.sports.entity.SportsWidgetInfo
import com.miui.personalassistant.service.sports.entity.service.ServiceDescription
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import com.miui.personalassistant.utils.NetworkUtils2
import sports.jump.SportsJumpHelper

abstract class BaseSportsCard<T> : BaseCard<SportsWidgetInfo>() {

    companion object {
        private const val TAG = "BaseSportsCard"

        /**
         * Without service content, the label is made INVISIBLE rather than GONE, so it keeps its
         * space in the title bar, and no click intent is attached. Otherwise the dialog text, deep
         * link, H5 URL and package name travel as extras for the provider to act on.
         */
        fun initServiceDescription(context: Context, views: RemoteViews, serviceConfig: ServiceDescription?, appWidgetId: Int, originWidgetId: Int) {
            Log.i(TAG, "initServiceDescription, serviceConfig: $serviceConfig ," +
                    "appWidgetId: $appWidgetId, originWidgetId: $originWidgetId")
            if (serviceConfig?.content == null) {
                views.setViewVisibility(R.id.titlebar_service, View.INVISIBLE)
                return
            }
            views.setViewVisibility(R.id.titlebar_service, View.VISIBLE)
            views.setTextViewText(R.id.titlebar_service, serviceConfig.content)
            val intent = Intent("com.miui.personalassistant.SPORTS_WIDGET_TITLE_SERVICE_CLICK")
            setIntentTarget(intent, context, appWidgetId, originWidgetId)
            intent.putExtra("serviceContent", serviceConfig.dialogContent)
            intent.putExtra("serviceDP", serviceConfig.targetDeepLink)
            intent.putExtra("serviceH5", serviceConfig.targetH5Url)
            intent.putExtra("servicePackageName", serviceConfig.targetPackageName)
            // All PendingIntents here use request code 0 with FLAG_UPDATE_CURRENT. They stay
            // distinct because Intent.filterEquals compares action and data, which differ by
            // element and by widget. Extras are not compared, so a rebind replaces the extras of
            // the existing PendingIntent for the same element.
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            views.setOnClickPendingIntent(R.id.titlebar_service, pendingIntent)
        }

        fun showTitle(views: RemoteViews, title: String, context: Context, appWidgetId: Int, originWidgetId: Int) {
            Log.i(TAG, "showTitle, title: $title")
            views.setTextViewText(R.id.titlebar_title,title)
            val intent = Intent("com.miui.personalassistant.SPORTS_WIDGET_TITLE_CLICK")
            setIntentTarget(intent, context, appWidgetId, originWidgetId)
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            views.setOnClickPendingIntent(R.id.titlebar_title, pendingIntent)
            applyEditPreviewMode(context, views, R.id.titlebar_title, appWidgetId, false)
        }

        /**
         * The tip and the recommendation text double as content descriptions for accessibility,
         * and a null secondText clears the recommendation. Each of the three shortcut views gets
         * its own action, so the provider can tell game, football and basketball taps apart.
         */
        fun showEmptyTip(views: RemoteViews, text: String, secondText: String?,
                                 context: Context, appWidgetId: Int, originWidgetId: Int) {
            Log.i(TAG, "showEmptyTip, text: $text")
            views.setTextViewText(R.id.empty_tip, text)
            views.setContentDescription(R.id.empty_tip, text)
            views.setTextViewText(R.id.empty_recommend, secondText)
            views.setContentDescription(R.id.empty_recommend, secondText)
            val intent = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_GAME")
            setIntentTarget(intent, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(R.id.empty_game,
                    PendingIntent.getBroadcast(context, 0, intent,
                            OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)))
            applyEditPreviewMode(context, views, R.id.empty_game, appWidgetId, false)

            val intentFootBall = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_FOOTBALL")
            setIntentTarget(intentFootBall, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(R.id.empty_football,
                    PendingIntent.getBroadcast(context, 0, intentFootBall,
                            OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)))
            applyEditPreviewMode(context, views, R.id.empty_football, appWidgetId, false)

            val intentBasketball = Intent("com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_BASKETBALL")
            setIntentTarget(intentBasketball, context, appWidgetId, originWidgetId)
            views.setOnClickPendingIntent(R.id.empty_basketball,
                    PendingIntent.getBroadcast(context, 0, intentBasketball,
                            OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)))
            applyEditPreviewMode(context, views, R.id.empty_basketball, appWidgetId, false)
        }

        fun showBottomBtn(views: RemoteViews, whetherWatch: Int?, context: Context,
                                 appWidgetId: Int, originWidgetId: Int, buttonText: String?) {
            Log.i(TAG, "showBottomBtn, whetherWatch: $whetherWatch, originWidgetId: $originWidgetId")
            // With no network, the button is hidden and the method returns before any text or
            // intent is set.
            if (!NetworkUtils2.isNetworkConnected(context)) {
                views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)
                return
            }
            views.setViewVisibility(R.id.bottom_btn, View.VISIBLE)
            // whether watch: 2 代表已关注任何项目
            var has_fav_league = false
            // has_fav_league is true only when whetherWatch is 2; null or any other value leaves
            // it false.
            if (whetherWatch != null) {
                has_fav_league = whetherWatch == 2
            }
            // Visibility is decided by buttonText alone. The follow-content branch below may
            // replace the text, but it never makes a hidden button visible again.
            if (!TextUtils.isEmpty(buttonText)) {
                views.setTextViewText(R.id.bottom_btn, buttonText)
                views.setViewVisibility(R.id.bottom_btn, View.VISIBLE)
            } else {
                views.setViewVisibility(R.id.bottom_btn, View.INVISIBLE)
            }

            var userFollowContent = ""
            // Until is_remind_sports_button_click is true, a stored non-empty follow content
            // overrides the label and forces has_fav_league to false. Example: whetherWatch 2,
            // buttonText "A" and stored content "B" give a visible button reading "B", and its
            // intent carries has_fav_league false and "B".
            if (!PreferenceStore.preferences.getBoolean("is_remind_sports_button_click", false)) {
                userFollowContent = PreferenceStore.preferences.getString("remind_sports_user_follow_content", "")!!
                if (!TextUtils.isEmpty(userFollowContent)) {
                    views.setTextViewText(R.id.bottom_btn, userFollowContent)
                    has_fav_league = false
                }
            }

            val intent = Intent("com.miui.personalassistant.SPORTS_WIDGET_BOTTOM_CLICK")
            setIntentTarget(intent, context, appWidgetId, originWidgetId)
            intent.putExtra("has_fav_league", has_fav_league)
            // userFollowContent stays empty once the remind flag is set, so in that case the
            // provider receives an empty string.
            intent.putExtra("remind_sports_user_follow_content", userFollowContent)
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent,
                OtherOsAccountPhoneNumberManager.addFlagIfEnabled(PendingIntent.FLAG_UPDATE_CURRENT)
            )
            views.setOnClickPendingIntent(R.id.bottom_btn, pendingIntent)
            applyEditPreviewMode(context, views, R.id.bottom_btn, appWidgetId, false)
        }

        /**
         * Routes the intent explicitly to SportsWidgetProvider. The settings URI built from both
         * ids becomes the intent data, which also keeps the PendingIntents of different widgets
         * apart.
         */
        fun setIntentTarget(intent: Intent, context: Context, appWidgetId: Int, originWidgetId: Int) {
            intent.setComponent(
                    ComponentName(
                            context,
                            SportsWidgetProvider::class.java.name
                    )
            )
            val settingUri = SportsJumpHelper.buildSettingsUri(originWidgetId, appWidgetId)
            intent.data = settingUri
        }
    }
}
