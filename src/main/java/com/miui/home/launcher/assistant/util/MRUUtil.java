/*
 * Builds the list of recently used items and opens quick apps from it. getMRU takes raw entries
 * from ShortCutsRequest and keeps two kinds: quick-app entries matched to a row of the history
 * content provider, and shortcut entries whose function is installed and not already in the user's
 * function list. fillHistories then cuts or pads that list to a fixed length. The start methods
 * turn a package name or URI into an ACTION_VIEW intent and launch it, logging failures instead of
 * throwing. Version checks on the host package gate history and broadcast support, and
 * getRpkVersionCode reads a card app's version, using sentinel codes for failures.
 */
package com.miui.home.launcher.assistant.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.module.model.QuickAppHistoryBean;
import com.miui.home.launcher.assistant.request.ShortCutsRequest;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.ShortCutsHelper;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.hapjs.card.api.AppInfo;
import org.hapjs.card.sdk.CardClient;
import org.json.JSONObject;

public class MRUUtil {
    private static final String TAG = "MRUUtil";
    public static final String URL_PARAM_RECOMMOND =
            "?__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22recommend%22%7D%7D";
    private static final String CENTER_HAP_URI = "https://hybrid.xiaomi.com/app/%s/Index?";
    private static final String BASE_HAP_URI = "https://hybrid.xiaomi.com/app/%s?";
    private static final String URL_PARAM = "__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22history%22%7D%7D";
    private static final String URL_PARAM_CENTER = "__DSP__=true&__SRC__=%7B%22packageName%22%3A%22com.miui.personalassistant%22%2C%22extra%22%3A%7B%22scene%22%3A%22history%22%7D%2C%22internal%22%3A%7B%22channelId%22%3A%22meng_1441_72_android%22%7D%7D";
    public static final String HAP = "hap://card/";

    /**
     * Positional format for the start offset and page size of a history query.
     */
    public static final String QUERY_HISTORY = "?start=%1$d&size=%2$d";
    public static final String PATH_HISTORY = "history/query";
    public static final String BASE_URI = ContentResolver.SCHEME_CONTENT
            + "://com.miui.hybrid.appPackage/";
    /**
     * This and URI_HISTORY_BASE hold the same content URI.
     */
    public static final String URI_GET_HISTORY = BASE_URI + PATH_HISTORY;
    public static final String URI_HISTORY_BASE = BASE_URI + PATH_HISTORY;

    public static final String QUICK_APP_PACKAGE_NAME = "com.miui.hybrid";
    private static final String PACKAGE_HAP_CENTER = "com.miui.quickappCenter";

    /**
     * Minimum host version codes: the first gates history support, the second the card-show
     * broadcast.
     */
    public static final int MIN_VERSION_CODE_1 = 10400201;
    public static final int MIN_VERSION_CODE_2 = 10500001;
    public static final String COLUMN_APP_NAME = "appName";
    public static final String COLUMN_PKG_NAME = "appPackageName";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_ICON_URI = "iconUri";
    public static final String COLUMN_LAUNCH_URI = "launchUri";
    /**
     * Length of the list fillHistories returns, counting null padding.
     */
    public static final int MAX_DISPLAY_COUNT = 5;
    public static final int MAX_HISTORIES_COUNT = 6;
    private static final String ACTION_HISTORY_CARD_SHOW = "com.miui.hybrid.action.HISTORY_CARD_SHOW";
    public static final String PREF_HISTORY_CARD_SHOW_SEND = "history_card_show_send";

    private static final String HYBRID_URI_PARAMS_DSP = "__DSP__";
    private static final String HYBRID_URI_PARAMS_SRC = "__SRC__";


    private MRUUtil() {
    }

