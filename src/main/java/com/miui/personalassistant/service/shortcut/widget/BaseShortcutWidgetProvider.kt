/*
 * Base for shortcut widget providers. bindShortcutItem puts each item onto a RemoteViews cell as a
 * broadcast PendingIntent carrying the item's JSON, slot index, placement and widget ids.
 * onClickItem reads those extras back and then launches the item, opens ShortcutActivity, or
 * routes to a consent page or dialog. Subclasses supply style and type values, which are encoded
 * into the ShortcutActivity URIs. Click and exposure reporting and layout refreshes run as tasks
 * posted to TaskScheduler. The click debounce time lives in the companion object, so all instances
 * and subclasses in the process share it.
 */
package com.miui.personalassistant.service.shortcut.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.widget.RemoteViews
import androidx.annotation.CallSuper
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.base.WidgetStateCache
import com.miui.personalassistant.service.shortcut.page.index.ShortcutActivity
import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.PendingIntentUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.WidgetUtils
import app.shortcut.track.MoreClickTask
import app.shortcut.ShortcutClickReporter
import app.shortcut.WidgetExposureTrack
import app.task2.TaskScheduler
import gamerank.StringConcat

abstract class BaseShortcutWidgetProvider : AbsWidgetProvider() {

    /**
     * Passed with getWidgetType into every ShortcutActivity URI built on a click, so the opened
     * page can tell widget variants apart.
     */
    abstract fun widgetStyle(): Int

    abstract fun getWidgetType(): Int

