/*
 * Static lookups over PackageManager, LauncherApps and AppWidgetManager that build app info
 * (label, icon, version, install times), report install state and list widget providers across
 * user profiles. Labels and icons prefer the package's first launcher activity for the current
 * user and fall back to PackageManager data when that yields nothing or throws. Widget lookup by
 * provider name chains getInstalledAppWidgets, which merges providers profile by profile, into
 * findWidgetProvider, which scans that list. getAppInfo, getVersionCodeByPackage, getCommonApps,
 * getAppIcon and getAppLabel catch failures and answer with null, -1, an empty list or a fallback
 * value instead of throwing.
 */
package com.miui.personalassistant.picker.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.userprofile.UserProfileProvider;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.picker.bean.AppInfo;
import com.miui.personalassistant.utils.AppBaseInfo;
import com.miui.personalassistant.utils.AppLog2;

import java.util.ArrayList;
import java.util.List;

/**
 *  备注：该类为挂件和应用信息工具类
 *  -----------------AppInfo-------------------------
 *  getAppInfo：根据包名获取包含应用名称和图标的AppInfo对象
 *  getTargetAppInstallStatus2：获取目标应用的安装状态
 *  getCommonApps：获取对应系统与用户的应用信息
 *  getAppIcon：根据包名获取应用的图标
 *  getAppLabel：获取应用的名称
 *  findLauncherActivity：获取到对应应用包名下的主activity
 *  getResolveLabel：获取ResolveInfo中应用的名称
 *
 *  -----------------Widget-------------------------
 *  getInstalledAppWidgets：根据多用户，获取所有已安装挂件的AppWidgetProviderInfo
 *  getAppWidgetsForPackage：获取对应应用下的所有的widget的信息
 *  <p>
 *  getWidgetProviderInfo：根据挂件的provider名称，获取对应的挂件AppWidgetProviderInfo
 *  findWidgetProvider：根据挂件的provider名称，从provides集合中查找对应的挂件AppWidgetProviderInfo
 *  getVersionCodeByPackage：根据包名获取对应应用的versionCode信息
 *  isAppWidgetInstalled：是否已安装挂载，通过receiver的metaData
 *  hasWidgetProvider：判断是否支持根据挂件Id获取对应的AppWidgetProviderInfo
 */
public final class PickerAppUtils {

    private static final String TAG = "AppWidgetUtil";

    public static long lastLoadTime = 0L;
    public static ArrayList cachedProviders = null;

    /**
     * 用于获取对应挂件的AppWidgetProviderInfo
     *
     * @param context      上下文
     * @param providerName 挂件provider名称
     * @return 挂件AppWidgetProviderInfo或null
     */
    public static AppWidgetProviderInfo getWidgetProviderInfo(@NonNull Context context,
                                                              @NonNull String providerName) {
        AppLog2.debugLog(TAG, "getAppWidgetProviderInfo() "
                + "&&providerName=" + providerName);
        // The provider list is rebuilt from every user profile on each call, and the first entry
        // whose class name matches is returned, or null.
        ArrayList providers = getInstalledAppWidgets(context);
        return findWidgetProvider(providerName, providers);
    }

    /**
     * 通过cls在providers中查找挂件
     *
     * @param providers    挂件信息列表
     * @param providerName 挂件provider名称
     * @return 挂件AppWidgetProviderInfo或null
     */
    public static AppWidgetProviderInfo findWidgetProvider(@NonNull String providerName, ArrayList providers) {
        AppLog2.debugLog(TAG, "getAppWidgetProviderInfo() "
                + " providerName = " + providerName + " providers = " + providers);
        // A null or empty list yields null with a warning rather than an exception.
        if (providers == null || providers.isEmpty()) {
            Log.w(TAG, "provider is null or empty");
            return null;
        }
        // Only the class name is compared, not the package, so when two packages declare a
        // provider with the same class name the one earlier in the list wins; for
        // getInstalledAppWidgets output that is the earlier profile.
        for (Object object : providers) {
            AppWidgetProviderInfo info = (AppWidgetProviderInfo) object;
            // Null entries and entries without a provider component are skipped instead of ending
            // the scan.
            if (info == null) {
                continue;
            }
            ComponentName componentName = info.provider;
            if (componentName == null
                    || !TextUtils.equals(providerName, componentName.getClassName())) {
                continue;
            }
            //找到了
            AppLog2.debugLog(TAG, "find target provider");
            return info;
        }
        return null;
    }

