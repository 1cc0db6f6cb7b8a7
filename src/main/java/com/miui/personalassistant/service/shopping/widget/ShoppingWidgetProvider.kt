/*
 * A home screen provider for the shopping card widget that handles every incoming broadcast on a
 * posted background task instead of the receiving thread. handleReceive sorts actions into three
 * kinds: refreshes, click tracking followed by navigation, and fallback to the base class. Every
 * refresh goes through requestUpdate, which a shared volatile flag keeps from overlapping. It can
 * first push a loading layout to all shopping widgets and then hands them to ShoppingCardManager.
 * Exposure tracking reports what the card shows, using a stored card status and the loaded product
 * list.
 */
package com.miui.personalassistant.service.shopping.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.Log
import android.widget.RemoteViews
import app.shopping.widget.ShoppingCardManager
import app.track2.AnalyticsTracker
import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.pages.ui.ShoppingActivity
import com.miui.personalassistant.service.utils.BusinessDialogIntent
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.ToastUtils
import app.task2.TaskScheduler
import shopping.ShoppingCtaBroadcastSender
import shopping.ShoppingJumpUtils
import shopping.ShoppingPrivacyDialogBuilder
import shopping.ShownProductsLoader
import app.report.ComponentReporter
import app.shopping.tracking.ProductClickTracker
import track.click.SwitchStyleTrack

/**
 * Implementation of App Widget functionality.
 */
class ShoppingWidgetProvider : AbsWidgetProvider() {

    /**
     * Reports exposure for one widget: a full card reports how many products were loaded and those
     * products as JSON, and any other status reports zero items.
     */
    override fun onTrackExposure(context: Context, intent: Intent) {
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
        // Without a widget id in the intent nothing is reported.
        if (widgetId == -1) {
            return
        }
        // Because the default is empty, a status that was never stored takes the non-full-card
        // path below.
        val cardStatus = PreferenceUtils.preferences.getString(
            "cardStatus", ""
        )
        if (cardStatus == "FullCard") {
            val shownProducts = ShownProductsLoader.loadShownProducts()
            val exposeItemCnt = shownProducts.size
            AnalyticsTracker.trackExposeCommon(
                SwitchStyleTrack(widgetId).also {
                    it.setComponentOriginId(widgetId)
                    it.put(exposeItemCnt, "self_component_item_quantity")
                    it.setShoppingCardStatus(cardStatus)
                    it.put(Gson().toJson(ComponentReporter.ProductJsonHelper.toJsonArray(shownProducts as ArrayList<Product>)), "self_component_item_array")
                    it.dispatchScene(1)
                }.reportData
            )
            return
        }
        // Any status other than FullCard, including the empty default, reports zero items and the
        // array built from null.
        AnalyticsTracker.trackExposeCommon(
            SwitchStyleTrack(widgetId).also {
                it.setComponentOriginId(widgetId)
                it.put(0, "self_component_item_quantity")
                it.setShoppingCardStatus(cardStatus!!)
                it.put(Gson().toJson(ComponentReporter.ProductJsonHelper.toJsonArray(null)), "self_component_item_array")
                it.dispatchScene(1)
            }.reportData
        )
    }

    /**
     * Refreshes all shopping widgets without the loading layout.
     */
    override fun onMiuiUpdate(context: Context, intent: Intent) {
        requestUpdate(context, false)
    }

    /**
     * Does nothing here, because the card's click actions arrive as broadcasts and are handled by
     * action in handleReceive.
     */
    override fun onClickItem(context: Context, intent: Intent) {
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // After the base handling, every shopping widget is refreshed, not just the ids passed in,
        // because requestUpdate looks them up again.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        requestUpdate(context, false)
    }

    /**
     * Returns right away, and the posted task handles every action, including unknown ones. The
     * application instance is read here, when the broadcast is received.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "onReceive: received the broadcast, action is ${intent.action}")
        val application = PAApplication.instance
        val receiveRunnable =
            Runnable { handleReceive(intent, context, this@ShoppingWidgetProvider, application) }
        TaskScheduler.post(receiveRunnable)
    }

    // Lets the background task fall back to the base class handling
    private fun superOnReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }

    companion object {

        private const val TAG = "ShoppingWidgetProvider"

        /**
         * True while requestUpdate runs. It is volatile so that a value set on one thread is seen
         * by the scheduler's other threads.
         */
        @Volatile
        var updating = false

