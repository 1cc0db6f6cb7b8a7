/*
 * ShortcutHelper turns taps on shortcut widgets into app launches and draws the icons those
 * widgets show. handleShortcutClick throttles taps and checks that the target package is
 * available, showing a download or preload path if not. Otherwise it picks one route: a scripted
 * open-and-click sequence, a WeChat mini-program request, an intent parsed from the shortcut's
 * uri, or the package's launch intent. Every started intent goes through startIntentForShortcut,
 * which sends it as the second-space user or through ShortcutLauncher. createShortcutIcon builds
 * the drawable used by drawIconToRemoteViews and by the deferred task behind
 * loadIconIntoImageView.
 */
package com.miui.personalassistant.service.shortcut.utils

import app.action.ActionInfo
import app.action.NodeListExecutor
import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.UserHandle
import android.text.TextUtils
import android.util.Log
import android.util.PathParser
import android.widget.ImageView
import android.widget.RemoteViews
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import com.miui.personalassistant.database.entity.shortcut.SmartShortcut
import com.miui.personalassistant.service.utils.BusinessDialogIntent
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.DeferredTask
import com.miui.personalassistant.utils.DeviceVersionUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PreloadInstallCallback
import com.miui.personalassistant.utils.ReflectUtils
import com.miui.voicesdk.VoiceSdkManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.miui.personalassistant.utils.PendingIntentUtils
import app.image.ImageUtil
import java.lang.ref.WeakReference
import kotlin.math.abs
import miui.content.pm.PreloadedAppPolicy
import miui.content.res.IconCustomizer
import miui.securityspace.XSpaceUserHandle

/**
 * A singleton, so lastClickTime is one value shared by every widget and every caller of
 * handleShortcutClick.
 */
object ShortcutHelper {

    val TAG = ShortcutHelper::class.java.simpleName
    /**
     * Time in milliseconds of the last tap that passed the one-second throttle. It starts at 0, so
     * the first tap is always far enough from it to pass.
     */
    private var lastClickTime = 0L

    /**
     * Returns whether the intent targets WeChat moments.
     * An unresolvable SnsTimeLineUI target is switched to ImproveSnsTimelineUI,
     * and false is returned if that one can't be resolved either.
     */
    fun adaptWechatMomentsIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        // Intents without an explicit component are never treated as moments intents and are left
        // untouched.
        val targetComponentName = intent.component ?: return false

        // Only the two moments activities inside com.tencent.mm count. Any other class or package
        // returns false before the intent is changed.
        if (targetComponentName.packageName != "com.tencent.mm" ||
            targetComponentName.className !in listOf("com.tencent.mm.plugin.sns.ui.SnsTimeLineUI",
                "com.tencent.mm.plugin.sns.ui.improve.ImproveSnsTimelineUI")
        ) {
            return false
        }

        // An intent that already names ImproveSnsTimelineUI is not checked for resolvability and
        // returns true at once.
        if ("com.tencent.mm.plugin.sns.ui.SnsTimeLineUI" == targetComponentName.className &&
            !IntentUtils2.canIntentBeResolved(context, intent)
        ) {
            // This changes the caller's intent in place. The new component stays set even when the
            // check below fails and false is returned.
            intent.component = ComponentName("com.tencent.mm",
                "com.tencent.mm.plugin.sns.ui.improve.ImproveSnsTimelineUI")
            Log.i(TAG,
                "adaptWechatMomentsIntent: switch to com.tencent.mm.plugin.sns.ui.improve.ImproveSnsTimelineUI")
            if (!IntentUtils2.canIntentBeResolved(context, intent)) {
                Log.w(TAG, "adaptWechatMomentsIntent: new class NOT resolvable either")
                return false
            }
        }

