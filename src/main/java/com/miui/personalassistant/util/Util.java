package com.miui.personalassistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miui.personalassistant.setting.ipc.ServiceSettingConst;
import com.miui.personalassistant.utils.AppPackageUtils;
import com.miui.personalassistant.utils.DeviceIds;
import com.miui.personalassistant.utils.IntentUtils2;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older pages' shared helpers: package, activity and intent helpers, device identifiers and
 * their hashes, soft input, dialogs and small text helpers. Where the newer helpers
 * (utils.Util, AppPackageUtils, IntentUtils2, NetworkUtils, CryptUtil) hold the same job, they
 * answer.
 */
public final class Util {

    private static final String TAG = "Util";

    private static final String PA_PACKAGE = "com.miui.personalassistant";

    /** The launcher, whose process hosts the minus screen in the older layout. */
    private static final String HOME_PACKAGE = "com.miui.home";

    public static final String MIUI_VERSION_NAME = SystemProperties.get("ro.miui.ui.version.name", "");
    public static final int MIUI_VERSION_CODE = SystemProperties.getInt("ro.miui.ui.version.code", 0);

    private Util() {
    }

    // ---- CTA (network-use consent)

    /** Whether the CTA SDK may use the network: set by initCtaSdk. */
    public static volatile boolean sCtaSdkGranted;

    public static void initCtaSdk(Context context, boolean agreed) {
        initCtaSdk(context, agreed, 5000L);
    }

    /**
     * Starts the CTA SDK: network use is allowed when the user just agreed or the CTA card is no
     * longer pending. timeoutMs is how long the SDK's first sync may wait.
     */
    public static void initCtaSdk(Context context, boolean agreed, long timeoutMs) {
        sCtaSdkGranted = agreed || !CardStatusUtil.getCardStatus(context, "key_cta");
        Log.i("Util", "initCtaSdk granted=" + sCtaSdkGranted + ", timeout=" + timeoutMs);
    }

    // ---- packages and versions

    public static boolean isInstalled(Context context, String packageName) {
        return AppPackageUtils.isAppInstalled(context, packageName);
    }

    public static boolean isPersonalAssistantExist(Context context) {
        return isInstalled(context, PA_PACKAGE);
    }

    public static String getAppName(Context context, String packageName) {
        return com.miui.personalassistant.utils.Util.getAppName(context, packageName);
    }

    public static Drawable getAppIcon(Context context, String packageName) {
        return AppPackageUtils.getAppIcon(context, packageName);
    }

