/*
 * Builds the row models for the device card and runs device actions for an IMiotView.
 * getDeviceList merges Bluetooth rows from the caller with smart-home rows read from the shared
 * MiotItem instance, then gives the combined list to the view. changeDeviceStatus sends a toggle
 * request through MiotItem and flags isModifyDevice while it is pending. Either callback then asks
 * MiotItem to reload the device list. postDeviceInfo reports the authorization state and device
 * list to a server on a background thread, skipping calls whose state and device count match the
 * previous call.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.MiotItem;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.dto.MiotDeviceDTO;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.DeviceTitle;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotAll;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotEmpty;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotKnown;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotTitle;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MiotTitleNoAuth;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.MultiDeviceVM;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.SingleDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotUtil;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.view.IMiotView;
import com.miui.home.launcher.assistant.util.MiotConstants;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.debug.env.HostManager2;
import com.miui.personalassistant.request.core.HttpPostRequest;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.xiaomi.miot.DeviceInfo;
import com.xiaomi.miot.DeviceInfo2;
import com.xiaomi.miot.service.ICallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiotPresenter {

    private static final String TAG = "MiotPresenter";
    /**
     * Largest number of smart-home devices listed inline; longer lists are cut to this many and
     * end with a MiotAll row.
     */
    public static final int DEVICE_CRITICAL_SIZE = 8;

    private IMiotView miotView;
    private MiotItem miotItem;
    /**
     * True from the moment a toggle request is sent until either callback runs; atomic so a value
     * written from the callback thread is seen by callers of isModifyDevice.
     */
    private AtomicBoolean isModifyDevice = new AtomicBoolean();
    /**
     * Snapshot from the previous postDeviceInfo call, used to drop calls that would report the
     * same state and count again.
     */
    private int lastDeviceCount;
    private MiotItem.State lastState;
    private Context mContext;

    public MiotPresenter(Context context, IMiotView view) {
        this.miotView = view;
        this.mContext = context;
        miotItem = MiotItem.getInstance(context);
    }

    public boolean isModifyDevice() {
        return isModifyDevice.get();
    }

    /**
     * Builds a fresh list on every call, Bluetooth rows first and smart-home rows after, so the
     * view always receives the whole card; isMiotRefresh only picks which view method gets it.
     */
    public void getDeviceList(List<BluetoothDevice> perDevices, boolean isMiotRefresh) {
        List<RcyModel> list = new ArrayList<>();
        list.addAll(mapBluetoothList(perDevices));
        list.addAll(getMiotDeviceList());
        if (isMiotRefresh) {
            miotView.refreshMiotList(list);
        } else {
            miotView.showMiotList(list);
        }
    }

    /**
     * Both callbacks clear isModifyDevice and ask MiotItem for a fresh device list, so the card
     * redraws from the reported state whether or not the toggle worked; on failure the device's
     * detail page is opened as well.
     */
    public void changeDeviceStatus(int deviceStatus, final DeviceInfo deviceInfo) {
        ICallback.Stub m_StCallback = new ICallback.Stub() {
            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                isModifyDevice.set(false);
                miotItem.startRefreshDeviceList(true);
                PALog.d(TAG, "changeDeviceStatus: onSuccess: " + Thread.currentThread().getName());
            }

            @Override
            public void onFailure(Bundle bundle) throws RemoteException {
                isModifyDevice.set(false);
                miotItem.startRefreshDeviceList(true);
                // Starting the detail page is posted to the main thread because the callback is
                // not relied on to arrive there.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        MiotUtil.startDeviceDetailPage(mContext, deviceInfo);
                    }
                });
                PALog.w(TAG, "changeDeviceStatus: onFailure: uid = " + miotItem.getCurrentUid()
                        + " deviceId = " + deviceInfo.did + " errorCode = " + bundle.getInt("error_code"));
            }
        };
        // Set before calling setDeviceOn so that a callback arriving during that call cannot have
        // its reset overwritten back to true.
        isModifyDevice.set(true);
        miotItem.setDeviceOn(deviceInfo.did, deviceInfo.currentStatus, m_StCallback);
    }

    /**
     * Null or empty input returns an empty list with no DeviceTitle; otherwise the title comes
     * first even if every entry is later skipped. Type 1 maps to SingleDevice, type 2 to
     * MultiDeviceVM, null entries are skipped and any other type is logged and dropped.
     */
    private List<RcyModel> mapBluetoothList(List<BluetoothDevice> devices) {
        List<RcyModel> models = new ArrayList<>();
        if (devices == null || devices.size() == 0) {
            return models;
        }
        models.add(new DeviceTitle());
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDevice item = devices.get(i);
            if (item == null) continue;
            int deviceType = item.getType();
            if (deviceType == 1 || deviceType == 2) {
                if (item.getType() == 1) {
                    models.add(new SingleDevice(item));
                } else if (item.getType() == 2) {
                    models.add(new MultiDeviceVM(item));
                }
            } else {
                Log.d(TAG, "mapBluetoothList: unsupported device type = " + deviceType);
            }
        }
        return models;
    }

    /**
     * With no devices, a MiotTitleNoAuth alone is shown below BOTH_AUTHORIZED, else a title with
     * count 0 and a MiotEmpty row. With devices, the title carries the full count: 5 devices give
     * title, 5 rows and MiotKnown; 8 give title and 8 rows; 12 give a title with count 12, the
     * first 8 rows and MiotAll(12).
     */
    private List<RcyModel> getMiotDeviceList() {
        List<DeviceInfo> deviceInfoList = miotItem.getDeviceList();
        List<RcyModel> models = new ArrayList<>();
        if (deviceInfoList == null || deviceInfoList.size() == 0) {
            // The check compares enum ordinals, so every state declared before BOTH_AUTHORIZED in
            // MiotItem.State counts as not fully authorized.
            if (miotItem.getCurrentState().ordinal() < MiotItem.State.BOTH_AUTHORIZED.ordinal()) {
                models.add(new MiotTitleNoAuth());
            } else {
                models.add(new MiotTitle(0, true));
                models.add(new MiotEmpty());
            }
        } else {
            if (deviceInfoList.size() < DEVICE_CRITICAL_SIZE) {
                models.add(new MiotTitle(deviceInfoList.size(), false));
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    DeviceInfo deviceInfo = deviceInfoList.get(i);
                    // Null entries are skipped, so fewer rows can follow than the count in the
                    // title.
                    if (deviceInfo == null) continue;
                    Log.d(TAG, "getMiotList: icon = " + deviceInfo.icon);
                    models.add(mapDeviceInfo(deviceInfo));
                }
                models.add(new MiotKnown());
            } else if (deviceInfoList.size() == DEVICE_CRITICAL_SIZE) {
                models.add(new MiotTitle(deviceInfoList.size(), false));
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    DeviceInfo deviceInfo = deviceInfoList.get(i);
                    if (deviceInfo == null) continue;
                    models.add(mapDeviceInfo(deviceInfo));
                }
            } else {
                models.add(new MiotTitle(deviceInfoList.size(), false));
                for (int i = 0; i < DEVICE_CRITICAL_SIZE; i++) {
                    DeviceInfo deviceInfo = deviceInfoList.get(i);
                    if (deviceInfo == null) continue;
                    models.add(mapDeviceInfo(deviceInfo));
                }
                models.add(new MiotAll(deviceInfoList.size()));
            }
        }
        return models;

    }


    /**
     * Uses the subtitle map when it has keys, else the plain subtitle field. Each entry becomes
     * key then value, or value alone when the device is a DeviceInfo2 with fileterKey set and
     * com.xiaomi.smarthome has version code 63078 or above; entries are joined with "|". For
     * entries a→1 and b→2 this gives "a1|b2", or "1|2" without keys.
     */
    private MiotDevice mapDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return new MiotDevice("", "", "", false, false, false, false, new DeviceInfo());
        }

        String subtitleContent;

        if (deviceInfo.subtitleMap != null && deviceInfo.subtitleMap.keySet().size() != 0) {
            StringBuilder subtitleInfo = new StringBuilder();
            Set<String> keys = deviceInfo.subtitleMap.keySet();
            if (Util.getVersionCode(mContext, "com.xiaomi.smarthome") >= 63078
                    && deviceInfo instanceof DeviceInfo2) {
                DeviceInfo2 deviceInfo2 = (DeviceInfo2) deviceInfo;
                for (String s : keys) {
                    String value = deviceInfo2.subtitleMap.getString(s);
                    if (deviceInfo2.fileterKey) {
                        subtitleInfo.append(value);
                        subtitleInfo.append("|");
                    } else {
                        subtitleInfo.append(s).append(value);
                        subtitleInfo.append("|");
                    }
                }
            } else {
                for (String s : keys) {
                    String value = deviceInfo.subtitleMap.getString(s);
                    subtitleInfo.append(s).append(value);
                    subtitleInfo.append("|");
                }
            }
            if (subtitleInfo.length() > 0) {
                subtitleInfo.deleteCharAt(subtitleInfo.length() - 1);
            }
            subtitleContent = subtitleInfo.toString();
        } else {
            subtitleContent = deviceInfo.subtitle;
        }
        // The infrared flag comes from comparing the model with MiotConstants.MODEL_IR, and the
        // original DeviceInfo travels with the row.
        return new MiotDevice(deviceInfo.deviceName, deviceInfo.icon, subtitleContent, deviceInfo.isOnline,
                deviceInfo.showSlideButton, deviceInfo.currentStatus, MiotConstants.MODEL_IR.equals(deviceInfo.model),
                deviceInfo);
    }

    /**
     * Skips the upload when state and device count equal the previous call's; a null device list
     * never matches, so it is always reported. The snapshot is stored before the network check, so
     * a call made offline still updates it.
     */
    public void postDeviceInfo() {
        if (miotItem.getCurrentState() == lastState
                && miotItem.getDeviceList() != null
                && miotItem.getDeviceList().size() == lastDeviceCount) {
            return;
        }
        lastState = miotItem.getCurrentState();
        lastDeviceCount = miotItem.getDeviceList() == null ? 0 : miotItem.getDeviceList().size();
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            Log.d(TAG, "postDeviceInfo: network not connected");
            return;
        }
        // Runs off the main thread and reads MiotItem again there, so the uploaded state can be
        // newer than the snapshot taken above.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HttpPostRequest mIotPost = new HttpPostRequest(mContext,
                        HostManager2.getSubApiHost(mContext) + "/signal/content/miot_device");
                MiotDeviceDTO miotDeviceDTO = new MiotDeviceDTO();
                miotDeviceDTO.setCardId(14);
                miotDeviceDTO.setCrudType("U");
                miotDeviceDTO.setVersion("1");
                miotDeviceDTO.setServiceKey("miot_device");
                miotDeviceDTO.setEventType("uploadAIOTStatus");
                MiotDeviceDTO.Info info = new MiotDeviceDTO.Info();
                // Status 0 when not fully authorized, 2 when authorized with no devices, 1 with
                // the device list attached.
                if (miotItem.getCurrentState().ordinal() < MiotItem.State.BOTH_AUTHORIZED.ordinal()) {
                    info.setStatus(0);
                } else if (miotItem.getCurrentState().ordinal() >= MiotItem.State.BOTH_AUTHORIZED.ordinal()) {
                    List<DeviceInfo> deviceInfoList = miotItem.getDeviceList();
                    if (deviceInfoList == null || deviceInfoList.size() == 0) {
                        info.setStatus(2);
                    } else {
                        info.setStatus(1);
                        info.setDevInfo(miotItem.getDeviceList());
                    }
                }
                miotDeviceDTO.setInfo(info);
                mIotPost.setCustomParams(miotDeviceDTO);
                mIotPost.request();
            }
        });
    }
}