        /**
         * Sorts a received broadcast by action and falls back to the base class for any action not
         * listed.
         */
        @JvmStatic
        fun handleReceive(
            intent: Intent,
            context: Context,
            widgetProvider: ShoppingWidgetProvider,
            application: PAApplication?
        ) {
            when (intent.action) {
                "com.miui.personalassistant.action.SHOPPING_PRIVACY_DIALOG_POSITIVE_BUTTON_CLICK" -> requestUpdate(
                    context, true
                )
                "com.miui.personalassistant.action.SHOPPING_NO_SETTING_CARD_BOTTOM_CLICK" -> {
                    // A missing widget id becomes -1, and that value goes on to the tracker and
                    // the activity.
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    ProductClickTracker.trackProductClick(
                        appWidgetId, 0, "NoSettingCard", "去设置",
                        null, null
                    )
                    // Opens the settings entry of ShoppingActivity and forwards the widget id and
                    // the screen bound parcelable from the broadcast.
                    val activityIntent = Intent(context, ShoppingActivity::class.java).apply {
                        putExtra("shopping_start", "shopping_setting")
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        putExtra("miuiWidgetScreenBound", intent.getParcelableExtra<Parcelable>("miuiWidgetScreenBound"))
                    }
                    IntentUtils2.startActivity(context, activityIntent)
                }
                "com.miui.personalassistant.action.SHOPPING_PAGE_PRODUCT_CHANGED",
                "com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_CHANGED",
                "com.miui.personalassistant.action.SHOPPING_CTA_DIALOG_POSITIVE_BUTTON_CLICK"
                    -> {
                    // Product, setting and CTA confirmation changes all refresh the widgets
                    // without the loading layout.
                    requestUpdate(context, false)
                }
                "com.miui.personalassistant.action.SHOPPING_PAGE_SETTING_PRIVACY_WITHDRAW" -> {
                    requestUpdate(context, false)
                }
                "com.miui.personalassistant.action.SHOPPING_FULL_CARD_BOTTOM_CLICK" -> {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    // If the sender set no productsSize, the tracker receives -1.
                    ProductClickTracker.trackProductClick(
                        appWidgetId, intent.getIntExtra("productsSize", -1), "FullCard", "查看全部商品",
                        null, null
                    )
                    // Same as the settings path, but the activity starts on the product entry.
                    val activityIntent = Intent(context, ShoppingActivity::class.java).apply {
                        putExtra("shopping_start", "shopping_product")
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        putExtra("miuiWidgetScreenBound", intent.getParcelableExtra<Parcelable>("miuiWidgetScreenBound"))
                    }
                    IntentUtils2.startActivity(context, activityIntent)
                }
                "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_FIRST_CLICK",
                "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_SECOND_CLICK",
                "com.miui.personalassistant.action.SHOPPING_FULL_CARD_ITEM_THIRD_CLICK"
                    -> {
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                    // The non-null cast throws if the broadcast carries no product extra or one
                    // that is not a Product.
                    val product = intent.getSerializableExtra("product") as Product
                    ProductClickTracker.trackProductClick(
                        appWidgetId, intent.getIntExtra("productsSize", -1), "FullCard",
                        "单个商品", intent.getIntExtra("productsPos", -1), product
                    )
                    // The whole broadcast intent is passed on, so the coupon jump reads its own
                    // extras from it.
                    ShoppingJumpUtils.jumpToCouponPage(context, intent)
                }
                "com.miui.personalassistant.action.SHOPPING_NO_CTA_CARD_CONTENT_CLICK" -> {
                    // Hands the tap to the base class's CTA flow, together with a sender built for
                    // this context.
                    AbsWidgetProvider.runAfterCta(context, ShoppingCtaBroadcastSender(context))
                }
                "com.miui.personalassistant.action.SHOPPING_NO_PRIVACY_CARD_CONTENT_CLICK" -> {
                    // Opens the privacy dialog as an activity and sets finishOnDismiss to true.
                    val activityIntent = BusinessDialogIntent.createIntent(
                        context,
                        ShoppingPrivacyDialogBuilder::class.java
                    ).putExtra("finishOnDismiss", true)
                    IntentUtils2.startActivity(context, activityIntent)
                }
                "com.miui.personalassistant.action.SHOPPING_EMPTY_CARD_CONTENT_CLICK" -> {
                    ToastUtils.showToast(
                        context,
                        context.getString(R.string.pa_shopping_widget_empty_content_click_desc)
                    )
                }
                else -> {
                    // Unknown actions go to the base onReceive with the application as context.
                    // The assertion throws if no application instance existed when the broadcast
                    // arrived.
                    widgetProvider.superOnReceive(application!!, intent)
                }
            }
        }

        /**
         * Refreshes every shopping widget. A call made while another is running is logged and
         * dropped, not queued, so the running one must already cover the change.
         */
        fun requestUpdate(context: Context, isShowLoading: Boolean) {
            // Skip if an update is already being processed
            if (updating) {
                Log.i(TAG, "requestUpdateAppWidget: Update AppWidget request is already being processed.")
                return
            }
            try {
                // The flag is set inside try so that finally clears it even when an update throws,
                // and later requests are not blocked for good.
                updating = true
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(
                    ComponentName(context, ShoppingWidgetProvider::class.java)
                )
                Log.i(TAG, "requestUpdateAppWidget: appWidgetIds --> ${appWidgetIds?.contentToString()}")
                // Only a null id array skips the update; an empty array still goes to the card
                // manager.
                if (appWidgetIds != null) {
                    // The loading layout goes to every shopping widget before ShoppingCardManager
                    // builds the real content.
                    if (isShowLoading) {
                        appWidgetManager.updateAppWidget(
                            appWidgetIds,
                            RemoteViews(
                                context.packageName,
                                R.layout.pa_app_widget_shopping_loading
                            )
                        )
                    }
                    ShoppingCardManager().updateAppWidget(context, appWidgetIds)
                }
            } catch (e: Exception) {
                // Any failure is logged and swallowed, so the broadcast task goes on and the
                // finally block still resets the flag.
                Log.e(TAG, "requestUpdateAppWidget: ${e.message}")
            } finally {
                updating = false
            }
        }

    }
}