    /**
     * Returns null for a null context or when the request gives no data. Otherwise it returns a
     * new list in request order that holds only entries passing their checks, each with its
     * history bean or function attached. Entries that are neither quick apps nor shortcuts are
     * dropped.
     */
    public static List<MRUResponse.Bean> getMRU(Context context) {
        PALog.i(TAG, "getMRU");
        if (context == null) {
            return null;
        }
        List<MRUResponse.Bean> data = ShortCutsRequest.reqMru(context);
        if (data == null) {
            return null;
        }

        List<MRUResponse.Bean> newData = new ArrayList<>();
        List<QuickAppHistoryBean> quickAppHistories = null;
        List<FunctionLaunch> userFuncs = null;
        boolean historyFLoaded = false;
        boolean userFuncFLoaded = false;
        for (MRUResponse.Bean bean : data) {
            if (bean == null) {
                continue;
            }
            if (bean.isQuickApp()) {
                String pkgName = bean.getPackageName();
                // The history provider is queried at most once per call, on the first quick-app
                // entry; if that query gives null, every quick-app entry in this call is skipped.
                if (!historyFLoaded) {
                    quickAppHistories = getQuickAppHistory(context);
                    historyFLoaded = true;
                }
                if (quickAppHistories == null) {
                    continue;
                }
                // Matches by exact package name; an entry with no history row is dropped.
                QuickAppHistoryBean bean1 = getQuickAppForHistory(quickAppHistories, pkgName);
                if (bean1 == null) {
                    continue;
                }
                bean.setQuickAppHistoryBean(bean1);
                newData.add(bean);
            } else if (bean.isShortcut()) {
                int shortcutId = bean.getShortcutId();
                // A shortcut is kept only if its id resolves to a function, that function is
                // installed, and no entry in the user's list has the same getId.
                FunctionLaunch functionLaunch = ShortCutsHelper.getInstance()
                        .findFunctionById(context, String.valueOf(shortcutId));
                if (functionLaunch == null) {
                    continue;
                }
                // The user's function list is loaded once per call, and only after the first
                // shortcut that resolves.
                if (!userFuncFLoaded) {
                    userFuncs = ShortCutsHelper.getInstance().getUserFuncList(context);
                    userFuncFLoaded = true;
                }
                boolean isOpen = false;
                if (userFuncs != null) {
                    for (FunctionLaunch f : userFuncs) {
                        if (f == null) {
                            continue;
                        }
                        if (TextUtils.equals(functionLaunch.getId(), f.getId())) {
                            isOpen = true;
                            break;
                        }
                    }
                }
                if (!isOpen && functionLaunch.isInstalled(context)) {
                    bean.setFunctionLaunch(functionLaunch);
                    newData.add(bean);
                }
            }
        }
        return newData;
    }

    private static List<QuickAppHistoryBean> getQuickAppHistory(Context context) {
        ContentProviderClient providerClient = null;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(MRUUtil.URI_GET_HISTORY);
            // An unstable client keeps this process alive if the provider's process dies. Any
            // exception in this block is logged and gives null.
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = providerClient.query(uri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            List<QuickAppHistoryBean> hisotries = new ArrayList<>();
            while (cursor.moveToNext()) {
                QuickAppHistoryBean bean = new QuickAppHistoryBean();
                String pkgName = cursor
                        .getString(cursor.getColumnIndex(MRUUtil.COLUMN_PKG_NAME));
                PALog.d(TAG, "getQuickAppHistory pkg = " + pkgName);
                // Hidden packages are skipped before the other columns are read, so they never
                // reach the result.
                if (isPkgHide(pkgName)) {
                    continue;
                }
                String appName = cursor
                        .getString(cursor.getColumnIndex(MRUUtil.COLUMN_APP_NAME));
                String icon = cursor
                        .getString(cursor.getColumnIndex(MRUUtil.COLUMN_ICON_URI));
                bean.setAppPackageName(pkgName);
                bean.setAppName(appName);
                bean.setIconUri(icon);
                // The launch URI column is optional. When it is present, its value is rewritten by
                // parseLaunchUri, which yields null if rewriting fails.
                int launchIndex
                        = cursor.getColumnIndex(MRUUtil.COLUMN_LAUNCH_URI);
                if (launchIndex != -1) {
                    String launchUri
                            = cursor.getString(launchIndex);
                    bean.setLaunchUri(parseLaunchUri(launchUri));
                }
                hisotries.add(bean);
            }
            PALog.i(TAG, "getHistories size = " + hisotries.size());
            return hisotries;
        } catch (Exception e) {
            PALog.e(TAG, "getHistories " + e.toString(), e);
        } finally {
            // Cursor and client are closed on every path, including the early null-cursor return
            // and exceptions.
            IOUtils.closeQuietly(cursor);
            IOUtils.closeProviderClientQuietly(providerClient);
        }
        return null;
    }

    /**
     * Exactly two package names are excluded from the history list.
     */
    private static boolean isPkgHide(String pkg) {
        return PACKAGE_HAP_CENTER.equals(pkg) || "com.miui.quickapp.smarttravel".equals(pkg);
    }

    private static QuickAppHistoryBean getQuickAppForHistory(List<QuickAppHistoryBean> histories,
            String pkg) {
        if (histories == null || TextUtils.isEmpty(pkg)) {
            return null;
        }
        for (QuickAppHistoryBean bean : histories) {
            if (bean == null) {
                continue;
            }
            if (TextUtils.equals(bean.getAppPackageName(), pkg)) {
                return bean;
            }
        }
        return null;
    }

    public static boolean isSupportHistory(Context context) {
        return Util.getAppVersionCode(context, QUICK_APP_PACKAGE_NAME) >= MIN_VERSION_CODE_1;
    }

    public static boolean supportCardShowBroadcast(Context context) {
        return Util.getAppVersionCode(context, QUICK_APP_PACKAGE_NAME) >= MIN_VERSION_CODE_2;
    }