    public static int getVersionCode(Context context) {
        return AppPackageUtils.getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static int getAppVersionCode(Context context, String packageName) {
        return AppPackageUtils.getVersionCode(context, packageName);
    }

    public static String getAppVersionName(Context context) {
        return AppPackageUtils.getVersionName(context, context.getPackageName());
    }

    public static String getAppVersionName(Context context, String packageName) {
        return AppPackageUtils.getVersionName(context, packageName);
    }

    /** This app's version name and code, e.g. "5.2.1(50201)". */
    public static String getAppInfo(Context context) {
        return getAppVersionName(context) + "(" + getVersionCode(context) + ")";
    }

    public static boolean hasLaunchIntent(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName)
                && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** The package part of a flattened component name ("pkg/.Cls"), or the text itself. */
    public static String getPackageFromComponent(String component) {
        if (TextUtils.isEmpty(component)) {
            return component;
        }
        ComponentName cn = ComponentName.unflattenFromString(component);
        return cn != null ? cn.getPackageName() : component;
    }

    /** Loads the launchable activities in the background and hands them over on the main thread. */
    public static void asyncLoadAllApps(Context context, Callback<List<ResolveInfo>> callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = app.getPackageManager().queryIntentActivities(launcher, 0);
            main.post(() -> callback.onResult(apps));
        });
        executor.shutdown();
    }

    // ---- system state

    /** The system UI version name, e.g. "V12", compared by its number; 0 when equal. */
    public static int miuiVesionCompare(String versionName) {
        return Integer.compare(versionNumber(MIUI_VERSION_NAME), versionNumber(versionName));
    }

    private static int versionNumber(String name) {
        String digits = name == null ? "" : name.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getNetworkClass(Context context) {
        return NetworkUtils.getConnectionType(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isKeyguardSecure(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    /** Whether this code runs in the launcher's process (the minus screen) rather than its own. */
    public static boolean isInMinusProcess(Context context) {
        return HOME_PACKAGE.equals(Application.getProcessName());
    }

    /** Whether the current user is not the owner (a second or secure space). */
    public static boolean isSecureSpace(Context context) {
        return UserHandle.myUserId() != 0;
    }

    public static boolean isSimplifiedChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    // ---- device identifiers

    /** The device IMEI, or "" when the app may not read it. */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            Log.w(TAG, "getIMEI: not permitted");
            return "";
        }
    }

    public static String getMD5Imei(Context context) {
        return digest("MD5", getIMEI(context));
    }

    public static String getSHAImei(Context context) {
        return digest("SHA-1", getIMEI(context));
    }

    /** The first 16 hex digits of the SHA-1 of the IMEI. */
    public static String getSHAImei16(Context context) {
        String sha = getSHAImei(context);
        return sha.length() > 16 ? sha.substring(0, 16) : sha;
    }

    public static String getSHA256Imei(Context context) {
        return digest("SHA-256", getIMEI(context));
    }

    /** The MD5 of each SIM slot's IMEI that can be read. */
    public static ArrayList<String> getMD5ImeiList() {
        ArrayList<String> list = new ArrayList<>();
        Application app = AppGlobals.getInitialApplication();
        TelephonyManager tm = app == null ? null : app.getSystemService(TelephonyManager.class);
        if (tm == null) {
            return list;
        }
        try {
            for (int slot = 0; slot < tm.getActiveModemCount(); slot++) {
                String imei = tm.getImei(slot);
                if (!TextUtils.isEmpty(imei)) {
                    list.add(digest("MD5", imei));
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getMD5ImeiList: not permitted");
        }
        return list;
    }

    /** The device id from the system id provider (see DeviceIds), or "". */
    public static String getMiuiDeviceId() {
        String id = DeviceIds.getDeviceId(AppGlobals.getInitialApplication());
        return id == null ? "" : id;
    }

    /** Lowercase hex digest of the text's UTF-8 bytes; "" for empty text. */
    private static String digest(String algorithm, String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "digest " + algorithm, e);
            return "";
        }
    }

    public static String MD5_32(String text) {
        return CryptUtil.MD5_32(text);
    }

    // ---- activities and intents

    public static void startActivity(Context context, Intent intent) {
        com.miui.personalassistant.utils.Util.startActivity(context, intent);
    }

    public static boolean startActivityNewTask(Context context, Intent intent) {
        return com.miui.personalassistant.utils.Util.startActivityNewTask(context, intent);
    }

    public static boolean startActivityNewClearTask(Context context, Intent intent) {
        return com.miui.personalassistant.utils.Util.startActivityNewClearTask(context, intent);
    }

    public static void startActivtyForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "startActivtyForResult", e);
        }
    }

    /** Starts the parsed intent URI if something handles it, else views it as a plain URI. */
    public static boolean startActivityByUri(Context context, String uri) {
        if (context == null || TextUtils.isEmpty(uri)) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            intent = null;
        }
        if (intent == null || !IntentUtils2.canIntentBeResolved(context, intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startActivityByUri " + e.getMessage());
            return false;
        }
    }

    /** Restarts the package's task from its launch activity; false when it has none. */
    public static boolean startAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "startAppByPackageName " + e.getMessage());
            return false;
        }
    }

    public static void openInMarket(Context context, String packageName) {
        IntentUtils2.openInMarket(context, packageName);
    }

    /** Hands a header-setting change to the page: MINUS_SCREEN_UPDATE carrying args as "_sendHeaderSetting". */
    public static void sendHeaderSettingBroadcast(Context context, android.os.Bundle args) {
        Intent intent = new Intent("miui.intent.action.MINUS_SCREEN_UPDATE");
        intent.putExtra("_sendHeaderSetting", args);
        context.sendBroadcast(intent);
    }

    /** Asks the user to set a screen lock; confirm opens the system's screen-lock setup. */
    public static miui.app.AlertDialog showKeyguardDialog(final Context context, String title, String content,
                                                          String confirm, String cancel) {
        return new miui.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirm, (dialog, which) -> startActivityNewTask(context,
                        new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD)))
                .setNegativeButton(cancel, null)
                .show();
    }

    /** The same screen-lock prompt with the app's texts, returned shown so a page can dismiss it. */
    public static miui.app.AlertDialog showKeyguardDialog(final Context context) {
        return showKeyguardDialog(context,
                context.getString(com.miui.personalassistant.R.string.function_keyguard_dialog_title),
                context.getString(com.miui.personalassistant.R.string.function_keyguard_dialog_content),
                context.getString(com.miui.personalassistant.R.string.function_keyguard_dialog_confirm),
                context.getString(com.miui.personalassistant.R.string.function_keyguard_dialog_cancel));
    }

    /** Asks before opening pkg's page in the store; the store opens only on confirm. */
    public static void showDownloadDialog(final Context context, final String pkg, String title, String content,
                                          String confirm, String cancel) {
        new android.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirm, (dialog, which) -> openInMarket(context, pkg))
                .setNegativeButton(cancel, null)
                .show();
    }

    public static void openInBrowser(Context context, String url) {
        IntentUtils2.openInBrowser(context, url);
    }

    public static void openBugreport(Context context) {
        com.miui.personalassistant.utils.Util.openBugReport(context);
    }

    public static void sendUpdateScreenBroadcast(Context context) {
        com.miui.personalassistant.utils.Util.sendUpdateScreenBroadcast(context);
    }

    // ---- views, dialogs, input

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static void showSoftInput(View view) {
        com.miui.personalassistant.utils.Util.showSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        com.miui.personalassistant.utils.Util.hideSoftInput(view);
    }

    public static void hideSoftInput(Activity activity) {
        com.miui.personalassistant.utils.Util.hideSoftInput(activity);
    }

    public static void dismissQuietly(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.w(TAG, "dismissQuietly", e);
        }
    }

    /** The same for a dialog handed to a click listener. */
    public static void dismissQuietly(android.content.DialogInterface dialog) {
        if (dialog instanceof Dialog) {
            dismissQuietly((Dialog) dialog);
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Detaches the web view from its parent and frees it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /** Sizes a list inside a scrolling page to the height of all its rows. */
    public static void resetListViewHeight(ListView listView) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(lp);
    }

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || text == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    // ---- text and data

    /** Reads the stream as lines, each ending in "\n", and closes it. */
    public static String inputStream2String(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e(TAG, "inputStream2String", e);
        }
        return sb.toString();
    }

    /** The bodies of a multi-part SMS joined in order. */
    public static String buildMessageString(SmsMessage[] messages) {
        StringBuilder sb = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                sb.append(message.getMessageBody());
            }
        }
        return sb.toString();
    }

    public static String toJsonStringQuietly(Object object) {
        try {
            return JsonUtils.gson.toJson(object);
        } catch (RuntimeException e) {
            Log.w(TAG, "toJsonStringQuietly", e);
            return null;
        }
    }

    public static boolean isEmpty(Object object) {
        return com.miui.personalassistant.utils.Util.isEmpty(object);
    }

    public static <E> boolean isEmpty(List<E> list) {
        return com.miui.personalassistant.utils.Util.isEmpty(list);
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return com.miui.personalassistant.utils.Util.isEmpty(map);
    }

    public static <E> boolean nonEmpty(List<E> list) {
        return !isEmpty(list);
    }

    /** Card setting keys: the newer key for an older one, or the key itself. */
    public static String mapKeyOldToNew(String key) {
        String newKey = ServiceSettingConst.mapKeyOldToNew(key);
        return newKey != null ? newKey : key;
    }

    public static String mapKeyNewToOld(String key) {
        String oldKey = ServiceSettingConst.mapKeyNewToOld(key);
        return oldKey != null ? oldKey : key;
    }

    /** Whether the assistant is switched on in the system settings (on unless turned off). */
    public static boolean isOpenPersonalAssistant(Context context) {
        return android.provider.MiuiSettings.System.getBoolean(context.getContentResolver(),
                Constants.Preference.OPEN_PERSONAL_ASSISTANT, true);
    }

    /** A card the cloud switched off (Preference.CARD_STATUS_DISABLE). */
    public static boolean isCardDisable(Context context, String cardKey) {
        return CardStatusUtil.getCardValue(context, cardKey) == Preference.CARD_STATUS_DISABLE;
    }

    public static void setCardDisable(Context context, String cardKey) {
        CardStatusUtil.setCardValue(context, cardKey, Preference.CARD_STATUS_DISABLE);
    }

    public static void setCardDefaultOpen(Context context, String cardKey) {
        CardStatusUtil.setCardValue(context, cardKey, Preference.CARD_STATUS_DEFAULT_OPEN);
    }

    /**
     * The settings page's first order of the app cards (Mi sport, data usage, Duokan, favourite
     * widgets), as the JSON array CardSettingsActivity stores and reads back (SettingItem's form).
     */
    public static String createOrderData(Context context) {
        String[][] cards = {
                {context.getString(com.miui.personalassistant.R.string.mi_sport), "com.xiaomi.hm.health", "key_step"},
                {context.getString(com.miui.personalassistant.R.string.remain_flow), "com.miui.securitycenter", "key_data_usage"},
                {context.getString(com.miui.personalassistant.R.string.duokan_reading), "com.duokan.reader", "key_duokan"},
                {context.getString(com.miui.personalassistant.R.string.widget_fav), "com.miui.personalassistant.favorite", "key_widget_fav"}};
        List<com.miui.personalassistant.model.SettingItem> items = new ArrayList<>();
        for (String[] card : cards) {
            com.miui.personalassistant.model.SettingItem item = new com.miui.personalassistant.model.SettingItem();
            item.setName(card[0]);
            item.setPackageName(card[1]);
            item.setPrefKey(card[2]);
            items.add(item);
        }
        return items.toString();
    }
}
