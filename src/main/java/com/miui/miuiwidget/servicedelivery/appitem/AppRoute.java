/*
 * Opens an AppItem through a chain of responsibility. Each AppRoute holds an optional next link,
 * and route returns true only when it has started an activity. NativeRoute handles items whose
 * actionType is "native" and passes every other item on through nextRoute. GeneralRoute builds an
 * intent from actionUrl and never forwards to a next link. Both launch through startActivity,
 * which adds an icon-style splash screen for one package on Android 13 and later. A chain such as
 * new NativeRoute(new GeneralRoute()) is used by calling route on its head.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.window.SplashScreen;

import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.miuiwidget.servicedelivery.utils.PackageUtils;

public abstract class AppRoute {
    private static final String TAG = "AppRoute";

    /**
     * Older and newer package names of the theme app. NativeRoute treats the two as the same app
     * and tries the newer name first.
     */
    public static final String THEME_APP_PACKAGE = "com.android.thememanager";
    public static final String THEME_APP_PACKAGE_NEW = "com.miui.themestore";

    private static final String MIJIA_PACKAGE = "com.xiaomi.smarthome";

    /**
     * Next handler in the chain, or null at the tail. It is set once, by the constructor.
     */
    protected final AppRoute next;

    public AppRoute() {
        next = null;
    }

    public AppRoute(AppRoute next) {
        this.next = next;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return AppRoute.handleIntent(context, packageName);
    }

    public static void startRouteActivity(Context context, Intent intent, String packageName) {
        AppRoute.startActivity(context, intent, packageName);
    }

    /**
     * 处理 Intent 的操作，通过 PackageManager 获取应用程序的启动 Intent。
     *
     * @param context     组件所属的 Context
     * @param packageName 应用程序的包名
     * @return 应用程序的启动 Intent，如果未找到，则为 null。
     */
    private static Intent handleIntent(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and callers treat null as "cannot route".
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /**
     * 启动 Activity 的操作，根据不同的系统版本和应用程序包名执行不同的启动逻辑。
     *
     * @param context     组件所属的 Context
     * @param intent      要启动的 Intent
     * @param packageName 应用程序的包名
     */
    private static void startActivity(Context context, Intent intent, String packageName) {
        // setSplashScreenStyle exists only from API 33. Every other package, and every older
        // release, launches without options.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && MIJIA_PACKAGE.equals(packageName)) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setSplashScreenStyle(SplashScreen.SPLASH_SCREEN_STYLE_ICON);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Implementations return true when an activity was started. Otherwise they return false or
     * defer to nextRoute.
     */
    public abstract boolean route(Context context, AppItem appItem);

    /**
     * At the tail of the chain this returns false, meaning no handler accepted the item.
     */
    public final boolean nextRoute(Context context, AppItem appItem) {
        if (next != null) {
            return next.route(context, appItem);
        }
        return false;
    }

    /**
     * 原生跳转 Intent 专用路由器
     */
    public static class NativeRoute extends AppRoute {

        public NativeRoute() {
        }

        public NativeRoute(AppRoute next) {
            super(next);
        }

        @Override
        public boolean route(Context context, AppItem appItem) {
            if (!"native".equals(appItem.actionType)) {
                return nextRoute(context, appItem);
            }
            String pkgName = appItem.packageName;
            Intent launchIntent = null;
            // Either theme package name triggers the same lookup: the newer package first, then
            // the older one. An item naming the old package therefore still opens the new app when
            // that app is installed.
            if (THEME_APP_PACKAGE.equals(pkgName) || THEME_APP_PACKAGE_NEW.equals(pkgName)) {
                launchIntent = AppRoute.getLaunchIntent(context, THEME_APP_PACKAGE_NEW);
                if (launchIntent == null) {
                    launchIntent = AppRoute.getLaunchIntent(context, THEME_APP_PACKAGE);
                }
            } else {
                launchIntent = AppRoute.getLaunchIntent(context, pkgName);
            }

            Log.d(TAG, "route: pkgName = " + pkgName);
            if (launchIntent == null) {
                Log.e(TAG, "can't get launch intent appItem: " + pkgName);
                return false;
            }
            // NEW_TASK is required when the context is not an Activity. RESET_TASK_IF_NEEDED makes
            // the launch behave like a launcher tap on an existing task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // startActivity can throw, for example ActivityNotFoundException or SecurityException.
            // Such failures are logged and reported as false rather than passed to the caller.
            try {
                startRouteActivity(context, launchIntent, pkgName);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "start launch intent failed: " + pkgName, e);
                return false;
            }
        }
    }

    /**
     * 通用跳转 Intent 专用路由器
     */
    public static class GeneralRoute extends AppRoute {

        public GeneralRoute() {
        }

        public GeneralRoute(AppRoute next) {
            super(next);
        }

        @Override
        public boolean route(Context context, AppItem appItem) {
            // Both fields are required. A missing one ends routing with false, and no further
            // handler is tried.
            if (TextUtils.isEmpty(appItem.actionUrl) || TextUtils.isEmpty(appItem.packageName)) {
                return false;
            }
            // A package that is not installed returns false, so the caller can tell that nothing
            // is started.
            if (!PackageUtils.checkInstall(context, appItem.packageName)) {
                return false;
            }
            String actionUrl = appItem.actionUrl;
            String packageName = appItem.packageName;
            try {
                // parseUri with flags 0 accepts an intent: URI or a plain URI. A malformed string
                // throws URISyntaxException, which the catch below turns into false.
                Intent parseIntent = Intent.parseUri(actionUrl, 0);
                if (!TextUtils.isEmpty(packageName)) {
                    // Pinning the package keeps the parsed intent from resolving to a different
                    // app that handles the same URI.
                    parseIntent.setPackage(packageName);
                }
                parseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startRouteActivity(context, parseIntent, packageName);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "parse uri error", e);
                return false;
            }
        }
    }

}