        return true
    }

    /**
     * Check and get default shortcut app intent.
     * And it will start the app. If app is not available, it will show a download dialog.
     */
    fun handleShortcutClick(
        context: Context,
        widgetId: Int,
        shortcut: Shortcut?,
        fromHome: Boolean
    ): Boolean {
        // A null shortcut returns before the throttle, so it does not update lastClickTime.
        if (shortcut == null) {
            Log.w(TAG, "shortcut is null")
            return false
        }
        val currentTime = System.currentTimeMillis()
        // abs() makes the gap count in both directions, so a clock moved backwards also throttles.
        // Example: lastClickTime 10_000 and now 10_800 gives 800 ≤ 1000, so the tap is rejected
        // and lastClickTime stays 10_000; a tap at 11_100 gives 1100 and passes.
        if (abs(currentTime - lastClickTime) <= 1000) {
            Log.i(TAG, "click less than 1 second!")
            return false
        }
        // Recorded before any launch is tried, so a tap that later fails to launch still blocks
        // taps for the next second.
        lastClickTime = currentTime
        val packageName = shortcut.packageName
        val shortcutCode = shortcut.id
        // Code "131" with its package installed runs the memory cleaner instead of starting an
        // activity.
        if ("131" == shortcutCode && AppPackageUtils.isAppInstalled(
                context, packageName)) {
            MemoryCleaner.execMemoryClean(context)
            return true
        }

        // An empty package name skips this check. For an unavailable package the dialog or preload
        // path runs and false is returned.
        if (!TextUtils.isEmpty(packageName) && !AppPackageUtils.isAppAvailable(context,
                packageName, shortcut.xspace)) {
            showDownloadDialog(context, shortcut)
            return false
        }

        // For QQ code "232", a direct intent with a shortcut_jump extra is tried first. If it
        // can't be resolved, control falls through to the scripted "232" click sequence below.
        if (shortcutCode == "232" && shortcut.packageName == "com.tencent.mobileqq") {
            val qqShortcutIntent = Intent(Intent.ACTION_MAIN)
            qqShortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            qqShortcutIntent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            qqShortcutIntent.setClassName("com.tencent.mobileqq",
                "com.tencent.mobileqq.activity.SplashActivity")
            qqShortcutIntent.putExtra("shortcut_jump", "mqqapi://qrscan/open?source=1")
            qqShortcutIntent.putExtra("fragment_id", 1)
            if (IntentUtils2.canIntentBeResolved(context, qqShortcutIntent)) {
                Log.i(TAG, "start QQ scanner by shortcut_jump")
                startIntentForShortcut(context, widgetId, shortcut, fromHome, qqShortcutIntent)
                return true
            } else {
                Log.w(TAG, "qq scanner shortcut intent can't be resolved")
            }
        }

        // These variables are only used on the non-scripted branch further down.
        var intent: Intent? = null

        var url: String?
        var pkg: String?
        var id: String?
        val helper = ShortcutWidgetHelper.getInstance()

        // Intent that opens the shortcut's target app
        Log.i("m",
            "getAppIntent, id=${shortcut.id} package=${shortcut.packageName} class=${shortcut.className}")
        // appIntent is built for every shortcut, but only the scripted actions below use it.
        val appIntent = Intent()
        appIntent.component = ComponentName(shortcut.packageName, shortcut.className)
        appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The code groups override the class (or add CLEAR_TASK) after the component is taken from
        // the shortcut. When more than one group matches, the later group's class setting wins.
        if (ShortcutWidgetHelper.codeGroupA.contains(shortcut.id)) {
            appIntent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
        }
        if (ShortcutWidgetHelper.codeGroupB.contains(shortcut.id)) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            appIntent.setClassName(shortcut.packageName,
                "com.tencent.mobileqq.activity.SplashActivity")
        }
        if (ShortcutWidgetHelper.codeGroupC.contains(shortcut.id)) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        // Carries the second-space flag so the target may be called in that space.
        appIntent.putExtra("android.intent.extra.auth_to_call_xspace", shortcut.xspace)

        // Some shortcuts reach their page by opening the app and clicking through texts in it
        val actions = ArrayList<ActionInfo>()
        val appPackageName = shortcut.packageName
        // Each scripted code builds the same shape: one "openintent" step with appIntent, then two
        // "click" steps that find a control by its text. Codes not listed here leave the list
        // empty.
        when (shortcut.id) {
            "232" -> {
                val openAction = ActionInfo()
                openAction.action = "openintent"
                openAction.packageName = shortcut.packageName
                openAction.intent = appIntent
                actions.add(openAction)
                val firstClick = ActionInfo()
                firstClick.action = "click"
                firstClick.packageName = shortcut.packageName
                firstClick.text = "\u5feb\u6377\u5165\u53e3"
                actions.add(firstClick)
                val secondClick = ActionInfo()
                secondClick.action = "click"
                secondClick.packageName = shortcut.packageName
                secondClick.text = "\u626b\u4e00\u626b"
                actions.add(secondClick)
            }
            "230" -> {
                val openAction = ActionInfo()
                openAction.action = "openintent"
                openAction.packageName = shortcut.packageName
                openAction.intent = appIntent
                actions.add(openAction)
                val firstClick = ActionInfo()
                firstClick.action = "click"
                firstClick.packageName = shortcut.packageName
                firstClick.text = "\u52a8\u6001"
                actions.add(firstClick)
                val secondClick = ActionInfo()
                secondClick.action = "click"
                secondClick.packageName = shortcut.packageName
                secondClick.text = "\u597d\u53cb\u52a8\u6001"
                actions.add(secondClick)
            }
            "170" -> {
                val openAction = ActionInfo()
                openAction.action = "openintent"
                openAction.packageName = shortcut.packageName
                openAction.intent = appIntent
                actions.add(openAction)
                val firstClick = ActionInfo()
                firstClick.action = "click"
                firstClick.packageName = shortcut.packageName
                // Only this first click carries a wait time of 5000 ms and a JSON extra with
                // delayTime 1000. How they are applied is up to the executor.
                firstClick.waitTimeMillis = 5000L
                firstClick.extra = "{\"delayTime\":1000}"
                firstClick.text = "\u6211\u7684"
                actions.add(firstClick)
                val secondClick = ActionInfo()
                secondClick.action = "click"
                secondClick.packageName = shortcut.packageName
                secondClick.text = "\u5386\u53f2\u8bb0\u5f55"
                actions.add(secondClick)
            }
            "67" -> {
                val openAction = ActionInfo()
                openAction.action = "openintent"
                // appPackageName is the same value as shortcut.packageName used in the other
                // cases.
                openAction.packageName = appPackageName
                openAction.intent = appIntent
                actions.add(openAction)
                val firstClick = ActionInfo()
                firstClick.action = "click"
                firstClick.packageName = appPackageName
                firstClick.text = "\u62cd\u7167\u5206\u4eab"
                actions.add(firstClick)
                val secondClick = ActionInfo()
                secondClick.action = "click"
                secondClick.packageName = appPackageName
                secondClick.text = "\u62cd\u6444"
                actions.add(secondClick)
            }
        }

        // A non-empty action list means the launch is done by the executor; none of the uri,
        // package or mini-program paths below run.
        if (actions.isNotEmpty()) {
            Log.i("m", "startSimulationClick")
            try {
                if (actions.isNotEmpty()) {
                    // The manager's delegate is created on first use under a lock on the manager,
                    // and its stopped flag is cleared before execution. The same delegate is
                    // reused on later taps.
                    val sdkManager = VoiceSdkManager.getInstance() as VoiceSdkManager
                    synchronized(sdkManager) {
                        if (sdkManager.delegate == null) {
                            sdkManager.delegate = NodeListExecutor(context)
                        }
                        sdkManager.delegate!!.setStopped(false)
                    }
                    val clickManager = VoiceSdkManager.getInstance() as VoiceSdkManager
                    synchronized(clickManager) {
                        if (clickManager.delegate == null) {
                            clickManager.delegate = NodeListExecutor(context)
                        }
                        clickManager.delegate!!.execute(actions, helper)
                    }
                }
            } catch (e: Exception) {
                // Executor failures are only logged, and the method still returns true.
                Log.e("m", "simulationClick", e)
            }
        } else {
            // Opens a WeChat mini program
            if (shortcut.id == "73") {
                // The result of sendReq is not checked; the method returns true as soon as the
                // request is sent.
                val api: IWXAPI = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID"
                req.path = "pages/qrcode/index?noback=1&channel=xiaomi_fyp"
                req.miniprogramType = 0
                api.sendReq(req)
                return true
            }

            try {
                url = shortcut.uri
                pkg = shortcut.packageName
                id = shortcut.id
                // The literal text "null" is treated like a missing uri, so it falls to the
                // package-name route.
                if (!TextUtils.isEmpty(url) && "null" != url) {
                    Log.i(TAG, "startActivityForShortcut by uri, id: $id")
                    // obtainIntent returns null for an empty package or an unparsable uri. In that
                    // case intent stays null and the warning below is logged.
                    intent = obtainIntent(url, pkg, shortcut.action)
                    val hasAdapt = adaptWechatMomentsIntent(context, intent)
                    if (hasAdapt) {
                        // Start WeChat's launcher activity before the moments page
                        try {
                            // A failure to start the WeChat launcher is only logged. The moments
                            // intent is still started below.
                            val mmLauncher = context.packageManager.getLaunchIntentForPackage(
                                "com.tencent.mm")
                            mmLauncher?.apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(this)
                            }
                        } catch (e: Exception) {
                            Log.w(TAG, "ensureWechatLauncherStarted failed", e)
                        }
                    }
                } else if (!TextUtils.isEmpty(pkg)) {
                    val className = shortcut.className
                    Log.i(TAG, "startFunction by packageName, id: $id, package: $pkg, class: $className")
                    // The launch intent may be null. If a class name is set, a copy of it (or an
                    // empty intent) gets that explicit component and replaces it only when it
                    // resolves. Example: no launch intent and an unresolvable class leaves intent
                    // null.
                    intent = context.packageManager.getLaunchIntentForPackage(pkg)
                    if (!TextUtils.isEmpty(className)) {
                        val activityIntent = intent?.let { Intent(it) } ?: Intent()
                        activityIntent.component = ComponentName(pkg, className)
                        if (IntentUtils2.canIntentBeResolved(context, activityIntent)) {
                            intent = activityIntent
                        } else {
                            Log.i(TAG,
                                "activityIntent can't be resolved, packageName $pkg className $className")
                        }
                    }
                }
                // Only a non-null intent is started. Any exception from building or starting it is
                // caught below and logged.
                if (intent != null) {
                    Log.i(TAG, "getComponent = " + intent.component)
                    startIntentForShortcut(context, widgetId, shortcut, fromHome, intent)
                } else {
                    Log.w(TAG, "startActivityForShortcut, intent is null!")
                }
            } catch (exception: Exception) {
                Log.e(TAG, "startActivityForShortcut error:", exception)
            }
        }
        // Reached on every path that didn't return earlier, so true means a launch was attempted,
        // not that an activity started.
        return true
    }

    /**
     * Sends the intent as the second-space user when the shortcut is flagged xspace and a
     * PendingIntent could be created. In every other case it starts the intent through
     * ShortcutLauncher with the widget id and the fromHome flag.
     */
    fun startIntentForShortcut(
        context: Context,
        widgetId: Int,
        shortcut: Shortcut,
        fromHome: Boolean,
        intent: Intent
    ) {
        val pendingIntent: PendingIntent?
        val hasXspaceForHome = shortcut.xspace
        // Set here too, because intents from obtainIntent or the QQ path don't carry this extra
        // yet.
        intent.putExtra("android.intent.extra.auth_to_call_xspace", hasXspaceForHome)
        if (hasXspaceForHome) {
            // Builds a UserHandle through reflection from its int constructor with the fixed value
            // 999. A null result means the normal start is used.
            val xspaceUser =
                ReflectUtils.createInstance<UserHandle>(UserHandle::class.java,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                    999)
            pendingIntent = if (xspaceUser != null) {
                // The hidden PendingIntent.getActivityAsUser is called through cached reflection
                // with request code 0 and FLAG_UPDATE_CURRENT plus whatever flag
                // PendingIntentUtils adds. A null result also leads to the normal start.
                ReflectUtils.invokeCachedMethod(PendingIntent::class.java,
                    null,
                    "getActivityAsUser",
                    PendingIntent::class.java,
                    arrayOf<Class<*>?>(Context::class.java,
                        Int::class.javaPrimitiveType,
                        Intent::class.java,
                        Int::class.javaPrimitiveType,
                        Bundle::class.java,
                        UserHandle::class.java),
                    context,
                    0,
                    intent,
                    PendingIntentUtils.appendFlag(PendingIntent.FLAG_UPDATE_CURRENT),
                    null,
                    xspaceUser)
            } else {
                null
            }
        } else {
            pendingIntent = null
        }
        try {
            if (!hasXspaceForHome || pendingIntent == null) {
                if (hasXspaceForHome) {
                    Log.e(TAG,
                        "xspace pendingIntent is null, fallback to normal start")
                }
                ShortcutLauncher.startActivity(context, fromHome, widgetId, intent)
            } else {
                pendingIntent.send()
            }
        } catch (e: PendingIntent.CanceledException) {
            Log.e(TAG, "PendingIntent.CanceledException", e)
        }
    }

    /**
     * Parses a shortcut uri into an intent limited to pkg. Returns null when the url or package is
     * empty or when parsing throws.
     */
    fun obtainIntent(url: String?, pkg: String?, action: String?): Intent? {
        var url = url
        var intent1: Intent? = null
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkg)) {
            if ("quickapp" == action) {
                val path = url!!.split("\\?".toRegex()).toTypedArray()
                if (path.isNotEmpty()) {
                    url =
                        "${path[0]}?__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22recommend%22%7D%7D"
                }
            }
            try {
                intent1 = Intent.parseUri(url, 0)
                // setPackage restricts resolution to that package, whatever the uri names.
                intent1.setPackage(pkg)
                intent1.addFlags(268435456)
            } catch (exception: Exception) {
                Log.e(TAG, "obtainIntent", exception)
            }
        }
        return intent1
    }

    /**
     * Draws the icon with alpha enabled, so unavailable apps appear translucent in the widget. On
     * any exception the image view is left as it was and both the item and the stack trace are
     * logged.
     */
    fun drawIconToRemoteViews(
        context: Context,
        item: ShortcutItem,
        views: RemoteViews,
        imageViewId: Int,
        iconViewWidth: Int,
        iconViewHeight: Int
    ) {
        try {
            views.setImageViewBitmap(imageViewId, createShortcutIcon(context
                .applicationContext, item, iconViewWidth, iconViewHeight, true).toBitmap(
                iconViewWidth,
                iconViewWidth,
                Bitmap.Config.ARGB_8888))
        } catch (exception: Exception) {
            Log.e(TAG,
                "draw icon for RemoteViews error, package: " + item.packageName + " icon: " + item.icon)
            Log.e(TAG, "draw icon for RemoteViews error", exception)
        }
    }

    fun loadIconIntoImageView(
        item: Shortcut,
        imageView: ImageView,
        iconViewWidth: Int,
        iconViewHeight: Int,
        alpha: Boolean
    ) {
        // The view is held only weakly, so the pending task does not keep it reachable. The
        // consumer is expected to skip the update if the view has already been collected.
        val reference = WeakReference(imageView)
        DeferredTask.of(ShortcutIconLoadTask(imageView.context.applicationContext,
            item,
            iconViewWidth,
            iconViewHeight,
            alpha)).subscribe(ImageViewConsumer(reference), null)
    }

    /**
     * Picks the icon source in order: the item's remote icon url, then the app's own activity or
     * package icon. The chosen icon is then styled unless it came from the app, given the
     * second-space badge if flagged, and redrawn with the alpha. When no source yields a drawable,
     * the placeholder resource is returned.
     */
    fun createShortcutIcon(
        context: Context,
        item: ShortcutItem,
        iconViewWidth: Int,
        iconViewHeight: Int,
        alpha: Boolean
    ): Drawable {
        // The item whose icon and package are used. A SmartShortcut of type "shortcut" delegates
        // to its inner shortcut; if that is null, only the placeholder can be returned.
        var intent: ShortcutItem? = item
        var defaultApp = false
        val iconUrl: String
        val alphaF: Float
        if (item is SmartShortcut && TextUtils.equals("shortcut",
                item.type)) {
            intent = item.shortcut
        }
        var mDrawable: Drawable? = null
        if (intent != null) {
            iconUrl = intent.icon
            val pkg = intent.packageName
            val hasXspaceForShortcut =
                (intent as? Shortcut)?.xspace ?: false
            val isInstalled =
                AppPackageUtils.isAppAvailable(context, pkg, hasXspaceForShortcut)
            // Icons of apps that aren't available are drawn translucent
            alphaF = if (alpha) {
                if (isInstalled) {
                    1f
                } else {
                    // Example: alpha true and the app unavailable gives 0.6, which becomes a paint
                    // alpha of 153 below.
                    0.6f
                }
            } else {
                1f
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                var bitmap: Bitmap? = null
                try {
                    // Loads the icon synchronously, so callers run this off the main thread (see
                    // loadIconIntoImageView). A failed load only logs and leaves mDrawable null.
                    bitmap = ImageUtil.loadBitmapSync(context,
                        iconViewHeight,
                        iconViewWidth,
                        iconViewWidth,
                        32,
                        iconUrl)
                } catch (exception: Exception) {
                    Log.e(TAG, "getBitmap error,", exception)
                }
                if (bitmap != null) {
                    mDrawable = BitmapDrawable(Resources.getSystem(), bitmap)
                }
            }

            // The app's own icon is used only when no remote icon was loaded, the app is
            // available, and the item is a SmartShortcut or of type "app". For a Shortcut the
            // activity's icon is tried first, and the package icon is used on
            // NameNotFoundException.
            if (mDrawable == null && isInstalled && (item is SmartShortcut || item.type == "app")) {
                mDrawable = if (item is Shortcut) {
                    val className = item.className
                    try {
                        val packageManager = context.packageManager
                        packageManager.getActivityInfo(ComponentName(pkg, className),
                            PackageManager.GET_META_DATA).loadIcon(packageManager)
                    } catch (e: PackageManager.NameNotFoundException) {
                        Log.e("l1", "getAppIconByActivityInfo ", e)
                        AppPackageUtils.getAppIcon(context, pkg)
                    }
                } else {
                    AppPackageUtils.getAppIcon(context, pkg)
                }
                // defaultApp set to true skips the icon styling below, because the app icon is
                // already styled.
                defaultApp = true
            }
            // An unavailable app-type shortcut in the second space still gets its app icon,
            // replacing any remote icon loaded above.
            if (!isInstalled && item is Shortcut && item.type == "app" && (item as? Shortcut)?.xspace == true) {
                mDrawable = AppPackageUtils.getAppIcon(context, intent.packageName)
                defaultApp = true
            }
        } else {
            alphaF = 1f
        }
        if (mDrawable != null) {
            if (!defaultApp) {
                // Icons that aren't the app's own get the MIUI icon style
                if (DeviceVersionUtils.miuiUiVersionCode >= 816) {
                    if (DeviceVersionUtils.miuiUiVersionCode >= 816) {
                        // When the configured mask path's bounds contain the point (50, 0),
                        // styling is skipped. On versions below the threshold the style is always
                        // applied.
                        val iconMask = IconCustomizer.getConfigIconMaskValue()
                        val iconPathInvalid = if (!TextUtils.isEmpty(iconMask)) {
                            val path =
                                PathParser.createPathFromPathData(iconMask) as Path
                            val bounds: RectF = RectF()
                            path.computeBounds(bounds, true)
                            bounds.contains(50f, 0f)
                        } else {
                            false
                        }
                        if (!iconPathInvalid) {
                            ShortcutWidgetHelper.getInstance()
                            mDrawable = IconCustomizer.generateIconStyleDrawable(mDrawable,
                                IconCustomizer.getRawIcon("icon_mask.png"),
                                IconCustomizer.getRawIcon("icon_background.png"),
                                null,
                                IconCustomizer.getRawIcon("icon_border.png"),
                                true)
                        }
                    }
                } else {
                    ShortcutWidgetHelper.getInstance()
                    mDrawable = IconCustomizer.generateIconStyleDrawable(mDrawable,
                        IconCustomizer.getRawIcon("icon_mask.png"),
                        IconCustomizer.getRawIcon("icon_background.png"),
                        null,
                        IconCustomizer.getRawIcon("icon_border.png"),
                        true)
                }
            }
            val hasXspaceForDrawable =
                (intent as? Shortcut)?.xspace ?: false
            // Adds the second-space badge to the drawable.
            if (hasXspaceForDrawable) {
                mDrawable = XSpaceUserHandle.getXSpaceIcon(context, mDrawable)
            }
            // The drawable is rasterized at its intrinsic size and copied into a new bitmap, so
            // the alpha can be applied through the paint.
            val bitmap = (mDrawable as Drawable).toBitmap(
                mDrawable.intrinsicWidth,
                mDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
            val updateBitmap = Bitmap.createBitmap(bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888)
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            // Example: alphaF 1 gives 255 (opaque); alphaF 0.6 gives 153.
            paint.alpha = (255 * alphaF).toInt()
            val canvas = Canvas(updateBitmap)
            val dstRect = Rect(0, 0, bitmap.width, bitmap.height)
            canvas.drawBitmap(bitmap, dstRect, dstRect, paint)
            mDrawable = BitmapDrawable(Resources.getSystem(), updateBitmap)
        }
        // The !! throws if the placeholder resource can't be loaded.
        return mDrawable
            ?: context.getDrawable(R.drawable.pa_ic_shortcut_placeholder)!!
    }

    /**
     * The clean-master package is installed from preloaded data without any dialog. Every other
     * package opens the download dialog with the shortcut passed as JSON.
     */
    fun showDownloadDialog(context: Context, shortcut: Shortcut) {
        val mPackageName = shortcut.packageName
        if (TextUtils.equals("com.miui.cleanmaster", mPackageName)) {
            val applicationContext = context.applicationContext
            if (applicationContext == null || TextUtils.isEmpty(mPackageName)) {
                return
            }
            runCatching {
                // Install failures are caught by runCatching and logged. Nothing is shown to the
                // user.
                PreloadedAppPolicy.installPreloadedDataApp(applicationContext,
                    mPackageName,
                    PreloadInstallCallback(applicationContext),
                    1)
            }.onFailure {
                Log.e("PreloadedAppHelper",
                    String.format("install preloaded app (package: %s)", mPackageName), it)
            }
        } else {
            Log.i(TAG, "showDownloadDialog")
            val shortcutJson = Gson().toJson(shortcut)
            // Without an Activity there is no window for a dialog, so a host activity is started
            // with the builder class and finishOnDismiss. From an Activity the dialog is built and
            // shown in place, and nothing is shown if build returns null.
            if (context !is Activity) {
                val intent = BusinessDialogIntent.createIntent(context, ShortcutDownloadDialogBuilder::class.java)
                intent.putExtra("shortcut", shortcutJson)
                intent.putExtra("finishOnDismiss", true)
                IntentUtils2.startActivityNewClearTask(context, intent)
            } else {
                val bundle = Bundle()
                bundle.putString("shortcut", shortcutJson)
                val dialog = ShortcutDownloadDialogBuilder().build(context, bundle)
                dialog?.show()
            }
        }
    }
}
