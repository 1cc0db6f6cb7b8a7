/*
 * Routes a button click from a server pass-through error either to a registered native page or to
 * a URL fallback. handleButtonClick looks up the button's b value in the map from
 * getNativePageMap, builds an Intent through createIntent and buildBundle, and starts it. If no
 * page matches or the launch throws, it calls openUrl when c is non-empty. Subclasses supply the
 * dialog, the page map and the URL handling.
 */
package passthrough;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.personalassistant.utils.WidgetTrackUtils;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.ButtonInfo;
import com.xiaomi.accountsdk.account.serverpassthrougherror.data.ErrorHandleInfo;
import nativepage.NativePageInfo;

import java.util.Map;

public abstract class PassThroughErrorHandler {
    /**
     * When the page's config is null, the Intent carries only the button's parameters. Otherwise
     * it also copies the caller's extras and sets reuse flags.
     */
    public static Intent createIntent(Activity activity, NativePageInfo nativePageInfo, Map map) {
        Class<?> cls;
        WidgetTrackUtils widgetTrackUtils = nativePageInfo.config;
        cls = nativePageInfo.pageClass;
        Bundle buildBundle = buildBundle(map);
        if (widgetTrackUtils == null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtras(buildBundle);
            return intent;
        }
        // Carry over the calling activity's extras and reuse an existing instance of the target page
        Intent intent = new Intent(activity, cls);
        Bundle callerExtras = activity.getIntent().getExtras();
        if (callerExtras != null) {
            // Caller extras go in first, so button parameters with the same key, added next,
            // overwrite them.
            intent.putExtras(callerExtras);
        }
        intent.putExtras(buildBundle);
        // 0x24000000 is FLAG_ACTIVITY_SINGLE_TOP (0x20000000) plus FLAG_ACTIVITY_CLEAR_TOP
        // (0x04000000).
        intent.setFlags(603979776);
        return intent;
    }

    /**
     * Copies entries by runtime type, and a null map yields an empty Bundle. Null values and
     * unlisted types such as Character or nested maps are skipped silently. For example, {"id": 5,
     * "x": 'c'} gives a Bundle holding only int id=5.
     */
    public static Bundle buildBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Integer) {
                    bundle.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    bundle.putLong(key, ((Long) value).longValue());
                } else if (value instanceof Float) {
                    bundle.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Double) {
                    bundle.putDouble(key, ((Double) value).doubleValue());
                } else if (value instanceof int[]) {
                    bundle.putIntArray(key, (int[]) value);
                } else if (value instanceof long[]) {
                    bundle.putLongArray(key, (long[]) value);
                } else if (value instanceof String[]) {
                    bundle.putStringArray(key, (String[]) value);
                } else if (value instanceof boolean[]) {
                    bundle.putBooleanArray(key, (boolean[]) value);
                } else if (value instanceof float[]) {
                    bundle.putFloatArray(key, (float[]) value);
                } else if (value instanceof double[]) {
                    bundle.putDoubleArray(key, (double[]) value);
                }
            }
        }
        return bundle;
    }

    public abstract Dialog createErrorDialog(Activity activity, ErrorHandleInfo errorHandleInfo);

    public abstract Map<String, NativePageInfo> getNativePageMap();

    public final void handleButtonClick(Activity activity, ButtonInfo buttonInfo) {
        String pageKey;
        Map map;
        // Throws NullPointerException at once when buttonInfo is null.
        buttonInfo.getClass();
        // A null or finishing activity makes the click a no-op, including the URL fallback.
        if (activity != null && !activity.isFinishing()) {
            pageKey = buttonInfo.b;
            if (!TextUtils.isEmpty(pageKey)) {
                Map<String, NativePageInfo> nativePageMap = getNativePageMap();
                // A null map, as from the no-op subclass, goes straight to the URL fallback.
                if (nativePageMap != null) {
                    NativePageInfo nativePageInfo = nativePageMap.get(pageKey);
                    if (nativePageInfo != null) {
                        try {
                            map = buttonInfo.d;
                            activity.startActivity(createIntent(activity, nativePageInfo, map));
                            return;
                        } catch (Exception e) {
                            StringBuilder sb = new StringBuilder("jumpToNativePage>>>err:");
                            sb.append(e.getMessage());
                            sb.append("   ");
                            sb.append(buttonInfo);
                            com.xiaomi.accountsdk.utils.AccountLog.log("ServerPassThroughErrorBaseControl", sb.toString());
                        }
                    }
                }
            }
            // Reached when b is empty, no page matches, or the launch threw; openUrl's result is
            // ignored.
            if (!TextUtils.isEmpty(buttonInfo.c)) {
                openUrl(activity, buttonInfo);
            }
        }
    }

    public abstract boolean openUrl(Activity activity, ButtonInfo buttonInfo);
}
