/*
 * Builds and launches intents into the smart-home app and into the assistant's own login and
 * install dialogs. Most launches first check IntentUtil.canResolveIntent, so an unresolvable
 * target is only logged. A static list of open authorization dialogs lets closeAllDialog dismiss
 * them together. Other methods serialize device lists to Base64 parcels, flatten them to strings,
 * compare abnormal-device records and report analytics events. Authorization state combines a
 * stored consent flag with an asynchronous login check over a bound service, and is cached as a
 * "state/date" string that is only valid on the same day.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.MiotItem;
import com.miui.home.launcher.assistant.util.MiotConstants;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ImageUtil;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.TimeUtils;
import com.miui.personalassistant.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.miot.BinderParcel;
import com.xiaomi.miot.DeviceDescInfo;
import com.xiaomi.miot.DeviceInfo;
import com.xiaomi.miot.service.ICallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miui.app.AlertDialog;

public class MiotUtil {
    private static final String TAG = "MiotUtil";
    /**
     * Read once when the class loads. It is true only if the marker file exists at that moment, so
     * creating the file later has no effect until the class loads again.
     */
    public static final boolean DEBUG = new File("/data/system/pa_miot_internal").exists();
    /**
     * Holds the dialogs opened by showAuthDialog that are not yet dismissed. It is created lazily
     * with the first dialog and set back to null whenever it is found empty or after
     * closeAllDialog.
     */
    private static List<DialogInterface> mDialogs;

    private MiotUtil() {}

    public static void startMiotHomePage(Context context) {
        if (context == null) {
            PALog.w(TAG, "startMiotHomePage context null");
            return;
        }
        // Without a connection the user gets a toast and no launch is attempted.
        if (!NetworkUtils.isNetWorkConnected(context)) {
            ToastUtil.show(context, context.getResources().getString(R.string.miot_device_network_error));
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.SmartHomeMainActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("source", 15);
        intent.setFlags(268468224);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startMiotHomePage intent can't resolve");
        }
    }

    /**
     * A null devInfo returns silently. The view must be non-null because its on-screen bounds are
     * read. The state becomes the device_card extra only when it is non-empty.
     */
    public static void startDevicePage(Context context, View view, DeviceInfo devInfo, String state) {
        if (devInfo == null) {
            return;
        }
        if (!NetworkUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, R.string.miot_device_network_error, 0).show();
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.miui10.MIUI10CardActivity"));
        intent.setPackage("com.miui.personalassistant");
        if (!TextUtils.isEmpty(state)) {
            intent.putExtra("device_card", state);
        }
        intent.putExtra("model", devInfo.model);
        intent.putExtra("did", devInfo.did);
        intent.putExtra("device_name", devInfo.deviceName);
        intent.putExtra("from", "miui");
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Passes the view's screen rectangle. For example, a view at (100, 200) that is 300 wide
        // and 150 high yields RectF(100, 200, 400, 350).
        intent.putExtra("view_position", new RectF(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight()));
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startDevicePage intent can't resolve");
        }
    }

    /**
     * Builds the same intent as startAbnormalPage, but from a DeviceInfo. devInfo must be non-null
     * because it is not checked. The timestamp extra is taken fresh on each call.
     */
    public static void startDeviceDetailPage(Context context, DeviceInfo devInfo) {
        Intent intent = new Intent("com.xiaomi.smarthome.action.viewdevice");
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        intent.putExtra("device_id", devInfo.did);
        intent.putExtra("source_tag", "short_cut");
        intent.putExtra("user_model", devInfo.model);
        intent.putExtra("timestamp", System.currentTimeMillis());
        intent.putExtra("from_main_activity", true);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startDevicePage intent can't resolve");
        }
    }

    /**
     * Opens the message center through a deep-link URI handled by the device launcher activity. A
     * null context is logged and ignored.
     */
    public static void startMsgCenter(Context context) {
        if (context == null) {
            PALog.w(TAG, "startMsgCenter context null");
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        intent.setData(Uri.parse("mihome://home.mi.com/message_center"));
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startMsgCenter: intent can't resolve");
        }
    }

    public static void startAbnormalPage(Context context, DeviceDescInfo abnormalInfo) {
        if (abnormalInfo == null || context == null) {
            PALog.w(TAG, "startAbnormalPage: info or context null");
            return;
        }
        Intent intent = new Intent("com.xiaomi.smarthome.action.viewdevice");
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        intent.putExtra("device_id", abnormalInfo.did);
        intent.putExtra("source_tag", "short_cut");
        intent.putExtra("user_model", abnormalInfo.model);
        intent.putExtra("timestamp", System.currentTimeMillis());
        intent.putExtra("from_main_activity", true);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAbnormalPage: intent can't resolve");
        }
    }

    /**
     * Opens the smart-home main screen with request code 7 in its extras. There is no null or
     * network check here.
     */
    public static void startAuthorizing(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.SmartHomeMainActivity"));
        intent.putExtra("com.xiaomi.smarthome.request_code", 7);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAuthorizing: intent can't resolve");
        }
    }

    /**
     * startXiaomiAcount and startInstallMiot target the same dialog action inside the assistant
     * and differ only in the action extra: action_login versus action_install_mihome.
     */
    public static void startXiaomiAcount(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.miui.personalassistant.LOGIN_BLANK_DIALOG");
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("action", "action_login");
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startXiaomiAcount: intent can't resolve");
        }
    }

    /**
     * The callback must be non-null. Its binder is wrapped in a BinderParcel under the extra key
     * so the edit screen can report back through it. The card count and the camera flag are fixed
     * extras.
     */
    public static void startEditDevice(Context context, ICallback.Stub callback) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.miui.CommonDeviceEditActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("show_camera_card", false);
        intent.putExtra("show_card_count", 8);
        intent.setFlags(268468224);
        intent.putExtra("extra", new BinderParcel(callback.asBinder()));
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startEditDevice: intent can't resolve");
        }
    }

    public static void startInstallMiot(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.miui.personalassistant.LOGIN_BLANK_DIALOG");
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("action", "action_install_mihome");
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startInstallMiot: intent can't resolve");
        }
    }

    public static void startAddDevice(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.device.choosedevice.ChooseDeviceActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("from_miui", true);
        intent.putExtra("category", 3);
        intent.setFlags(268468224);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAddDevice: can't resolve intent");
        }
    }

    /**
     * Strings are looked up by resource id in the assistant context from AssistantContext, while
     * the dialog itself is built on the caller's context. One listener serves both buttons, so it
     * must tell them apart by its which argument. A null context shows nothing.
     */
    public static void showAuthDialog(Context context, int title, int message, int cancel, int ok, DialogInterface.OnClickListener listener) {
        if (context == null) {
            return;
        }
        Context pacontext = AssistantContext.getPaContext();
        // The dismiss listener removes the dialog from mDialogs. A dialog closed by any route
        // therefore stops being tracked.
        AlertDialog dialog = new AlertDialog.Builder(context, 8).setTitle(pacontext.getString(title)).setMessage(pacontext.getString(message)).setPositiveButton(pacontext.getString(ok), listener).setNegativeButton(pacontext.getString(cancel), listener).setCancelable(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MiotUtil.removeDialog(dialog);
            }
        }).show();
        // The dialog is added only after show() returns, so only dialogs already on screen are
        // tracked.
        if (mDialogs == null) {
            mDialogs = new LinkedList<>();
        }
        mDialogs.add(dialog);
    }

    /**
     * Returns true only if the dialog was tracked. An empty list is reset to null and reports
     * false.
     */
    public static boolean removeDialog(DialogInterface dialog) {
        if (mDialogs == null || mDialogs.isEmpty()) {
            mDialogs = null;
            return false;
        }
        return mDialogs.remove(dialog);
    }

    /**
     * Dismisses every tracked dialog and then drops the list. A failed dismiss is logged rather
     * than rethrown, so the remaining dialogs are still closed.
     */
    public static void closeAllDialog() {
        if (mDialogs == null || mDialogs.isEmpty()) {
            mDialogs = null;
            return;
        }
        for (DialogInterface dialogInterface : mDialogs) {
            if (dialogInterface != null) {
                try {
                    dialogInterface.dismiss();
                } catch (Exception e) {
                    PALog.e(TAG, "closeAllDialog: dismiss failed.", e);
                }
            }
        }
        mDialogs = null;
    }

    /**
     * Returns true only when the installed smart-home app's version code is at least 62940. The
     * result is logged.
     */
    public static boolean isSupportHomePage(Context context) {
        boolean ret;
        int versionCode = Util.getVersionCode(context, "com.xiaomi.smarthome");
        if (versionCode >= 62940) {
            ret = true;
        } else {
            ret = false;
        }
        PALog.d(TAG, "isSupportHomePage " + ret);
        return ret;
    }

    /**
     * The IR model always gets the local default drawable and never loads iconUrl. For other
     * models, a failure in ImageUtil.display is logged under the caller's logtag instead of
     * propagating.
     */
    public static void setDevIcon(String model, String iconUrl, @DrawableRes int defaultIconId, ImageView imageView, DisplayImageOptions options, String logtag) {
        if (MiotConstants.MODEL_IR.equals(model)) {
            imageView.setImageResource(defaultIconId);
            return;
        }
        try {
            ImageUtil.display(iconUrl, imageView, options);
        } catch (Exception e) {
            PALog.e(logtag, "device iconUrl decode fail", e);
        }
    }

    /**
     * Removes IR-model entries in place from lists of DeviceInfo or DeviceDescInfo, and keeps
     * elements of any other type. It deletes through the iterator so it can remove while walking,
     * which means the list must support removal.
     */
    public static <T> void kickModelIr(List<T> devs) {
        if (devs == null || devs.isEmpty()) {
            return;
        }
        Iterator<T> it = devs.iterator();
        while (it.hasNext()) {
            T dev = it.next();
            if (dev instanceof DeviceInfo) {
                if (MiotConstants.MODEL_IR.equals(((DeviceInfo) dev).model)) {
                    it.remove();
                }
            } else if ((dev instanceof DeviceDescInfo) && MiotConstants.MODEL_IR.equals(((DeviceDescInfo) dev).model)) {
                it.remove();
            }
        }
    }

    /**
     * Two records match only when their types are equal and the type is 1 or 2. Type 2 compares
     * did, prop, time and desc; type 1 compares did and desc. Any other type never matches, even
     * against an identical record.
     */
    public static boolean isSameAbnormal(@NonNull DeviceDescInfo d1, @NonNull DeviceDescInfo d2) {
        if (d1.type != d2.type) {
            return false;
        }
        if (d1.type == 2) {
            if (TextUtils.equals(d1.did, d2.did) && TextUtils.equals(d1.prop, d2.prop) && d1.time == d2.time && TextUtils.equals(d1.desc, d2.desc)) {
                return true;
            }
            return false;
        } else if (d1.type != 1) {
            return false;
        } else {
            if (TextUtils.equals(d1.did, d2.did) && TextUtils.equals(d1.desc, d2.desc)) {
                return true;
            }
            return false;
        }
    }

    /**
     * This is a looser match than isSameAbnormal and ignores desc and time. Type 2 needs the same
     * did and prop, and type 1 only the same did. Other types never match.
     */
    public static boolean isSameDeviceProp(@NonNull DeviceDescInfo d1, @NonNull DeviceDescInfo d2) {
        if (d1.type != d2.type) {
            return false;
        }
        if (d1.type == 2) {
            if (TextUtils.equals(d1.did, d2.did) && TextUtils.equals(d1.prop, d2.prop)) {
                return true;
            }
            return false;
        } else if (d1.type == 1) {
            return TextUtils.equals(d1.did, d2.did);
        } else {
            return false;
        }
    }

    // Restores a device list from a Base64 encoded parcel.
    public static List<DeviceInfo> parseFromString(String dataStr) {
        List<DeviceInfo> list = new ArrayList<>();
        Parcel p = null;
        try {
            // Reverses deviceToBytes. The decoded bytes are unmarshalled into a fresh Parcel,
            // which is rewound to position 0 before readList. readList needs the DeviceInfo class
            // loader to rebuild the elements.
            byte[] buffer = Base64.decode(dataStr, 0);
            p = Parcel.obtain();
            p.setDataCapacity(buffer.length);
            p.unmarshall(buffer, 0, buffer.length);
            p.setDataPosition(0);
            p.readList(list, DeviceInfo.class.getClassLoader());
            if (p != null) {
                p.recycle();
            }
        } catch (Exception e) {
            PALog.e(TAG, "parseFromString: ", e);
            if (p != null) {
                p.recycle();
            }
        } catch (Throwable th) {
            if (p != null) {
                p.recycle();
            }
            throw th;
        }
        return list;
    }

    /**
     * Writes the list into a pooled Parcel and Base64-encodes its raw bytes, the format
     * parseFromString reads back. Returns null if anything throws. The finally block recycles any
     * obtained parcel.
     */
    public static String deviceToBytes(List<DeviceInfo> devs) {
        Parcel p = null;
        try {
            p = Parcel.obtain();
            p.writeList(devs);
            return Base64.encodeToString(p.marshall(), 0);
        } catch (Exception e) {
            return null;
        } finally {
            if (p != null) {
                p.recycle();
            }
        }
    }

    /**
     * Joins each device as name-did-currentStatus-isOnline-showSlideButton, with a comma between
     * entries and none after the last. For example, two devices give
     * "Lamp-1-on-true-false,Fan-2-off-false-true". Null or empty input returns null, not an empty
     * string.
     */
    public static String concatDevInfo(List<DeviceInfo> devices) {
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < devices.size(); i++) {
            DeviceInfo info = devices.get(i);
            builder.append(info.deviceName);
            builder.append("-");
            builder.append(info.did);
            builder.append("-");
            builder.append(info.currentStatus);
            builder.append("-");
            builder.append(info.isOnline);
            builder.append("-");
            builder.append(info.showSlideButton);
            if (i < devices.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Uses the same layout for abnormal records, with six fields per entry: name, did, desc, prop,
     * type and time. Null or empty input returns null.
     */
    public static String concatAbnormalInfo(List<DeviceDescInfo> abnormals) {
        if (abnormals == null || abnormals.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < abnormals.size(); i++) {
            DeviceDescInfo info = abnormals.get(i);
            builder.append(info.deviceName);
            builder.append("-");
            builder.append(info.did);
            builder.append("-");
            builder.append(info.desc);
            builder.append("-");
            builder.append(info.prop);
            builder.append("-");
            builder.append(info.type);
            builder.append("-");
            builder.append(info.time);
            if (i < abnormals.size() - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Maps the dialog type to a card id and name. Only types 0, 3, 4, 5 and 6 are reported; any
     * other type leaves cardId null, and no event is sent.
     */
    public static void trackDialogShow2(Context mContext, String authState, int type, int numOfDev, int extraDevNum, boolean isAuthorized) {
        String cardId = null;
        String cardName = null;
        switch (type) {
            case 0:
                cardId = "10005";
                cardName = "MIOT_DELETE_POP";
                break;
            case 3:
                cardId = "10004";
                cardName = "MIOT_LOGIN_POP";
                break;
            case 4:
                cardId = "10006";
                cardName = "MIOT_INSTALL_POP";
                break;
            case 5:
                cardId = "10007";
                cardName = "MIOT_AUTHORIZE_NEW_POP";
                break;
            case 6:
                cardId = "10008";
                cardName = "MIOT_MIOT_AUTHORIZE_POP";
                break;
        }
        if (cardId != null) {
            Analysis.trackScreenCards2(mContext, "card_view_", "key_miot_all_pop", cardId, cardName, numOfDev, extraDevNum, null, null, false, isAuthorized, null, null, authState, null, null, null);
        }
    }

    /**
     * Fills the event fields by hand, with card id 10010 and item content 1. numOfDevStr goes in
     * as the card position. Any failure while tracking is logged instead of thrown.
     */
    public static void trackSecondPagePopBtnClick2(Context mContext, String buttonName, String numOfDevStr) {
        if (mContext == null) {
            return;
        }
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("CARD_ID", "10010");
            hashMap.put("CARD_NAME", "MIOT_SET");
            hashMap.put("BUTTON_NAME", buttonName);
            hashMap.put("CARD_ITEM_CONTENT", "1");
            hashMap.put("CARD_POSITION", numOfDevStr);
            Analysis.trackCustomEvent(mContext, "card_button_click_miot_set", hashMap);
        } catch (Exception e) {
            PALog.e(TAG, "trackSecondPagePopBtnClick2: failed, " + e.getMessage());
        }
    }

    public static void trackBtnClick2(Context mContext, String authState, String cardName, String cardId, String buttonName) {
        Analysis.trackClickButtonEvent(mContext, "card_button_click_miot_all_pop", buttonName, cardName, cardId, false, null, null, 0, authState, null, null);
    }

    /**
     * Sends the same event name and card fields as trackSecondPagePopBtnClick2 through a different
     * Analysis method, without the position field.
     */
    public static void trackPopBtnClick2(Context mContext, String buttonName) {
        if (mContext == null) {
            return;
        }
        Analysis.trackOnClickButtonEvent(mContext, "card_button_click_miot_set", "10010", "MIOT_SET", buttonName, "1");
    }

    /**
     * Produces "count_date". For example, 3 devices give "3_" followed by
     * TimeUtils.getTodayString().
     */
    public static String composeDeviceCountAndDateStr(int numOfDevices) {
        return numOfDevices + "_" + TimeUtils.getTodayString();
    }

    /**
     * Packs state and day into one string, for example "both_auth/" plus today's string.
     * extractAuthState and isAuthStateDateValid split it back on the slash.
     */
    public static String composeAuthStateStr(String state) {
        return state + "/" + TimeUtils.getTodayString();
    }

    public static String extractAuthState(String sp) {
        if (sp == null) {
            return "";
        }
        // A string with no slash is returned whole. A value that splits to nothing, such as "/",
        // gives the empty string.
        String[] ret = sp.split("/");
        if (ret.length > 0) {
            return ret[0];
        }
        return "";
    }

    public static boolean isAuthStateDateValid(String sp) {
        if (sp == null) {
            return false;
        }
        // The value is valid only if the part after the first slash equals today's string. With no
        // slash, ret[1] throws; that is caught and treated as not valid.
        String[] ret = sp.split("/");
        try {
            if (TimeUtils.getTodayString().equals(ret[1])) {
                return true;
            }
            return false;
        } catch (IndexOutOfBoundsException e) {
            return false;
        } catch (NullPointerException e2) {
            return false;
        }
    }

    /**
     * Maps each state to its analytics label. INITIALIZING counts as both_not_auth, and both
     * refresh outcomes count as both_auth. Null and unlisted states give the string "null".
     */
    public static String getStateTrackStr(MiotItem.State stat) {
        if (stat == null) {
            return "null";
        }
        switch (stat) {
            case INITIALIZING:
            case BOTH_UNAUTHORIZED:
                return "both_not_auth";
            case MINUS_UNAUTHORIZED:
                return "minus_not_auth";
            case MIOT_UNAUTHORIZED:
                return "miot_not_auth";
            case BOTH_AUTHORIZED:
            case REFRESH_FAILED:
            case REFRESH_SUCCESS:
                return "both_auth";
            case MIJIA_UNINSTALLED:
                return "uninstall";
            default:
                return "null";
        }
    }

    public interface StateCallback {
        void onStateGot(MiotItem.State state);
    }

    /**
     * The consent flag is read synchronously, and the result arrives later through isLogin's
     * reply. No consent and no login gives BOTH_UNAUTHORIZED, and consent without login gives
     * MIOT_UNAUTHORIZED. Both gives BOTH_AUTHORIZED, and login without consent gives
     * MINUS_UNAUTHORIZED. A null callback returns without checking anything.
     */
    public static void getAuthState(Context context, StateCallback callback) {
        if (callback == null) {
            return;
        }
        final boolean minusAuth = PAPreference.getBoolean(context, "miot_device_cta_passed", false);
        isLogin(context, new MiotItem.LoginCallback() {
            @Override
            public void callback(boolean isLogin) {
                MiotItem.State state;
                if (!minusAuth && !isLogin) {
                    state = MiotItem.State.BOTH_UNAUTHORIZED;
                } else if (minusAuth && !isLogin) {
                    state = MiotItem.State.MIOT_UNAUTHORIZED;
                } else if (minusAuth || !isLogin) {
                    state = MiotItem.State.BOTH_AUTHORIZED;
                } else {
                    state = MiotItem.State.MINUS_UNAUTHORIZED;
                }
                callback.onStateGot(state);
            }
        });
    }

    /**
     * Binds a fresh service proxy, asks it for the login state, and unbinds inside each reply. If
     * binding or the request throws, the error is logged and the callback is never invoked.
     */
    public static void isLogin(Context context, MiotItem.LoginCallback callback) {
        PALog.d(TAG, "isLogin");
        if (callback == null) {
            return;
        }
        try {
            final MiotItem.SvcProxy svcProxy = new MiotItem.SvcProxy(context);
            svcProxy.checkBindService();
            svcProxy.isLogin(new ICallback.Stub() {
                @Override
                public void onSuccess(Bundle result) throws RemoteException {
                    callback.callback(true);
                    svcProxy.unbindService();
                }

                @Override
                public void onFailure(Bundle result) throws RemoteException {
                    callback.callback(false);
                    svcProxy.unbindService();
                }
            });
        } catch (Exception e) {
            PALog.e(TAG, "isLogin", e);
        }
    }
}
