/*
 * Receives the sports widget's broadcasts and turns them into refreshes, page launches, dialogs or
 * toasts. onUpdate, onMiuiUpdate and the WIDGET_ACTION_UPDATE broadcast each run a
 * SportsFirstUpgradeTask in the background through AsyncTaskRunner, together with a
 * SportsWidgetBatchUpdater for the ids involved. Item clicks either open the target app or show a
 * download dialog. Title, bottom and empty-state clicks open SportsActivity, and
 * service-description clicks show a toast, a deep link or a web page. Widget id changes, from a
 * restore or from an options update, are handled in a MainScope coroutine by onIdRemap, which
 * moves each old record to its new id and refreshes it.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.core.util.Supplier
import click.FastClickGuard
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.sports.page.ui.SportsActivity
import com.miui.personalassistant.service.utils.BusinessDialogIntent
import com.miui.personalassistant.utils.AsyncTaskRunner
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.ToastUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import prefs.DataStoreWriter
import sports.jump.SportsJumpHelper

class SportsWidgetProvider : AbsWidgetProvider() {
    /**
     * This is a main-thread scope, so onIdRemap starts on the main thread, and only the record
     * loading inside SportsWidgetController switches to IO.
     */
    private val scope = MainScope()
    companion object {
        private const val LOG_TAG = "SportsWidgetProvider"
        const val WIDGET_ACTION_UPDATE = "com.miui.personalassistant.action.SPORTS_WIDGET_UPDATE"
        // This is kept in the companion so that the debounce in performClick spans every provider
        // instance in the process; the system creates a new receiver for each broadcast. A value
        // of 0 means no click has been accepted yet.
        private var lastClickTime: Long = 0L
    }

    override fun onClickItem(context: Context, intent: Intent) {
        val isWidgetInPa = intent.getBooleanExtra("is_widget_in_pa", true)
        // The id is -1 when the extra is missing; it is passed through unchecked to
        // startSportsPage.
        val appWidgetId = intent.getIntExtra("appWidgetId", -1)
        val deepLink = intent.getStringExtra("deep_link")
        val downloadUrl = intent.getStringExtra("downloadUrl")
        val packageName = intent.getStringExtra("package")
        val dialogIconUrl = intent.getStringExtra("dialogIconUrl")
        val dialogContent = intent.getStringExtra("dialogContent")
        val applicationContext = context.applicationContext
        // A click rejected as too fast does nothing, neither launching a page nor showing a
        // dialog.
        if (FastClickGuard.isFastClick()) {
            return
        }
        // If the target app is installed, its page opens through the deep link; otherwise the
        // download dialog opens instead.
        if (SportsJumpHelper.isAppInstalled(applicationContext, packageName)) {
            SportsJumpHelper.startSportsPage(applicationContext, deepLink, packageName, appWidgetId, isWidgetInPa)
        } else {
            // This shadows the incoming intent. The extras are copied under the keys
            // DownloadDialogBuilder reads, so "package" becomes "packageName" and "dialogIconUrl"
            // becomes "iconUrl".
            val intent = BusinessDialogIntent.createIntent(applicationContext, DownloadDialogBuilder::class.java)
            intent.putExtra("packageName", packageName)
            intent.putExtra("iconUrl", dialogIconUrl)
            intent.putExtra("dialogContent", dialogContent)
            intent.putExtra("downloadUrl", downloadUrl)
            IntentUtils2.startActivity(applicationContext, intent)
        }
    }

    override fun onMiuiUpdate(context: Context, intent: Intent) {
        Log.i(LOG_TAG, "onMiuiUpdated, intent: $intent")
        val appWidgetIds = intent.getIntArrayExtra("appWidgetIds")
        if (appWidgetIds != null) {
            // A null id array skips the refresh. An origin id of 0 marks a plain refresh, while
            // onIdRemap passes the loaded record's originWidgetId.
            AsyncTaskRunner.create(SportsFirstUpgradeTask(context) as Supplier<Unit>)
                .runInBackground(SportsWidgetBatchUpdater(context, appWidgetIds, 0, AppWidgetManager.getInstance(context)), null)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class sees the broadcast first; actions not listed below get no further
        // handling here.
        super.onReceive(context, intent)
        Log.i(LOG_TAG, "onReceive, intent: $intent")
        when (intent.action) {
            "com.miui.personalassistant.SPORTS_WIDGET_TITLE_CLICK",
            "com.miui.personalassistant.SPORTS_WIDGET_BOTTOM_CLICK",
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_BASKETBALL",
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_FOOTBALL",
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_GAME" -> {
                performClick(context, intent)
            }
            "com.miui.personalassistant.SPORTS_WIDGET_TITLE_SERVICE_CLICK" -> {
                onServiceDescriptionClick(context, intent)
            }
            WIDGET_ACTION_UPDATE -> {
                val appWidgetIds = intent.getIntArrayExtra("appWidgetIds")
                if (appWidgetIds != null) {
                    AsyncTaskRunner.create(SportsFirstUpgradeTask(context) as Supplier<Unit>)
                        .runInBackground(SportsWidgetBatchUpdater(context, appWidgetIds, 0, AppWidgetManager.getInstance(context)), null)
                }
            }
        }
    }

    private fun onServiceDescriptionClick(context: Context, intent: Intent) {
        // The order of priority is: a non-empty service text is shown as a toast and nothing is
        // opened; otherwise the deep link is tried; failing that, the H5 URL is opened.
        val dialogContent = intent.getStringExtra("serviceContent")
        val deeplink = intent.getStringExtra("serviceDP")
        val h5 = intent.getStringExtra("serviceH5")
        val packageName = intent.getStringExtra("servicePackageName")
        Log.i(LOG_TAG, "onServiceDescriptionClick,dialogContent: $dialogContent, deeplink: $deeplink, h5: $h5, packageName: $packageName")
        if (!TextUtils.isEmpty(dialogContent)) {
            ToastUtils.showToast(context, dialogContent)
            return
        }
        var deeplinkIntent: Intent? = null
        if (!TextUtils.isEmpty(deeplink)) {
            try {
                var parsedIntent = Intent.parseUri(deeplink, 0)
                // Adding the BROWSABLE category and clearing the component and selector make the
                // parsed intent resolve only through implicit matching, never to a component named
                // in the URI.
                parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                parsedIntent.component = null
                parsedIntent.selector = null
                if (!IntentUtils2.canIntentBeResolved(context, parsedIntent)) {
                    // nothing handles the parsed intent, fall back to a plain VIEW intent
                    parsedIntent = Intent("android.intent.action.VIEW")
                    parsedIntent.data = Uri.parse(deeplink)
                }
                // The flags are replaced rather than added to. NEW_TASK is needed because the
                // context here may not be an Activity.
                parsedIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                deeplinkIntent = parsedIntent
            } catch (e: Exception) {
                // A parse failure leaves deeplinkIntent null, so the code falls through to the H5
                // URL.
                Log.e("q0", "createIntentByUri", e)
            }
        }
        // Resolution is checked again because the plain VIEW fallback may itself have no handler.
        if (deeplinkIntent != null && IntentUtils2.canIntentBeResolved(context, deeplinkIntent)) {
            IntentUtils2.startActivity(context, deeplinkIntent)
            return
        }
        IntentUtils2.openUrl(context, h5)
    }

    private fun performClick(context: Context, intent: Intent) {
        Log.i(LOG_TAG, "performClick, intent: $intent")
        // This is a one-second debounce. For example, with the last accepted click at 5000 ms, a
        // click at 5600 ms is dropped because 6000 > 5600, and a click at 6100 ms goes through.
        if (lastClickTime != 0L && lastClickTime + 1000 > SystemClock.elapsedRealtime()) {
            Log.w(LOG_TAG, "click too frequently, less then 1s")
            return
        }
        // The timestamp is recorded before the CTA check, so a click that only shows the CTA
        // dialog also starts the one-second window.
        lastClickTime = SystemClock.elapsedRealtime()
        // Without CTA agreement, only the dialog is shown, with the click's data and widget
        // bounds; SportsActivity is not opened.
        if (!CtaDialogManager.isCtaAgreed(context)) {
            AbsWidgetProvider.showCtaDialog(context, intent.data, intent.getParcelableExtra<Rect>("miuiWidgetScreenBound"))
            return
        }
        val intent2 = Intent(context, SportsActivity::class.java)
        intent2.data = intent.data
        // The whole incoming broadcast intent is passed along, so SportsActivity gets every
        // original extra as well as the ones set below.
        intent2.putExtra("extra_intent_sports", intent)
        intent2.putExtra("miuiWidgetScreenBound", intent.getParcelableExtra<Parcelable>("miuiWidgetScreenBound"))
        // The start page follows the action. A title click gives sports_fav. A bottom click gives
        // sports_match if a favourite league exists and sports_all if not. An empty-state click
        // gives sports_all plus a category.
        when (intent.action) {
            "com.miui.personalassistant.SPORTS_WIDGET_TITLE_CLICK" -> intent2.putExtra("sports_start", "sports_fav")
            "com.miui.personalassistant.SPORTS_WIDGET_BOTTOM_CLICK" -> {
                val hasFavLeague: Boolean = intent.getBooleanExtra("has_fav_league", false)
                val sportsStart: String = if (hasFavLeague) "sports_match" else "sports_all"
                intent2.putExtra("sports_start", sportsStart)

                // A non-empty follow-reminder text means a reminder was showing; the click is
                // recorded and the stored reminder text is cleared.
                if (!TextUtils.isEmpty(intent.getStringExtra("remind_sports_user_follow_content"))) {
                    DataStoreWriter.putBoolean("is_remind_sports_button_click", true)
                    DataStoreWriter.putString("remind_sports_user_follow_content", "")
                }
            }
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_FOOTBALL",
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_BASKETBALL",
            "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_GAME" -> {
                // Only the three empty-state actions reach this branch, so the else case is the
                // GAME action.
                val category = when (intent.action) {
                    "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_FOOTBALL" -> "football"
                    "com.miui.personalassistant.SPORTS_WIDGET_EMPTY_CLICK_BASKETBALL" -> "basketball"
                    else -> "game"
                }
                intent2.putExtra("sports_start", "sports_all")
                intent2.putExtra("category", category)
            }
        }
        IntentUtils2.startActivity(context, intent2)
    }

    override fun onTrackExposure(context: Context, intent: Intent) {
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Log.i(LOG_TAG, "onUpdate")
        // The ids come straight from the framework, and the origin id is 0 as for any plain
        // refresh.
        AsyncTaskRunner.create(SportsFirstUpgradeTask(context) as Supplier<Unit>)
            .runInBackground(SportsWidgetBatchUpdater(context, appWidgetIds, 0, appWidgetManager), null)
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        Log.i(LOG_TAG, "onRestored, oldWidgetIds: $oldWidgetIds. newWidgetIds: $newWidgetIds")
        scope.launch {
            // A null options bundle tells getOldWidget not to write completion flags.
            onIdRemap(context, oldWidgetIds, newWidgetIds, null)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Log.i(LOG_TAG, "onAppWidgetOptionsChanged, appWidgetId: $appWidgetId, newOptions: $newOptions")
        if (newOptions == null) {
            Log.w(LOG_TAG, "onAppWidgetOptionsChanged, newOptions  == null")
        } else {
            // The remap runs only while an id change is flagged and not yet marked complete.
            // getOldWidget then sets miuiIdChanged to false and complete to true, so the options
            // broadcast it triggers does not remap again.
            if (newOptions.getBoolean("miuiIdChanged") && !newOptions.getBoolean("miuiIdChangedComplete", false)) {
                // Either array may be missing from the bundle, in which case onIdRemap returns
                // without doing anything.
                val oldWidgetIds = newOptions.getIntArray("miuiOldIds")
                val newWidgetIds = newOptions.getIntArray("miuiNewIds")
                scope.launch {
                    onIdRemap(context, oldWidgetIds, newWidgetIds, newOptions)
                }
            }
        }
    }

    // Moves the stored widget data from each old id to its new id and refreshes the remapped widgets.
    private suspend fun onIdRemap(context: Context, oldWidgetIds: IntArray?, newWidgetIds: IntArray?, options: Bundle?) {
        if (oldWidgetIds == null) return
        if (newWidgetIds == null) return
        Log.i(LOG_TAG, "onIdRemap, oldWidgetId: $oldWidgetIds, newWidgetId: $newWidgetIds, options: $options")
        // Ids are paired by index; for example, old [5, 7] with new [12, 13] maps 5 to 12 and 7 to
        // 13. newWidgetIds must have at least as many entries as oldWidgetIds, or the indexing
        // throws.
        for (i in oldWidgetIds.indices) {
            // Each pair is loaded in turn, and the loop suspends during each load; the same
            // options bundle is updated and pushed once for every new id.
            val oldWidget = SportsWidgetController.getOldWidget(context, oldWidgetIds[i], newWidgetIds[i], options)
            oldWidget?.let {
                // The refresh uses the ids stored in the loaded record, not the loop's array
                // values; a null record is skipped.
                AsyncTaskRunner.create(SportsFirstUpgradeTask(context) as Supplier<Unit>)
                    .runInBackground(SportsWidgetBatchUpdater(context, intArrayOf(it.appWidgetId), it.originWidgetId, AppWidgetManager.getInstance(context)), null)
            }
        }
    }
}
