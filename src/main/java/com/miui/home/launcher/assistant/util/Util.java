/*
 * Static helpers shared across the assistant: package-manager lookups for icon, label, version and
 * install state; activity launches from intents or intent URIs, with a fallback to a plain VIEW
 * intent; stream and view conversions; and storage of card order and card configuration lists.
 * Card order is written as a JSON array of objects that each hold a prefKey field, stored through
 * AssistantContentStorage with the current time. It is read back by getDataFromDb, which decrypts
 * a row's data using the row timestamp and the table name. The ...FromStr parsers then turn that
 * JSON into a key list. Many methods catch and log their own failures and return null, 0, false or
 * an empty list instead of throwing.
 */
package com.miui.home.launcher.assistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.CardConfig;
import com.miui.personalassistant.setting.ipc.ServiceSettingConst;
import com.miui.personalassistant.stock.home.HomeActivity;
import com.miui.personalassistant.ui.CommonSettingDetailActivity;
import com.miui.personalassistant.util.CloudServiceUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miui.content.res.IconCustomizer;
import miui.os.SystemProperties;
import miui.securityspace.XSpaceUserHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * Key under which each card entry stores its identifier in saved order arrays;
     * getStickyOrderFromStr and upgradeStickyKey use the same literal "prefKey".
     */
    public final static String FIELD_PREFKEY = "prefKey";

    private static final String TAG = "Util";

    /**
     * Format string for a store details URI; openInMarket substitutes the package name for %s.
     */
    private static final String MIMARKET_APP_DETAIL =
            "market://details?id=%s&ref=personalassistant&back=true";

    private Util() {
    }

    /**
     * Loads the icon through the package's ApplicationInfo; returns null when the package is not
     * installed, so callers must handle a missing icon.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return null;
            }
            return appInfo.loadIcon(manager);
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "getAppIcon NameNotFound " + packageName);
        }
        return null;
    }

    /**
     * Same lookup as getAppIcon but loads the label; returns null for an unknown package instead
     * of throwing.
     */
    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return appInfo.loadLabel(manager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "getAppName NameNotFound " + packageName);
            return null;
        }
    }

    /**
     * Formats one byte as two lowercase hex digits, treating it as unsigned.
     */
    private static String byte2Hex(byte b) {
        StringBuilder sb = new StringBuilder();

        int value = b;
        if (b < 0) {
            // For negative bytes, masking the low seven bits and adding 128 gives the unsigned
            // value: -1 gives 127 + 128 = 255, printed as "ff".
            value = 128 + (b & 0x7f);
        }
        // Pads single-digit values, so 10 becomes "0a" rather than "a".
        sb.append(value < 16 ? "0" : "");
        sb.append(Integer.toHexString(value).toLowerCase());

        return sb.toString();
    }

    /**
     * Returns 0 when the package is not found, so 0 stands for both an unknown and an absent
     * package.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    packageName, PackageManager.GET_META_DATA);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "getVersionCode NameNotFound " + packageName);
        }
        return 0;
    }

    /**
     * A null or empty name returns false before the package manager is queried; a missing package
     * is logged and also reported as false.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            PALog.e(TAG, "isInstalled NameNotFound " + pkgName);
            return false;
        }
    }

    /**
     * With isXSpace set, the check goes to XSpaceUserHandle for that user space instead of the
     * current user's package manager.
     */
    public static boolean isInstalled(Context context, String packageName,
                                      boolean isXSpace) {
        if (!isXSpace)
            return isInstalled(context, packageName);
        else
            return XSpaceUserHandle.isAppInXSpace(context, packageName);
    }

    /**
     * This switch and the test switch below are read through RemotePrefUtil and default to false
     * when the key was never written.
     */
    public static boolean isDebugSupport(Context context) {
        return RemotePrefUtil.getBoolean(context, "pref_key_debug", false);
    }

    public static boolean isTestSupport(Context context) {
        return RemotePrefUtil.getBoolean(context, "pref_key_test", false);
    }

    /**
     * On Lollipop and later, brings the first of this app's own tasks (getAppTasks lists only the
     * caller's tasks) to the front; on older releases it does nothing.
     */
    public static void backHome(Context activityContext) {
        ActivityManager am = (ActivityManager) activityContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        final int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.AppTask> appTasks = am.getAppTasks();
            if (appTasks != null && appTasks.size() > 0) {
                appTasks.get(0).moveToFront();
            }
        }
    }

    /**
     * Returns null for resource id 0 instead of asking Resources for an invalid id.
     */
    public static Drawable getLabelView(Context context, int icon) {
        Drawable label = null;
        Resources res = context.getResources();
        if (icon != 0) {
            label = res.getDrawable(icon);
        }
        return label;
    }

    /**
     * Starts the package's launcher activity in a fresh task; CLEAR_TASK discards activities
     * already in that task so the app opens at its entry screen. A null context or empty name
     * returns silently.
     */
    public static void startAppByPackageName(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName) || context == null) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager
                    .getLaunchIntentForPackage(packageName);

            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            } else {
                // The package has no launchable activity, so the user sees a toast instead of an
                // exception.
                ToastUtil.show(context, "no found");
            }
        } catch (Exception e) {
            PALog.e(TAG, "startAppByPackageName " + e.getMessage());
        }
    }

    /**
     * Returns true once an activity was started, and false for empty input or when startActivity
     * throws.
     */
    public static boolean startActivityByUriClearTop(Context context, String intentUri) {
        if (TextUtils.isEmpty(intentUri) || context == null) {
            return false;
        }
        Intent intent;
        try {
            // Flags 0 parse the string in intent: URI form; a parse failure leaves intent null and
            // shows a toast.
            intent = Intent.parseUri(intentUri, 0);
        } catch (URISyntaxException e) {
            intent = null;
            ToastUtil.show(context, "no data");
        }
        boolean canResolve = IntentUtil.canResolveIntent(context, intent);
        try {
            if (canResolve) {
                // setFlags replaces any flags carried in the URI, so only CLEAR_TOP and NEW_TASK
                // apply.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            } else {
                // When the parsed intent has no handler, the raw string is retried as a plain VIEW
                // URI, for example an http link that any browser can open.
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(intentUri));
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
            return true;
        } catch (Exception e) {
            PALog.e(TAG, "startActivityByUriClearTop " + e.getMessage());
            return false;
        }
    }

    /**
     * Overload with no package restriction; the callee logs its own failures, and this catch
     * covers anything that still escapes it.
     */
    public static void startActivityNoHistory(Context context, String intentUri) {
        try {
            startActivityNoHistory(context, intentUri, null);
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNoHistory", e);
        }
    }

    /**
     * Adds NEW_TASK to the caller's own intent object, so the caller sees the change afterwards;
     * NEW_TASK is needed when the context is not an Activity.
     */
    public static void startActivityNewTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewTask", e);
        }
    }

    public static void startActivityNewClearTask(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewClearTask", e);
        }
    }

    /**
     * Zero enter and exit animation resources make the transition instant; the intent also gets
     * NEW_TASK and CLEAR_TASK.
     */
    public static void startActivityWithoutAnim(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 0, 0).toBundle());
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNewTask", e);
        }
    }

    /**
     * Failures are logged and not rethrown, so the caller gets no signal that the launch failed.
     */
    public static void startActivtyForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            PALog.e(TAG, "startActivtyForResult", e);
        }
    }

    /**
     * Same flow as startActivityByUriClearTop, but with NO_HISTORY, so the started activity is
     * dropped from the back stack once the user leaves it.
     */
    public static void startActivityNoHistory(Context context, String intentUri, String packageName) {
        if (TextUtils.isEmpty(intentUri) || context == null) {
            return;
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(intentUri, 0);
            // The package restriction applies only to the parsed intent; the VIEW fallback below
            // is not restricted.
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
        } catch (URISyntaxException e) {
            PALog.e(TAG, "startActivityNoHistory ", e);
        }
        boolean canResolve = IntentUtil.canResolveIntent(context, intent);
        try {
            if (canResolve) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(intentUri));
                intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }
        } catch (Exception e) {
            PALog.e(TAG, "startActivityNoHistory ", e);
        }
    }

    /**
     * Unchecked cast: the element type is inferred from the assignment, and a mismatch shows up as
     * ClassCastException at the call site, not here.
     */
    @SuppressWarnings("unchecked")
    public static <E extends View> E findViewById(View view, int id) {
        return (E) view.findViewById(id);
    }

    /**
     * Reads line by line with the platform default charset and appends "\n" after every line, so
     * "a\r\nb" becomes "a\nb\n". Both the reader and the stream are closed; on IOException the
     * text read so far is returned.
     */
    public static String inputStream2String(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            PALog.e(TAG, "IOException", e);
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(is);
        }
        return sb.toString();
    }

    /**
     * Applies the theme's icon styling to a drawable resource; returns null if loading or styling
     * throws.
     */
    public static Drawable getIconWithThemeStyle(Context context, int resId) {
        Drawable result = null;
        try {
            Drawable src = context.getResources().getDrawable(resId);
            result = IconCustomizer.generateIconStyleDrawable(src);
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        }
        return result;
    }

    /**
     * Serializes the keys in order as [{"prefKey":"a"},{"prefKey":"b"}] and stores them as one row
     * stamped with the current time. Returns the storage insert result, or false if anything
     * throws, including a null list.
     */
    public static boolean saveCardOrder(Context context, List<String> prefSettings) {
        try {
            JSONArray cards = new JSONArray();
            for (String prefKey : prefSettings) {
                JSONObject settingsObject = new JSONObject();
                settingsObject.put(FIELD_PREFKEY, prefKey);
                cards.put(settingsObject);
            }
            return (AssistantContentStorage.getInstance(context).insert("com.miui.personalassistant.SETTINGS_ORDER_V10",
                    "0", "", System.currentTimeMillis(), cards.toString(), true));
        } catch (Exception e) {
            PALog.e(TAG, "saveCardOrder", e);
            return false;
        }
    }

    /**
     * Returns an empty list, never null, when nothing is stored or decoding fails.
     */
    public static ArrayList<String> getCardOrder(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // getDataFromDb swallows its own errors and returns null, which getCardOrderFromStr
            // turns into an empty list.
            String result = getDataFromDb(context, "com.miui.personalassistant.SETTINGS_ORDER_V10");
            PALog.i(TAG, "getCardOrder = " + result);
            return getCardOrderFromStr(result);
        } catch (Exception e) {
            PALog.e(TAG, "getCardOrder Exception:" + e.getMessage());
            PALog.d(TAG, "getCardOrder list:" + list.toString());
            return list;
        }
    }

    /**
     * Same read path as getCardOrder, but against the sticky-order table.
     */
    @Deprecated
    public static ArrayList<String> getCardStickyOrder(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            String result = getDataFromDb(context, "com.miui.personalassistant.CARD_STICKY_ORDER");
            PALog.i(TAG, "getCardStickyOrder = " + result);
            return getStickyOrderFromStr(result);
        } catch (Exception e) {
            PALog.e(TAG, "getCardStickyOrder Exception:" + e.getMessage());
            PALog.d(TAG, "getCardStickyOrder list:" + list.toString());
            return list;
        }
    }

    /**
     * Keeps non-empty prefKey values in array order, so objects without the field are skipped. An
     * unparsable string gives an empty list; a non-object element stops parsing and keeps the keys
     * collected before it.
     */
    private static ArrayList<String> getStickyOrderFromStr(String orderStr) {
        ArrayList<String> orders = new ArrayList<String>();
        if (!TextUtils.isEmpty(orderStr)) {
            JSONArray list;
            try {
                list = new JSONArray(orderStr);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    String key = item.optString("prefKey");
                    if (!TextUtils.isEmpty(key)) { // ensure key is not empty
                        orders.add(key);
                    }
                }
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
        return orders;
    }

    /**
     * Keys that fail to serialize are logged and dropped, and the rest keep their order.
     */
    @Deprecated
    public static void saveCardStickOrder(Context mAppContext, List<String> list) {
        if (mAppContext == null || list == null) {
            return;
        }
        JSONArray mStickOrders = new JSONArray();
        for (String key : list) {
            try {
                JSONObject stick = new JSONObject();
                stick.put(FIELD_PREFKEY, key);
                mStickOrders.put(stick);
            } catch (JSONException e) {
                PALog.e(TAG, "saveStickOrder failed, newKey " + key, e);
            }
        }
        // The unsync mark for "18" is set directly when isInMinusProcess reports true, and is
        // otherwise requested through TransmissionProvider's service call; either way it is set
        // before the new order is stored.
        if (com.miui.personalassistant.util.Util.isInMinusProcess(mAppContext)) {
            CloudServiceUtil.setUnSync(mAppContext, "18");
        } else {
            TransmissionProvider.getInstance(mAppContext).invokeService(
                    new String[]{"18"},
                    "update_unsync_mark", null, null);
        }
        insertCardStickyOrder(mAppContext, mStickOrders.toString());
    }

    /**
     * Reads the first row of the table and decrypts its data column. Returns null when the row is
     * missing, the data is empty, or any step throws.
     */
    public static String getDataFromDb(Context context, String tableName) {
        String data = null;
        Cursor cursor = null;
        try {
            cursor = AssistantContentStorage.getInstance(context).query(tableName, "");
            String raw = null;
            if (cursor != null && cursor.moveToFirst()) {
                raw = cursor.getString(cursor.getColumnIndex("data"));
            }
            if (!TextUtils.isEmpty(raw)) {
                // The decryption key is the row timestamp followed by the table name's last three
                // characters: timestamp 1000 on "com.miui.personalassistant.CARD_CONFIG" gives
                // "1000FIG".
                String key = tableName.substring(tableName.length() - 3);
                long timeSpan = cursor.getLong(cursor.getColumnIndex("timestamp"));
                data = CryptUtil.decrypt(raw, String.valueOf(timeSpan) + key);
            }
        } catch (Exception e) {
            // query or decryption failure: fall through and return what was decoded so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Same parsing rules as getStickyOrderFromStr, using FIELD_PREFKEY.
     */
    private static ArrayList<String> getCardOrderFromStr(String list) {
        ArrayList<String> keys = new ArrayList<String>();
        if (!TextUtils.isEmpty(list)) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    String key = item.optString(FIELD_PREFKEY);
                    if (!TextUtils.isEmpty(key)) { // ensure key is not empty
                        keys.add(key);
                    }
                }
            } catch (JSONException e) {
                PALog.e(TAG, "JSONException", e);
            }
        }
        return keys;
    }

    @Deprecated
    public static void insertCardStickyOrder(Context appContext, String result) {
        // Stores the string as a single row with the current timestamp, which getDataFromDb later
        // uses to build its decryption key.
        com.miui.home.launcher.assistant.provider.AssistantContentStorage.getInstance(appContext).insert("com.miui.personalassistant.CARD_STICKY_ORDER",
                "0", "", System.currentTimeMillis(), result, true);
    }

    /**
     * Falls back to the original key when ServiceSettingConst returns null, meaning it has no
     * mapping.
     */
    public static String mapKeyOldToNew(String key) {
        String newKey = ServiceSettingConst.mapKeyOldToNew(key);
        return newKey != null ? newKey : key;
    }

    public static void insertCardConfigs(Context appContext, String result) {
        com.miui.home.launcher.assistant.provider.AssistantContentStorage.getInstance(appContext).insert("com.miui.personalassistant.CARD_CONFIG",
                "0", "", System.currentTimeMillis(), result, true);
    }

    /**
     * Rewrites each entry's prefKey through mapKeyOldToNew. Empty input comes back unchanged, and
     * an unparsable or empty array gives null, so "[]" becomes null. When no key changed, the
     * original string object is returned without reserializing.
     */
    public static String upgradeStickyKey(String orderStr) {
        if (TextUtils.isEmpty(orderStr)) { // ensure orderStr is not null
            PALog.i(TAG, "upgradeStickyKey: order string empty");
            return orderStr;
        }
        PALog.i(TAG, "upgradeStickyKey: old order " + orderStr);

        JSONArray jArr = null;
        try {
            jArr = new JSONArray(orderStr);
        } catch (Exception e) {
            PALog.e(TAG, "upgradeStickyKey: parseArray failed, " + e.getMessage());
        }
        if (jArr == null || jArr.length() == 0) {
            PALog.i(TAG, "upgradeStickyKey: order string isn't null, but array empty");
            return null;
        }
        boolean keyChanged = false;
        // An element that is not an object is logged and skipped, and the remaining entries are
        // still converted.
        for (int i = 0; i < jArr.length(); i++){
            String key = null;
            try {
                JSONObject jObj = jArr.getJSONObject(i);
                key = jObj.optString("prefKey");
                String newKey = mapKeyOldToNew(key);
                if (!key.equals(newKey)) {
                    keyChanged = true;
                    jObj.put("prefKey", newKey);
                }
            } catch (JSONException e) {
                PALog.e(TAG, "upgradeStickyKey: convert key " + key + " failed, " + e.getMessage());
            }
        }
        if (keyChanged) {
            orderStr = jArr.toString();
        }
        return orderStr;
    }

    /**
     * fastjson maps each element of the decrypted array to a CardConfig.Card.
     */
    public static List<CardConfig.Card> getCardConfigs(Context context) {
        String configs =
                getDataFromDb(context, "com.miui.personalassistant.CARD_CONFIG");
        return JSON.parseArray(configs, CardConfig.Card.class);
    }

    /**
     * Implicit broadcast whose receivers see isFromSetting set to true.
     */
    public static void sendUpdateScreenBroadcast(Context paramContext) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("isFromSetting", true);
        paramContext.sendBroadcast(intent);
    }

    /**
     * Draws the view at its current size. A view that has not been laid out has width or height 0,
     * for which Bitmap.createBitmap throws IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static void openInMarket(Context context, String packageName) {
        if (context != null && !TextUtils.isEmpty(packageName)) {
            String url = String.format(MIMARKET_APP_DETAIL, packageName);
            Intent goToMarket = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(goToMarket);
        }
    }

    /**
     * setPackage pins the intent to one app, so it resolves only if that app is installed and no
     * other browser is offered.
     */
    public static void openInBrowser(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intentOpenUrl = new Intent(Intent.ACTION_VIEW);
            intentOpenUrl.setData(Uri.parse(url));
            intentOpenUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intentOpenUrl.setPackage("com.android.browser");
            context.startActivity(intentOpenUrl);
        }
    }

    /**
     * Opens the activity registered for the CARDSET action and passes whether the clock sits on a
     * light background.
     */
    public static void gotoSettingActivity(Context context, boolean hasLightBgForClock) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("com.miui.personalassistant.CARDSET");
        intent.putExtra("hasLightBgForClock", hasLightBgForClock);
        context.startActivity(intent);
    }

    public static void gotoCardSettingActivity(
            Context context, String prefKey, boolean hasLightBg, boolean isFromServiceSetting) {
        gotoCardSettingActivity(context, prefKey, hasLightBg, isFromServiceSetting, null);
    }

    /**
     * The key picks a destination: "stock" opens HomeActivity, "sports" an intent with action
     * sportsassistant.action.fav, "course" and "step" return without starting anything, and any
     * other key opens CommonSettingDetailActivity for that key.
     */
    public static void gotoCardSettingActivity(
            Context context, String prefKey, boolean hasLightBg, boolean isFromServiceSetting, Intent extraIntent) {
        if (context == null || prefKey == null) {
            return;
        }

        int dest = -1;
        switch (prefKey) {
            case "stock":
                dest = 0;
                break;

            case "sports":
                dest = 1;
                break;

            case "course":
                dest = 2;
                break;

            case "step":
                dest = 3;
                break;
        }

        Intent jumpIntent = null;
        // The source label tells the destination whether it was opened from service settings or
        // from a card menu.
        String source = "card_setting_activity";
        switch (dest) {
            case 0:
                jumpIntent = HomeActivity.acquireIntent(isFromServiceSetting ? source : "card_menu_more");
                break;

            case 1:
                jumpIntent = new Intent("sportsassistant.action.fav");
                break;

            case 2:
                return;
            case 3:
                return;

            default:
                jumpIntent = CommonSettingDetailActivity.acquireIntent(isFromServiceSetting ? source : "card_menu_more", prefKey);
        }

        // Copies all extras of extraIntent onto the destination intent.
        if(extraIntent != null){
            jumpIntent.putExtras(extraIntent);
        }

        // Only launches from outside service settings get a cleared new task; from service
        // settings the activity joins the current task.
        if (!isFromServiceSetting) {
            jumpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(jumpIntent);
    }

    /**
     * 获取版本名称
     */
    public static String getMiuiVersionName() {
        return SystemProperties.get("ro.miui.ui.version.name");
    }

    /**
     * 获取国家代码
     */
    public static String getCountryCode() {
        // Takes the first non-empty of three system properties, then the default locale's country
        // as a last resort.
        String countryCode = SystemProperties.get("ro.miui.region", "");

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = SystemProperties.get("ro.product.locale.region", "");
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = SystemProperties.get("persist.sys.country", "");
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }

        return countryCode;
    }
}