    @CallSuper
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        if (!WidgetStateCache.getFlag(appWidgetId) && WidgetStateCache.pendingFlags.get(appWidgetId) == true) {
            return
        }
    }

    /**
     * Handles a click broadcast. It reads the widget id, slot index, placement and item JSON from
     * the extras, then branches on itemType. "more" opens ShortcutActivity or the setting page.
     * "shortcut" and "smartShortcut" decode the item, post click reporting, and then launch it,
     * route to consent, or show the CTA dialog. An unknown or missing itemType does nothing past
     * the debounce.
     */
    @CallSuper
    final override fun onClickItem(context: Context, intent: Intent) {
        // 点击时做一次check，防抖
        if (lastClickTime != 0L && lastClickTime + 1000 > SystemClock.elapsedRealtime()) {
            Log.w(TAG, "click too frequently, less then 1s")
            return
        }
        // The stamp is taken only after the check passes, so rejected taps don't extend the
        // window. Example: last accepted click at 5000 ms, tap at 5800 gives 6000 > 5800 and is
        // dropped; a tap at 6100 is accepted and stamps 6100.
        lastClickTime = SystemClock.elapsedRealtime()
        // 获取widgetId 标识
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)
        // Defaults to -1. Further down, any positive value lets a SmartShortcut launch even
        // without CTA agreement.
        val deliveryWidgetId = intent.getIntExtra("miuiDeliveryWidgetId", -1)

        // 坑位标识
        val index = intent.getIntExtra("itemIndex", 0)
        // 判断是不是在负一屏
        val isInPa = intent.getBooleanExtra("is_widget_in_pa", true)

        // 判断是否已同意CTA
        val ctaAgreed = CtaDialogManager.isCtaAgreed(context)
        // 获取 widget 的样式
        var widgetStyle: Int = widgetStyle()
        // 获取 widget 类型
        var widgetType: Int = getWidgetType()
        // Screen side and bounds are only forwarded: into the "more" intent, to gotoSettingPage,
        // or to showCtaDialog.
        val screenSide = intent.getIntExtra("miuiWidgetScreenSide", 0)
        val bounds: Rect? = intent.getParcelableExtra<Rect>("miuiWidgetScreenBound")
        // 获取Item详细信息
        val itemMsg: String? = intent.getStringExtra("item")
        // 定义item
        var item: ShortcutItem? = null

        // item 类型(更多/item)
        when (intent.getStringExtra("itemType")) {
            // 点击更多
            "more" -> {
                // 已同意CTA
                if (ctaAgreed) {
                    // 统计点击
                    TaskScheduler.post(MoreClickTask(appWidgetId))
                    // The last buildUri argument is 1 on this agreed path and 2 on the not-agreed
                    // paths; the page receives it in the URI data.
                    val intent1 = Intent("android.intent.action.VIEW")
                    intent1.putExtra("miuiWidgetScreenSide", screenSide)
                    intent1.putExtra("miuiWidgetScreenBound", bounds)
                    // appWidgetId 标识
                    intent1.putExtra("miuiWidgetId", appWidgetId)

                    // data 构建不同的 uri 让新打开的 activity 来区分类型
                    intent1.setData(
                        ShortcutActivity.ShortcutUriFactory.buildUri(
                            appWidgetId,
                            widgetType,
                            widgetStyle,
                            1
                        )
                    )
                    intent1.setFlags(268468224)
                    WidgetUtils.startTargetActivity(context, isInPa, appWidgetId, intent1)
                } else {
                    // not agreed cta
                    val uri = ShortcutActivity.ShortcutUriFactory.buildUri(
                        appWidgetId,
                        widgetType,
                        widgetStyle,
                        2
                    )
                    // Without consent, "more" goes to the setting page with the same URI fields
                    // plus mode 2, and no MoreClickTask is posted.
                    gotoSettingPage(context, uri, bounds)
                }
            }
            // 点击 item
            "shortcut" -> {
                Log.i(
                    TAG,
                    "click Shortcut, appWidgetId: $appWidgetId" + ", item: $itemMsg"
                )
                // A null or empty item ends the click with no reporting and no launch, but the
                // debounce stamp has already been set.
                if (TextUtils.isEmpty(itemMsg)) {
                    return
                }
                // Gson builds the concrete subclass chosen by itemType; the JSON itself carries no
                // type tag.
                item = Gson().fromJson<Shortcut>(itemMsg, Shortcut::class.java)
            }
            "smartShortcut" -> {
                Log.i(
                    TAG,
                    "click SmartShortcut, appWidgetId: $appWidgetId" + ", item: $itemMsg"
                )
                if (TextUtils.isEmpty(itemMsg)) {
                    return
                }
                item = Gson().fromJson<SmartShortcut>(itemMsg, SmartShortcut::class.java)
            }
        }

        // Click reporting is posted for every decoded item before any CTA check, so clicks that
        // end in a consent page are still reported.
        if (item != null) {
            val shortcutWidgetClickTrackTask = ShortcutClickReporter(
                item,
                deliveryWidgetId,
                appWidgetId,
                index
            )
            TaskScheduler.post(shortcutWidgetClickTrackTask)

            // 点击是 shortcut 走 ShortcutLauncher 相关方法启动
            if (item is Shortcut) {
                // Plain Shortcuts need CTA agreement; unlike SmartShortcuts, a positive delivery
                // widget id doesn't bypass it.
                if (ctaAgreed) {
                    ShortcutLauncher.startShortcut(context, appWidgetId, item, isInPa)
                } else {
                    val uri = ShortcutActivity.ShortcutUriFactory.buildUri(
                        appWidgetId,
                        widgetType,
                        widgetStyle,
                        2
                    )
                    gotoSettingPage(context, uri, bounds)
                }
            }
            if (item is SmartShortcut) {
                // Set only when a launch was actually started; it is read only by the ad
                // launch-success events below.
                var success = false
                // 已同意CTA 或 deliveryWidgetId 有效
                if (ctaAgreed || deliveryWidgetId > 0) {
                    // start app
                    val smartShortcut = item as SmartShortcut
                    // "app" 类型
                    if (smartShortcut.type == "app") {
                        // An empty package name only logs; there is no fallback launch.
                        val pkgName = smartShortcut.packageName
                        if (!TextUtils.isEmpty(pkgName)) {
                            // native 模式
                            if (smartShortcut.action == "native") {
                                // getLaunchIntentForPackage returns null when the package isn't
                                // installed or has no launcher entry, which leaves success false.
                                val launchIntent =
                                    context.getPackageManager().getLaunchIntentForPackage(pkgName)
                                if (launchIntent == null) {
                                    Log.w(
                                        ShortcutLauncher.TAG,
                                        "invalid native SmartShortcut $smartShortcut"
                                    )
                                } else {
                                    // addFlags keeps whatever flags the launch intent already has,
                                    // whereas the deeplink path below replaces all flags by
                                    // assignment.
                                    launchIntent.addFlags(270532608)
                                    WidgetUtils.startTargetActivity(context, isInPa, appWidgetId, launchIntent)
                                    success = true
                                }
                            } else {
                                val shortcutIntent = ShortcutLauncher.parseShortcutIntent(
                                    smartShortcut.uri,
                                    smartShortcut.packageName,
                                    smartShortcut.action
                                )
                                // A market link on a missing app takes priority over the parsed
                                // intent: the download dialog is shown and success stays false.
                                if (!TextUtils.isEmpty(smartShortcut.market) &&
                                    !PackageUtils2.isAppInstalled(context, pkgName)
                                ) {
                                    // Only display and market fields are copied, because
                                    // showDownloadDialog takes a Shortcut rather than a
                                    // SmartShortcut.
                                    val fakeShortcut: Shortcut = Shortcut()
                                    fakeShortcut.type = "shortcut"
                                    fakeShortcut.subtitle = smartShortcut.subtitle
                                    fakeShortcut.title = smartShortcut.title
                                    fakeShortcut.packageName = smartShortcut.packageName
                                    fakeShortcut.icon = smartShortcut.icon
                                    fakeShortcut.market = smartShortcut.market
                                    ShortcutLauncher.showDownloadDialog(context, fakeShortcut)
                                } else if (shortcutIntent == null || !IntentUtils2.canIntentBeResolved(context, shortcutIntent)) {
                                    Log.w(
                                        ShortcutLauncher.TAG,
                                        "invalid SmartShortcut $smartShortcut"
                                    )
                                } else {
                                    shortcutIntent.flags = 268435456
                                    WidgetUtils.startTargetActivity(context, isInPa, appWidgetId, shortcutIntent)
                                    success = true
                                }
                            }
                        } else {
                            Log.w(
                                ShortcutLauncher.TAG,
                                "SmartShortcut doesn't have a valid packageName, $smartShortcut"
                            )
                        }
                    } else if (smartShortcut.type == "shortcut") {
                        // 嵌套 shortcut 类型
                        Log.i(
                            ShortcutLauncher.TAG,
                            "click smart shortcut: $smartShortcut"
                        )
                        // A nested shortcut reports success through startShortcut's return value.
                        // Any type other than "app" or "shortcut" launches nothing and leaves
                        // success false.
                        success = ShortcutLauncher.startShortcut(
                            context,
                            appWidgetId,
                            smartShortcut.shortcut, isInPa
                        )
                    }

                    // 结束 start app
                    // track advertisement info
                    Log.i("ShortcutTracker", "advertClick $smartShortcut")
                    // Ad events follow a fixed order: click, then launch-start for native or
                    // deeplink, then launch-success only if success. Example: a native ad whose
                    // package has no launch intent reports click and start, but not success.
                    if ("ad" == smartShortcut.category) {
                        val map = java.util.HashMap<String, Any?>()
                        map.put("ex", smartShortcut.ex)
                        // 进行trackSDKorOneTrack上报
                        trackSDKorOneTrack(
                            context,
                            smartShortcut.parameters
                                ?.trackingStrategy,
                            smartShortcut.ex,
                            smartShortcut.clickMonitorUrls,
                            "click",
                            "CLICK"
                        )

                        // native 模式的埋点
                        if (smartShortcut.action == "native") {
                            trackSDKorOneTrack(
                                context,
                                smartShortcut.parameters?.trackingStrategy,
                                smartShortcut.ex,
                                null,
                                "APP_LAUNCH_START_PACKAGENAME",
                                "APP_LAUNCH_START_PACKAGENAME"
                            )

                            if (success) {
                                trackSDKorOneTrack(
                                    context,
                                    smartShortcut.parameters?.trackingStrategy,
                                    smartShortcut.ex,
                                    null,
                                    "APP_LAUNCH_SUCCESS_PACKAGENAME",
                                    "APP_LAUNCH_SUCCESS_PACKAGENAME"
                                )
                            }
                        } else if (smartShortcut.action == "deeplink") {
                            trackSDKorOneTrack(
                                context,
                                smartShortcut.parameters?.trackingStrategy,
                                smartShortcut.ex,
                                null,
                                "APP_LAUNCH_START_DEEPLINK",
                                "APP_LAUNCH_START_DEEPLINK"
                            )

                            if (success) {
                                trackSDKorOneTrack(
                                    context,
                                    smartShortcut.parameters?.trackingStrategy,
                                    smartShortcut.ex,
                                    null,
                                    "APP_LAUNCH_SUCCESS_DEEPLINK",
                                    "APP_LAUNCH_SUCCESS_DEEPLINK"
                                )
                            }
                        }
                    }
                } else {
                    // Reached when CTA isn't agreed and deliveryWidgetId is not positive. Unlike
                    // the Shortcut path, this shows a dialog instead of the setting page.
                    showCtaDialog(context, null, bounds)
                }
            }
        }
    }

    /**
     * super runs first so base handling still happens; only the update action is added here. A
     * missing appWidgetId extra yields 0.
     */
    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        val action: String? = intent.getAction()
        if (action == "com.miui.personalassistant.action.UPDATE_SHORTCUT_WIDGET") {
            val appWidgetId: Int = intent.getIntExtra("appWidgetId", 0)
            val layoutUpdater: Runnable = WidgetLayoutUpdater(this, context, appWidgetId)
            TaskScheduler.post(layoutUpdater)
        }
    }

    /**
     * 进行曝光逻辑打点
     */
    final override fun onTrackExposure(context: Context, intent: Intent) {
        // Exposure reporting is posted to TaskScheduler rather than done inside the broadcast
        // callback.
        val appWidgetId: Int = intent.getIntExtra("appWidgetId", 0)
        TaskScheduler.post(WidgetExposureTrack(appWidgetId))
    }

    /**
     * Every update registers the listener again. Because SingleShortcutPackageChangeListener is an
     * object, the same instance is passed each time.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        PackageInstallReceiver.getInstance()
            .addListener(SingleShortcutPackageChangeListener)
    }

    /**
     * Binds one slot: the click PendingIntent goes on clickViewId, or on viewId when clickViewId
     * is -1. The title goes on titleViewId, and the content description and icon on viewId. A
     * SmartShortcut of type "shortcut" is bound as its nested Shortcut, and the !! throws if that
     * is null.
     */
    fun bindShortcutItem(
        context: Context,
        appWidgetId: Int,
        views: RemoteViews,
        viewId: Int,
        shortcutItem: ShortcutItem,
        index: Int,
        isInPa: Boolean,
        titleViewId: Int = -1,
        clickViewId: Int = -1,
        widgetId: Int = -1
    ) {
        var shortcutItemObj = shortcutItem
        val smartShortcutType = "smartShortcut"
        var shortcutType = "shortcut"
        val isSmartShortcut = shortcutItem is SmartShortcut
        if (isSmartShortcut && (shortcutItem as SmartShortcut).type == "shortcut") {
            shortcutItemObj = shortcutItem.shortcut!!
            shortcutType = smartShortcutType
        }
        // Yields "smartShortcut" for any SmartShortcut and for an unwrapped nested Shortcut, and
        // "shortcut" for everything else.
        val itemType = if (shortcutItemObj is SmartShortcut) smartShortcutType else shortcutType
        val shortcutItemJson = Gson().toJson(shortcutItemObj as Any)
        val clickTargetIntent = Intent("com.miui.personalassistant.action.WIDGET_CLICK_ITEM")
        clickTargetIntent.component = ComponentName(context.packageName, javaClass.name)
        clickTargetIntent.putExtra("appWidgetId", appWidgetId)
        clickTargetIntent.putExtra("item", shortcutItemJson)
        clickTargetIntent.putExtra("itemType", itemType)
        clickTargetIntent.putExtra("itemIndex", index)
        clickTargetIntent.putExtra("is_widget_in_pa", isInPa)
        clickTargetIntent.putExtra("miuiDeliveryWidgetId", widgetId)
        // Setting data to the intent's own URI string puts the extras into the intent's identity.
        // Without it, filterEquals ignores extras, and all cells sharing request code 0 would
        // resolve to one PendingIntent with the last item's extras.
        clickTargetIntent.data = Uri.parse(clickTargetIntent.toUri(1))
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            clickTargetIntent,
            PendingIntentUtils.appendFlag(134217728)
        )
        if (clickViewId != -1) {
            views.setOnClickPendingIntent(clickViewId, pendingIntent)
        } else {
            views.setOnClickPendingIntent(viewId, pendingIntent)
        }
        // Only plain Shortcuts get consent handling here. Without agreement, bindCtaClick is
        // applied to viewId after the click intent has been set.
        if (shortcutItemObj is Shortcut) {
            if (CtaDialogManager.isCtaAgreed(context)) {
                if (DeviceUtil2.isPadOrFoldable())
                    views.setBundle(
                        viewId,
                        "supportLargeScreenEditPreviewMode",
                        Bundle()
                    )
            } else {
                AppWidgetUtils.bindCtaClick(views, appWidgetId, viewId)
            }
        }

        // The visible title is set before the Shortcut branch below, so those changes only affect
        // the content description.
        var title = shortcutItemObj.title
        if (TextUtils.isEmpty(title)) {
            title = PackageUtils2.getAppName(context, shortcutItemObj.packageName)
        }
        if (titleViewId != -1) {
            views.setTextViewText(titleViewId, title)
        }
        if (shortcutItemObj is Shortcut) {
            // Example for the description: type "app" uses the activity label; a package not
            // installed in the matching xspace gets the install-button string built from subtitle
            // and title; otherwise subtitle is concatenated with the title.
            if ((shortcutItemObj as Shortcut).type == "app") {
                title = PackageUtils2.getAppNameByActivityInfo(
                    context,
                    (shortcutItemObj as Shortcut).packageName,
                    (shortcutItemObj as Shortcut).className
                )
            } else if (!PackageUtils2.isAppInstalledInXspace(
                    context,
                    (shortcutItemObj as Shortcut).packageName,
                    (shortcutItemObj as Shortcut).xspace
                )) {
                title = context.getString(
                    R.string.pa_shortcut_desc_add_button_install,
                    (shortcutItemObj as Shortcut).subtitle,
                    (shortcutItemObj as Shortcut).title
                )
            } else {
                title = StringConcat.concat((shortcutItemObj as Shortcut).subtitle, title)
            }
        }

        views.setContentDescription(viewId, title)

        // Icon size and corner radius come from dimens and are passed to drawIconToRemoteViews.
        val resources = context.resources
        val dimensionPixelSize =
            resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_size)
        val dimensionPixelSize2 =
            resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_radius)
        ShortcutLauncher.drawIconToRemoteViews(
            context,
            shortcutItemObj,
            views,
            viewId,
            dimensionPixelSize,
            dimensionPixelSize2
        )
    }

    companion object {
        private const val TAG = "BaseShortcutWidgetProvider"

        /**
         * Shared by every provider instance and subclass in the process, so a click on one widget
         * debounces clicks on all of them.
         */
        private var lastClickTime = 0L

        /**
         * Slot-index to view-id tables: itemIds and titleIds have ten entries, iconIds nine, and
         * additionIds four.
         */
        @JvmField
        val itemIds: IntArray = intArrayOf(
            R.id.item0,
            R.id.item1,
            R.id.item2,
            R.id.item3,
            R.id.item4,
            R.id.item5,
            R.id.item6,
            R.id.item7,
            R.id.item8,
            R.id.item9
        )

        @JvmField
        val iconIds: IntArray = intArrayOf(
            R.id.icon0,
            R.id.icon1,
            R.id.icon2,
            R.id.icon3,
            R.id.icon4,
            R.id.icon5,
            R.id.icon6,
            R.id.icon7,
            R.id.icon8
        )

        @JvmField
        val titleIds: IntArray = intArrayOf(
            R.id.title0,
            R.id.title1,
            R.id.title2,
            R.id.title3,
            R.id.title4,
            R.id.title5,
            R.id.title6,
            R.id.title7,
            R.id.title8,
            R.id.title9
        )

        @JvmField
        val additionIds: IntArray = intArrayOf(
            R.id.addition0,
            R.id.addition1,
            R.id.addition2,
            R.id.addition3
        )
    }
}