    @WorkerThread
    public static AppInfo getAppInfo(PackageManager packageManager, @NonNull String packageName, boolean ignoreIcon) {
        // Returns null only for a null PackageManager or an empty package name; otherwise it
        // always returns an AppInfo built from packageName, filled further only as far as the
        // lookups succeed, so a package that is not installed yields an AppInfo with just its
        // name.
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        AppInfo appInfo = new AppInfo(packageName);
        try {
            // Flags 0 requests no extra sections; a missing package throws here and the outer
            // catch logs it, so every field below is skipped.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    String name = null;
                    try {
                        LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        // The label comes from the first launcher activity for the current user; a
                        // null label makes toString throw, which the empty catch absorbs, so the
                        // applicationInfo label is used instead.
                        List<LauncherActivityInfo> launcheractivityinfos = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
                        if (launcheractivityinfos != null && !launcheractivityinfos.isEmpty()) {
                            name = launcheractivityinfos.get(0).getLabel().toString();
                        }
                    } catch (Exception e) {
                    }
                    if (name == null) {
                        name = applicationInfo.loadLabel(packageManager).toString();
                    }
                    appInfo.appName = name;

                    // When ignoreIcon is false the launcher activity list is fetched a second time
                    // for the icon; when it is true appIcon is never assigned.
                    if (!ignoreIcon) {
                        Drawable icon = null;
                        // 从启动器拿到结果后即使图标为空也不再回退
                        boolean found = false;
                        try {
                            LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                            List<LauncherActivityInfo> launcheractivityinfos = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
                            if (launcheractivityinfos != null && !launcheractivityinfos.isEmpty()) {
                                // Density 0 asks for the icon at the default density.
                                icon = launcheractivityinfos.get(0).getIcon(0);
                                found = true;
                            }
                        } catch (Exception e) {
                        }
                        if (!found) {
                            icon = applicationInfo.loadIcon(packageManager);
                        }
                        appInfo.appIcon = icon;
                    }
                }
                // Version and install-time fields are copied whenever PackageInfo exists, even
                // when applicationInfo is null and the name and icon stay unset.
                appInfo.versionName = packageInfo.versionName;
                appInfo.versionCode = packageInfo.versionCode;
                appInfo.firstInstallTime = packageInfo.firstInstallTime;
                appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
            }
        } catch (Exception e) {
            String msg = "getAppInfoByPackage:" + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, msg);
        }
        return appInfo;
    }

    /**
     * 获得目标应用的安装情况，
     * 0：未安装；1：已安装；2：已安装，但是低版本；
     *
     * @param packageName      widget包名
     * @param targetAppVersion 目标应用的版本号，如果某些场景无法获取，仅需要返回“已安装”状态时，可置0
     * @return 安装状态
     */
    public static int getTargetAppInstallStatus2(String packageName, long targetAppVersion) {
        // The active overlay window serves as the context; a null window, a missing package or any
        // lookup failure gives -1 here and therefore status 0.
        int installVersionCode = getVersionCodeByPackage(AssistantOverlayWindow.getActiveWindow(), packageName);
        AppLog2.debugLog(TAG, "getTargetAppInstallStatus() "
                + "installVersionCode=" + installVersionCode
                + "&&appVersion=" + targetAppVersion);
        // Example: installed 120 against target 100 gives 1, installed 90 against 100 gives 2, and
        // a target of 0 makes any installed version code above 0 return 1.
        if (installVersionCode <= 0) {
            return 0;//未安装
        } else if (installVersionCode >= targetAppVersion) {
            return 1;// 已安装
        } else {
            return 2;//已安装,但是版本低
        }
    }

    /**
     * 获取对应包名的版本号
     *
     * @param wrapper     上下文wrapper
     * @param packageName 包名
     * @return 应用版本号信息
     */
    public static int getVersionCodeByPackage(@NonNull ContextWrapper wrapper, @NonNull String packageName) {
        // Despite the @NonNull annotations, null or empty arguments are checked and answered with
        // -1, as are a package that cannot be found and a null PackageInfo;
        // getTargetAppInstallStatus2 treats any value of 0 or below as not installed.
        if (wrapper != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = wrapper.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    return packageInfo.versionCode;
                }
            } catch (Exception e) {
                String msg = "getVersionCodeByPackage:" + e.getMessage();
                boolean debug = AppLog2.DEBUG;
                Log.e(TAG, msg);
            }
        }
        return -1;
    }

    /**
     * 获取安装的app信息
     *
     * @param context 上下文
     * @return 安装的app信息
     */
    @WorkerThread
    public static ArrayList getCommonApps(Context context) {
        ArrayList<AppBaseInfo> appBaseInfoList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        try {
            AppBaseInfo appInfo;
            boolean debug = AppLog2.DEBUG;
            Log.i(TAG, "getCommonApps call getInstalledPackages");
            // Flags 0 returns PackageInfo without extra sections; a null or empty result returns
            // the empty list before the collector runs.
            List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
            if (packageInfoList == null || packageInfoList.size() == 0) {
                return appBaseInfoList;
            }
            // Runs before the loop, which then tests membership in the collector's
            // installedPackages, whitelistPackages and systemPackages sets.
            InstalledAppsCollector.collectInstalledPackages(context);
            for (PackageInfo packageInfo : packageInfoList) {
                int flags = packageInfo.applicationInfo.flags;
                boolean b = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                String packageName = packageInfo.packageName;
                // A package is kept if it is in any of the three sets or lacks FLAG_SYSTEM; for
                // example a user-installed app is always kept, while a system app outside all
                // three sets is dropped.
                boolean needAdd = InstalledAppsCollector.installedPackages.contains(packageName)
                        || InstalledAppsCollector.whitelistPackages.contains(packageName)
                        || InstalledAppsCollector.systemPackages.contains(packageName)
                        || !b;
                if (needAdd) {
                    appInfo = null;
                    if (packageInfo.applicationInfo != null) {
                        appInfo = new AppBaseInfo();
                        appInfo.packageName = packageInfo.packageName;
                        appInfo.versionCode = packageInfo.versionCode;
                        appInfo.versionName = packageInfo.versionName;
                        appInfo.firstInstallTime = packageInfo.firstInstallTime;
                        appInfo.lastUpdateTime = packageInfo.lastUpdateTime;
                    }
                    if (appInfo != null) {
                        appBaseInfoList.add(appInfo);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception inside the loop ends the scan, so the list returned below holds only
            // the entries gathered before it.
            String msg = "getCommonApps:" + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, msg);
        }
        return appBaseInfoList;
    }

    /**
     * 是否已安装挂载，通过receiver的metaData
     *
     * @param context      上下文
     * @param providerName 挂件provider名称
     * @return true:安装挂载
     */
    public static boolean isAppWidgetInstalled(Context context, ComponentName providerName) {
        try {
            PackageManager pm = context.getPackageManager();
            // True only when the receiver exists and declares meta-data, which is loaded only
            // because GET_META_DATA is passed; a missing component is logged and gives false,
            // while other exception types are not caught.
            ActivityInfo activityInfo = pm.getReceiverInfo(providerName, PackageManager.GET_META_DATA);
            return activityInfo != null && activityInfo.metaData != null;
        } catch (PackageManager.NameNotFoundException e) {
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, "isAppWidgetInstalled", e);
        }
        return false;

    }

    public static boolean hasWidgetProvider(int appWidgetId, Context context) {
        // True only when the id is bound to a provider whose component has a package name; an
        // unknown id makes getAppWidgetInfo return null and so gives false.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        AppWidgetProviderInfo providerInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (providerInfo == null
                || providerInfo.provider == null
                || providerInfo.provider.getPackageName() == null) {
            return false;
        }
        return true;
    }

    public static ArrayList getInstalledAppWidgets(Context context) {
        ArrayList providers = new ArrayList();
        // A null context yields an empty list, so getWidgetProviderInfo then gets null from
        // findWidgetProvider instead of an exception.
        if (context == null) {
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, "getInstalledAppWidgets failed: context == null");
            return providers;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        List<UserHandle> userHandles =
                UserProfileProvider.getInstance(context).getUserProfiles();
        // Providers are appended profile by profile in the order UserProfileProvider returns them,
        // which decides which match findWidgetProvider returns first.
        for (UserHandle userHandle : userHandles) {
            providers.addAll(appWidgetManager.getInstalledProvidersForProfile(userHandle));
        }
        return providers;
    }

    public static ArrayList getAppWidgetsForPackage(Context context, String pkg) {
        ArrayList providers = new ArrayList();
        // A null context or an empty package name gives an empty list; otherwise the package's
        // providers from every user profile are concatenated.
        if (context == null) {
            return providers;
        }
        if (TextUtils.isEmpty(pkg)) {
            return providers;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        List<UserHandle> userHandles = UserProfileProvider.getInstance(context).getUserProfiles();
        for (UserHandle userHandle : userHandles) {
            providers.addAll(appWidgetManager.getInstalledProvidersForPackage(pkg, userHandle));
        }
        return providers;
    }

    /**
     * 获取应用的图标
     *
     * @param packageName    包名
     * @param packageManager
     * @return 应用的图标
     */
    public static Drawable getAppIcon(String packageName, PackageManager packageManager) {
        if (TextUtils.isEmpty(packageName) || packageManager == null) {
            return null;
        }
        try {
            // The first launcher activity's icon for the current user is preferred; a missing
            // service, an empty list or an exception falls through to PackageManager, and null
            // comes back only when that fails too.
            LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (launcherApps != null) {
                List<LauncherActivityInfo> activityList = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
                if (activityList != null && !activityList.isEmpty()) {
                    return activityList.get(0).getIcon(0);
                }
            }
        } catch (Exception e) {
        }
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取应用的名称
     *
     * @param packageName    包名
     * @param packageManager
     * @return 应用的名称
     */
    public static String getAppLabel(String packageName, PackageManager packageManager) {
        if (TextUtils.isEmpty(packageName) || packageManager == null) {
            // Invalid input still yields a non-null string: null gives "", and a name with a null
            // PackageManager gives the name itself.
            return packageName != null ? packageName : "";
        }
        try {
            LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            if (launcherApps != null) {
                List<LauncherActivityInfo> activityList = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
                if (activityList != null && !activityList.isEmpty()) {
                    CharSequence label = activityList.get(0).getLabel();
                    if (label != null) {
                        return label.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        // The second fallback is the application's own label; if that also fails the package name
        // is returned, which is non-empty at this point, so the method never returns null.
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            CharSequence sequence = info.loadLabel(packageManager);
            if (sequence != null) {
                return sequence.toString();
            }
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 根据主activity列表和指定的className 返回className对应的activity lanucher信息
     *
     * @param className  activity类名
     * @param activities 主activity列表
     * @return 匹配的activity，找不到时返回第一个
     */
    public static LauncherActivityInfo findLauncherActivity(String className, List<LauncherActivityInfo> activities) {
        // The list must be non-empty: both the null-name path and the no-match path take element
        // 0, which throws on an empty list; getResolveLabel checks this before calling.
        if (className == null) {
            return activities.get(0);
        }
        for (LauncherActivityInfo waiting : activities) {
            // Entries without a component are skipped rather than matched.
            if (waiting.getComponentName() == null) {
                continue;
            }
            if (className.equals(waiting.getComponentName().getClassName())) {
                return waiting;
            }
        }
        return activities.get(0);
    }

    /**
     * 获取ResolveInfo对应的应用名称
     */
    public static String getResolveLabel(ResolveInfo info, PackageManager packageManager) {
        String label = "";
        if (info == null || packageManager == null) {
            return label;
        }
        try {
            if (info.activityInfo != null) {
                String packageName = info.activityInfo.packageName;
                String activityName = info.activityInfo.name;
                // Prefers the label of the launcher activity whose class matches the resolved
                // activity, or of the first launcher activity when none matches.
                LauncherApps launcherApps = (LauncherApps) PAApplication.instance.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                if (launcherApps != null) {
                    List<LauncherActivityInfo> activityList = launcherApps.getActivityList(packageName, android.os.Process.myUserHandle());
                    if (activityList != null && !activityList.isEmpty()) {
                        LauncherActivityInfo launchActivityInfo = findLauncherActivity(activityName, activityList);
                        if (launchActivityInfo != null) {
                            CharSequence sequence = launchActivityInfo.getLabel();
                            if (sequence != null) {
                                return sequence.toString();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The fallback to the ResolveInfo's own label runs outside the try, so an exception from
        // loadLabel reaches the caller; a null label gives "".
        CharSequence sequence = info.loadLabel(packageManager);
        if (sequence != null) {
            return sequence.toString();
        }
        return label;
    }
}
