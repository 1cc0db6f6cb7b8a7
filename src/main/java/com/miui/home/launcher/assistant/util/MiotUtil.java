/*
 * Launches screens of the package in MIOT_PKG_NAME and the assistant's own login dialog, tracks
 * the auth dialogs it shows, plays click feedback, and converts, compares and summarizes
 * DeviceInfo and DeviceDescInfo records. Every launcher builds an Intent, checks it with
 * IntentUtil.canResolveIntent and passes it to Util.startActivityNewClearTask, logging a warning
 * instead when nothing resolves. showAuthDialog, removeDialog and closeAllDialog share the static
 * mDialogs list, which is created lazily and set back to null when found empty or after all
 * dialogs are closed. getAuthState combines a stored preference with the asynchronous isLogin
 * service query and reports one MiotItem.State through a callback.
 */
package com.miui.home.launcher.assistant.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.carditem.MiotItem;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import miui.app.AlertDialog;

public class MiotUtil {

    /**
     * True only when the marker file at this path exists. It is read once at class load, so
     * creating the file later has no effect until the process restarts.
     */
    public static final boolean DEBUG = new File("/data/system/pa_miot_internal").exists();

    private static final String TAG = "MiotUtil";
    private MiotUtil() {}

    /**
     * 启动miot首页
     *
     * @param context 上下文
     */
    public static void startMiotHomePage(Context context) {

        if (context == null) {
            PALog.w(TAG, "startMiotHomePage context null");
            return;
        }

        // Without a network connection the user gets a network-error toast and nothing is
        // launched.
        if (!NetworkUtils.isNetWorkConnected(context)) {
            ToastUtil.show(context, R.string.miot_device_network_error);
            return;
        }
        Intent intent = new Intent();
        // The component is built as "package/class" and unflattened, and the source extra tags the
        // launch with EXTRA_VALUE_SOURCE_PERSONAL (15).
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.SmartHomeMainActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra(MiotConstants.EXTRA_KEY_SOURCE, MiotConstants.EXTRA_VALUE_SOURCE_PERSONAL);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The activity starts only when something resolves the intent, which avoids
        // ActivityNotFoundException when the package is missing or lacks this class. Otherwise
        // only a warning is logged.
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startMiotHomePage intent can't resolve");
        }
    }

    /**
     * 启动单个设备页
     *
     * @param context    上下文
     * @param deviceCard 设备卡片默认信息
     */
    public static void startDevicePage(Context context, final View view,
                                       DeviceInfo deviceInfo, String deviceCard) {
        // A null deviceInfo returns silently, with no log entry.
        if (deviceInfo == null) {
            return;
        }

        if (!NetworkUtils.isNetWorkConnected(context)) {
            ToastUtil.show(context, R.string.miot_device_network_error);
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.miui10.MIUI10CardActivity"));
        intent.setPackage("com.miui.personalassistant");

        // device_card is added only when non-empty, so the target gets no such extra rather than
        // an empty string.
        if (!TextUtils.isEmpty(deviceCard)) {
            intent.putExtra("device_card", deviceCard);
        }
        intent.putExtra("model", deviceInfo.model);
        intent.putExtra("did", deviceInfo.did);
        intent.putExtra("device_name", deviceInfo.deviceName);
        intent.putExtra("from", "miui");

        // Sends the card's screen bounds. A view at screen position (100, 400) with size 300x200
        // gives RectF(100, 400, 400, 600), in pixels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rectF = new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        intent.putExtra("view_position" , rectF);

        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startDevicePage intent can't resolve");
        }
    }

    /**
     * 可直接跳到消息中心
     *
     * @param context 上下文
     */
    public static void startMsgCenter(Context context) {

        if (context == null) {
            PALog.w(TAG, "startMsgCenter context null");
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        // The activity is chosen by the component; the message_center path travels as the intent
        // data.
        intent.setData(Uri.parse("mihome://home.mi.com/message_center"));

        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startMsgCenter: intent can't resolve");
        }
    }

    /**
     * 启动告警设备页
     *
     * @param context 上下文
     */
    public static void startAbnormalPage(Context context, DeviceDescInfo info) {

        if (info == null || context == null) {
            PALog.w(TAG, "startAbnormalPage: info or context null");
            return;
        }

        // did and model come from the alert record. The timestamp is taken at launch time.
        Intent intent = new Intent("com.xiaomi.smarthome.action.viewdevice");
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.device.utils.DeviceLauncher2"));
        intent.putExtra("device_id", info.did);
        intent.putExtra("source_tag", "short_cut");
        intent.putExtra("user_model", info.model);
        intent.putExtra("timestamp", System.currentTimeMillis());
        intent.putExtra("from_main_activity", true);

        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAbnormalPage: intent can't resolve");
        }
    }

    /**
     * 启动米家授权界面
     *
     * @param context 上下文
     */
    public static void startAuthorizing(Context context) {

        // There is no null-context or network check here. The request_code extra is a fixed 7.
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.SmartHomeMainActivity"));
        intent.putExtra("com.xiaomi.smarthome.request_code", 7);
        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAuthorizing: intent can't resolve");
        }
    }

    /**
     * 启动登录小米账号界面
     *
     * @param context 上下文
     */
    public static void startXiaomiAcount(Context context) {
        // 跳转到登录弹窗页面
        Intent intent = new Intent();
        // Targets the assistant's own blank login-dialog activity by action and package. It
        // differs from startInstallMiot only in the action extra.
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
     * 编辑设备
     *
     * @param context 上下文
     */
    public static void startEditDevice(Context context, ICallback.Stub callback) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.miui.CommonDeviceEditActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("show_camera_card", false);
        intent.putExtra("show_card_count", MiotConstants.MAX_DEVICE_COUNT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The callback's binder is wrapped in a BinderParcel under "extra" so that it can travel
        // across processes to the edit screen. callback must be non-null because asBinder is
        // called on it.
        intent.putExtra("extra", new BinderParcel(callback.asBinder()));

        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startEditDevice: intent can't resolve");
        }
    }

    /**
     * Same path as startXiaomiAcount, but with action_install_mihome as the action extra.
     */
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

    /**
     * 启动添加设备界面
     *
     * @param context 上下文
     */
    public static void startAddDevice(Context context) {

        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(MiotConstants.MIOT_PKG_NAME
                + "/com.xiaomi.smarthome.device.choosedevice.ChooseDeviceActivity"));
        intent.setPackage("com.miui.personalassistant");
        intent.putExtra("from_miui", true);
        intent.putExtra("category", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (IntentUtil.canResolveIntent(context, intent)) {
            Util.startActivityNewClearTask(context, intent);
        } else {
            PALog.w(TAG, "startAddDevice: can't resolve intent");
        }
    }

    /**
     * Dialogs shown by showAuthDialog and not yet dismissed. The field is static, so all callers
     * in the process share it. null means none are tracked.
     */
    private static List<DialogInterface> mDialogs;

    /**
     * 弹窗
     *
     * @param activity     上下文
     * @param titleId      标题文案id
     * @param msgId        消息文案id
     * @param negativeId   消极按钮文案id
     * @param positiveId   积极按钮文案id
     * @param listener     按钮点击监听
     */
    public static void showAuthDialog(Activity activity, int titleId,
                                      int msgId, int negativeId, int positiveId,
                                      final DialogInterface.OnClickListener listener) {
        // Showing a window on a finishing or destroyed activity fails, so the request is dropped
        // here.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Both buttons share one listener, which tells them apart by its which argument. The
        // dismiss listener unregisters the dialog whether it closes by a button, by back/outside
        // cancel (cancelable is true) or through closeAllDialog.
        AlertDialog dialog = new AlertDialog.Builder(activity, 8)
                .setTitle(titleId)
                .setMessage(msgId)
                .setPositiveButton(positiveId, listener)
                .setNegativeButton(negativeId, listener)
                .setCancelable(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        removeDialog(dialog);
                    }
                }).show();


        // The list is created only after show() succeeds. LinkedList.remove matches by equals and
        // removes the first match.
        if (mDialogs == null) {
            mDialogs = new LinkedList<>();
        }
        mDialogs.add(dialog);
    }

    /**
     * Returns true only when the dialog was tracked and is now removed. A list found empty is set
     * to null so the next showAuthDialog creates it again.
     */
    public static boolean removeDialog(DialogInterface dialog) {
        if (mDialogs == null || mDialogs.isEmpty()) {
            mDialogs = null;
            return false;
        }
        return mDialogs.remove(dialog);
    }

    /**
     * 关闭所有弹窗
     */
    public static void closeAllDialog() {
        if (mDialogs == null || mDialogs.isEmpty()) {
            mDialogs = null;
            return;
        }
        // A failed dismiss is logged per dialog, so one failure does not stop the rest. Afterwards
        // the whole list is set to null, so a removeDialog call that arrives later finds null and
        // returns false.
        for (DialogInterface dialog : mDialogs) {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    PALog.e(TAG, "closeAllDialog: dismiss failed.", e);
                }
            }
        }
        mDialogs = null;
    }

    /**
     * 非静音播放震动和声音
     *
     * @param context 上下文
     * @param isClose 是否播放关闭音效
     */
    public static void playClickEffectIfNotSilence(Context context, boolean isClose) {
        // context must be non-null. Silent ringer mode skips both vibration and sound. Any other
        // mode, vibrate-only included, gets a 100 ms vibration when the hardware has a vibrator,
        // then the close or open sound from LiteSoundManager, depending on isClose.
        AudioManager audMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audMgr == null) {
            return;
        }
        //静音不震动
        if (audMgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(100);
        }

        if (audMgr.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            if (isClose) {
                LiteSoundManager.getInstance().playClose();
            } else {
                LiteSoundManager.getInstance().playOpen();
            }
        }
    }

    /**
     * 已安装的米家版本是否支持首页
     *
     * @param context 上下文
     * @return boolean 版本不低于HOME_PAGE_MIN_VERSION为true，其余情况false
     */
    public static boolean isSupportHomePage(Context context) {
        // Util.getVersionCode supplies the installed version code of MIOT_PKG_NAME. For example,
        // 62939 gives false and 62940 or higher gives true.
        boolean isSupport = (Util.getVersionCode(context, MiotConstants.MIOT_PKG_NAME) >= MiotConstants.HOME_PAGE_MIN_VERSION);
        PALog.d(TAG, "isSupportHomePage " + isSupport);
        return isSupport;
    }

    /**
     * 设置设备图标 ir为特殊逻辑不走图片库，其余从url加载到imageview
     *  @param model            设备型号
     * @param iconUrl          设备图标地址
     * @param defaultIcon      PA本地图标
     * @param iconView         ImageView
     * @param displayImageOptions displayImageOptions
     * @param tag              日志标签
     */
    public static void setDevIcon(String model, String iconUrl, @DrawableRes int defaultIcon, ImageView iconView, DisplayImageOptions displayImageOptions, String tag) {
        // Only the phone's own IR entry uses the local drawable. Every other model loads iconUrl
        // through ImageUtil with the given options, and any exception is logged under the caller's
        // tag instead of propagating.
        if (MiotConstants.MODEL_IR.equals(model)) {
            iconView.setImageResource(defaultIcon);
        } else {
            try {
                ImageUtil.display(iconUrl, iconView, displayImageOptions);
            } catch (Exception e) {
                PALog.e(tag, "device iconUrl decode fail", e);
            }
        }
    }

    /**
     * IR遥控器 剔除对应model device
     *
     * @param deviceInfo 设备列表
     */
    public static <T> void kickModelIr(List<T> deviceInfo) {
        // Removes entries in place through the iterator, which avoids
        // ConcurrentModificationException. A null or empty list is left untouched, and the list
        // must support removal.
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            Iterator<T> iterator = deviceInfo.iterator();
            while (iterator.hasNext()) {
                T info = iterator.next();
                // Entries whose model equals MODEL_IR are removed; other element types are kept.
                if (info instanceof DeviceInfo && MiotConstants.MODEL_IR.equals(((DeviceInfo) info).model)
                        || info instanceof DeviceDescInfo && MiotConstants.MODEL_IR.equals(((DeviceDescInfo) info).model)) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * 是否同一个告警
     */
    public static boolean isSameAbnormal(@NonNull DeviceDescInfo a, @NonNull DeviceDescInfo b) {
        // Records of different types never match. Type 2 needs equal did, prop, time and desc;
        // type 1 needs only did and desc. Any other type is never equal, even to itself.
        // TextUtils.equals counts two null strings as equal.
        if (a.type != b.type) {
            return false;
        }
        if (a.type == 2) {
            return TextUtils.equals(a.did, b.did) && TextUtils.equals(a.prop, b.prop)
                    && a.time == b.time && TextUtils.equals(a.desc, b.desc);
        } else if (a.type == 1) {
            return TextUtils.equals(a.did, b.did) && TextUtils.equals(a.desc, b.desc);
        }
        return false;
    }

    /**
     * 是否同一个设备属性
     */
    public static boolean isSameDeviceProp(@NonNull DeviceDescInfo a, @NonNull DeviceDescInfo b) {
        // Looser than isSameAbnormal because time and desc are ignored. Two type-2 alerts on the
        // same did and prop at different times count as the same property, and type 1 compares did
        // alone.
        if (a.type != b.type) {
            return false;
        }
        if (a.type == 2) {
            return TextUtils.equals(a.did, b.did) && TextUtils.equals(a.prop, b.prop);
        } else if (a.type == 1) {
            return TextUtils.equals(a.did, b.did);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static List<DeviceInfo> parseFromString(String strParcelable) {
        // The Base64 text is decoded to bytes and unmarshalled into a fresh Parcel. Position is
        // reset to 0 because unmarshall leaves it at the end of the data. Any exception, including
        // one from a null or malformed string, is printed, and the list is returned as far as it
        // was filled (empty if decoding failed). The Parcel is recycled in every case.
        ArrayList<DeviceInfo> list = new ArrayList<>();
        Parcel parcel = null;
        try {
            byte[] data = Base64.decode(strParcelable, Base64.DEFAULT);
            parcel = Parcel.obtain();
            parcel.setDataCapacity(data.length);
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            parcel.readList(list, DeviceInfo.class.getClassLoader());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (parcel != null){
                parcel.recycle();
                parcel = null;
            }
        }
        return list;
    }

    /**
     * Reverse of parseFromString: writeList, then marshall, then Base64 with DEFAULT flags.
     * DEFAULT inserts line breaks, which decode accepts. Returns null on any exception, and the
     * Parcel is recycled either way.
     */
    public static String deviceToBytes(List<DeviceInfo> list) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeList(list);
            byte[] bytes = parcel.marshall();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (parcel != null){
                parcel.recycle();
                parcel = null;
            }
        }
        return null;
    }

    /**
     * Records are joined by "," and fields by "-", in the order
     * deviceName-did-currentStatus-isOnline-showSlideButton. Two devices give
     * "A-1-<status>-true-false,B-2-<status>-false-true". A null or empty list gives null, not "".
     */
    public static String concatDevInfo(List<DeviceInfo> deviceInfoList) {
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < deviceInfoList.size(); i++) {
            DeviceInfo deviceInfo = deviceInfoList.get(i);
            sb.append(deviceInfo.deviceName);
            sb.append("-");
            sb.append(deviceInfo.did);
            sb.append("-").append(deviceInfo.currentStatus);
            sb.append("-").append(deviceInfo.isOnline);
            sb.append("-").append(deviceInfo.showSlideButton);
            if (i < deviceInfoList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Same layout as concatDevInfo, with fields deviceName-did-desc-prop-type-time per alert. A
     * null or empty list returns null.
     */
    public static String concatAbnormalInfo(List<DeviceDescInfo> descInfoList) {
        if (descInfoList == null || descInfoList.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < descInfoList.size(); i++) {
            DeviceDescInfo deviceDescInfo = descInfoList.get(i);
            sb.append(deviceDescInfo.deviceName);
            sb.append("-");
            sb.append(deviceDescInfo.did);
            sb.append("-").append(deviceDescInfo.desc);
            sb.append("-").append(deviceDescInfo.prop);
            sb.append("-").append(deviceDescInfo.type);
            sb.append("-").append(deviceDescInfo.time);
            if (i < descInfoList.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Maps the dialog type to a page id and event name for types 0, 3, 4, 5 and 6. Any other type
     * matches no case, leaves pg null and records nothing.
     */
    public static void trackDialogShow2(Context context, String note, int type, int deviceCount, int abnormalCount, boolean useButton){
        String pg = null;
        String event = null;
        switch (type){
            case 0:
                pg = "10005";
                event = "MIOT_DELETE_POP";
                break;
            case 5:
                pg = "10007";
                event = "MIOT_AUTHORIZE_NEW_POP";
                break;
            case 3:
                pg = "10004";
                event = "MIOT_LOGIN_POP";
                break;
            case 4:
                pg = "10006";
                event = "MIOT_INSTALL_POP";
                break;
            case 6:
                pg = "10008";
                event = "MIOT_MIOT_AUTHORIZE_POP";
                break;
        }
        if (pg == null){
            return;
        }
        Analysis.trackScreenCards2(context, "card_view_", "key_miot_all_pop", pg,
                event, deviceCount, abnormalCount, null, null, false, useButton, null, null, note, null, null, null);
    }

    public static void trackPopBtnClick2(Context context, String note){
        // A null context drops the event without tracking.
        if (context == null){
            return;
        }

        Analysis.trackOnClickButtonEvent(context, "card_button_click_miot_set", "10010", "MIOT_SET", note, "1");
    }

    public static void trackBtnClick2(Context context, String note, String clkBtnId, String eventVariable, String subPg) {
        Analysis.trackClickButtonEvent(context, "card_button_click_miot_all_pop", subPg,
                clkBtnId, eventVariable, false, null, null, 0, note, null, null);
    }

    /**
     * 组合预存信息里的授权串：设备数量_当前日期
     */
    public static String composeDeviceCountAndDateStr(int count) {
        // A count of 5 gives "5_" followed by TimeUtils.getTodayString().
        return count + "_" + TimeUtils.getTodayString();
    }

    /**
     * 组合授权串：授权状态/当前日期
     */
    public static String composeAuthStateStr(String authStateStr) {
        // "/" is the separator that extractAuthState and isAuthStateDateValid split on.
        // Round-tripping therefore holds only if authStateStr contains no "/".
        return authStateStr + "/" + TimeUtils.getTodayString();
    }

    /**
     * 从预存当中取出授权状态，此方法只是取状态字符串，尚未将STATE返回
     */
    public static String extractAuthState(String preStateStr) {
        // null gives "". "a/b" gives "a", and a string without "/" comes back whole. "/" alone
        // splits into an empty array because split drops trailing empty strings, so the length
        // check returns "".
        if (preStateStr == null) {
            return "";
        }
        String[] split = preStateStr.split("/");
        if (split.length > 0) {
            return split[0];
        }
        return "";
    }

    /**
     * 预存授权串中附带的天数是否为当天
     * @return 为当天返回true；为其他天返回false
     */
    public static boolean isAuthStateDateValid(String preStateStr) {
        // Valid only when the part after the first "/" equals today's TimeUtils string, so a value
        // stored on an earlier day reads as invalid. A missing date part throws an
        // IndexOutOfBoundsException subclass, which is caught as false.
        if (preStateStr == null) {
            return false;
        }
        String[] split = preStateStr.split("/");
        try {
            String dateStr = split[1];
            return TimeUtils.getTodayString().equals(dateStr);
        } catch (IndexOutOfBoundsException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /**
     * Receives the result of getAuthState once the asynchronous login query reports.
     */
    public interface StateCallback {
        void onStateGot(MiotItem.State state);
    }

    /**
     * 获取授权状态对应的打点字符串
     */
    public static String getStateTrackStr(MiotItem.State state) {
        // INITIALIZING is reported as both_not_auth, and REFRESH_FAILED and REFRESH_SUCCESS as
        // both_auth. null and states without a case give the string "null".
        if (state == null) {
            return "null";
        }
        String desc;
        switch (state) {
            case INITIALIZING:
            case BOTH_UNAUTHORIZED:
                desc = "both_not_auth";
                break;
            case MIOT_UNAUTHORIZED:
                desc = "miot_not_auth";
                break;
            case MINUS_UNAUTHORIZED:
                desc = "minus_not_auth";
                break;
            case BOTH_AUTHORIZED:
            case REFRESH_FAILED:
            case REFRESH_SUCCESS:
                desc = "both_auth";
                break;
            case MIJIA_UNINSTALLED:
                desc = "uninstall";
                break;
            default:
                desc = "null";
                break;
        }
        return desc;
    }

    /**
     * The CTA flag is read from PAPreference (false when unset) before the query starts. The pair
     * is then mapped: neither gives BOTH_UNAUTHORIZED, CTA only gives MIOT_UNAUTHORIZED, login
     * only gives MINUS_UNAUTHORIZED, and both give BOTH_AUTHORIZED. callback runs only if isLogin
     * reports; when isLogin catches an exception it is never called.
     */
    public static void getAuthState(Context context, final StateCallback callback) {
        if (callback == null) {
            return;
        }

        final boolean ctaPassed = PAPreference.getBoolean(context,
                "miot_device_cta_passed", false);
        isLogin(context, new MiotItem.LoginCallback() {
            @Override
            public void callback(boolean isLogin) {
                MiotItem.State authState;
                if (!ctaPassed && !isLogin) {
                    authState = MiotItem.State.BOTH_UNAUTHORIZED;
                } else if (ctaPassed && !isLogin) {
                    authState = MiotItem.State.MIOT_UNAUTHORIZED;
                } else if (!ctaPassed && isLogin) {
                    authState = MiotItem.State.MINUS_UNAUTHORIZED;
                } else {
                    authState = MiotItem.State.BOTH_AUTHORIZED;
                }
                callback.onStateGot(authState);
            }
        });
    }

    /**
     * 通过米家服务查询登录状态，结果经回调返回
     */
    public static void isLogin(Context context, final MiotItem.LoginCallback callback) {
        PALog.d(TAG, "isLogin");
        if (callback == null) {
            return;
        }
        try {
            // A fresh SvcProxy is bound for each query and unbound after reporting on both the
            // success and failure paths. The answer arrives through an ICallback stub, so callback
            // may run on a binder thread rather than the caller's. An exception while building or
            // binding is only logged, and callback is not called.
            final MiotItem.SvcProxy proxy = new MiotItem.SvcProxy(context);
            proxy.checkBindService();
            proxy.isLogin(new ICallback.Stub() {
                @Override
                public void onSuccess(Bundle bundle) throws RemoteException {
                    callback.callback(true);
                    proxy.unbindService();
                }

                @Override
                public void onFailure(Bundle bundle) throws RemoteException {
                    callback.callback(false);
                    proxy.unbindService();
                }
            });
        } catch (Exception e) {
            PALog.e(TAG, "isLogin", e);
        }
    }
}