    public static void sendCardShowBroadcast(Context context) {
        // The intent is limited to the host package, so only that app receives it.
        Intent intent = new Intent(ACTION_HISTORY_CARD_SHOW);
        intent.setPackage(QUICK_APP_PACKAGE_NAME);
        context.sendBroadcast(intent);
        PALog.d(TAG, "sendCardShowBroadcast");
    }


    /**
     * Uses the center template, which points at an Index path, with its own parameter string.
     */
    public static void startQuickAppCenter(Context context) {
        if (context == null) {
            return;
        }
        try {
            Util.startActivityNewTask(context, getQuickAppIntent(jointQuickAppUri(CENTER_HAP_URI, PACKAGE_HAP_CENTER, URL_PARAM_CENTER)));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppCenter ", e);
        }
    }

    public static void startQuickAppByPkgName(Context context, String pkg) {
        if (context == null || TextUtils.isEmpty(pkg)) {
            return;
        }
        PALog.i(TAG, "startQuickAppByPkgName " + pkg);
        try {
            Util.startActivityNewTask(context, getQuickAppIntent(jointQuickAppUri(BASE_HAP_URI, pkg, URL_PARAM)));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppByPkgName ", e);
        }
    }

    public static void startQuickAppByUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }
        PALog.i(TAG, "startQuickAppByUri");
        try {
            Util.startActivityNewTask(context, getQuickAppIntent(uri));
        } catch (Exception e) {
            PALog.e(TAG, "startQuickAppByPkgName ", e);
        }
    }

    /**
     * ACTION_VIEW with the given URI as data and the default category; the URI is not checked
     * here.
     */
    public static Intent getQuickAppIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Fills the single %s in baseUrl with the package name and appends param. Both templates end
     * in '?', so param becomes the query string; for example, BASE_HAP_URI with "com.example.app"
     * yields ".../app/com.example.app?" followed by URL_PARAM.
     */
    public static String jointQuickAppUri(String baseUrl, String pkg, String param) {
        return String.format(baseUrl, pkg) + param;
    }

    /**
     * Returns exactly MAX_DISPLAY_COUNT slots: extra items are cut and missing ones filled with
     * null, so callers can bind fixed positions. Example: two beans give [a, b, null, null, null];
     * seven give their first five. Null input returns null.
     */
    public static List<MRUResponse.Bean> fillHistories(List<MRUResponse.Bean> rawData) {
        if (rawData == null) {
            return null;
        }
        PALog.d(TAG, "updateMRUData rawData size = " + rawData.size());
        List<MRUResponse.Bean> dataWithPadding = new ArrayList<>();

        for (int i = 0; i < Math.min(rawData.size(), MAX_DISPLAY_COUNT); i++) {
            dataWithPadding.add(rawData.get(i));
        }

        for (int i = dataWithPadding.size(); i < MAX_DISPLAY_COUNT; i++) {
            dataWithPadding.add(null);
        }
        PALog.d(TAG, "updateMRUData dataWithPadding size = " + dataWithPadding.size());
        return dataWithPadding;
    }

    private static String parseLaunchUri(String uri) {
        try {
            if (TextUtils.isEmpty(uri)) {
                return null;
            }
            Uri parsedUri = Uri.parse(uri);
            String srcParams = parsedUri.getQueryParameter(HYBRID_URI_PARAMS_SRC);
            JSONObject object = new JSONObject(srcParams);
            object.put("packageName", "com.miui.personalassistant");
            // The pattern matches "__SRC__=" and everything up to the next '&'.
            String newParam = uri.replaceAll("(" + HYBRID_URI_PARAMS_SRC + "=[^&]*)",
                    Uri.encode(HYBRID_URI_PARAMS_SRC) + "="
                            + Uri.encode(object.toString()))
                    + "&" + HYBRID_URI_PARAMS_DSP + "=true";
            return newParam;
        } catch (Exception e) {
            PALog.e(TAG, "parseLaunchUri", e);
        }
        return null;
    }


    /**
     * 快应用卡片区域逻辑
     */
    public static int getRpkVersionCode(CardClient cardClient, String packageName) {
        // Return codes: 0 for a null client or empty package, -1 when the client has no info for
        // the package, -2 when the lookup throws anything, and otherwise the app's version code.
        if (cardClient == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }
        int versionCode;
        try {
            AppInfo info = cardClient.getAppInfo(packageName);
            if (info == null) {
                versionCode = -1;
            } else {
                versionCode = info.getVersionCode();
            }
        } catch (Throwable e) {
            versionCode = -2;
            PALog.e(TAG, "getRpkVersion: failed, " + e.getMessage());
        }
        return versionCode;
    }
}
