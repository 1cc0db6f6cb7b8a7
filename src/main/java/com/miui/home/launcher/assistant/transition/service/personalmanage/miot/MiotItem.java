/*
 * Tracks whether a remote smart-device service is installed, logged in and authorized, and keeps
 * the device list and card data it last returned, announcing each change through an action-only
 * local broadcast. A process-wide singleton owns a SvcProxy that binds to the remote service.
 * Calls made before the binding completes wait on a one-shot receiver for the "service_connected"
 * broadcast that the connection callback sends. startRefreshDeviceList checks login in the
 * background; a success with the local consent flag set moves to BOTH_AUTHORIZED and fetches
 * devices, and processDevice parses the returned bundle off the main thread. Results from remote
 * callbacks are applied on the main thread, and every setState passes through recAuthChange, which
 * records the tracked authorization label.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotUtil;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.miot.DeviceInfo;
import com.xiaomi.miot.service.ICallback;
import com.xiaomi.miot.service.IMiuiService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.accounts.ExtraAccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MiotItem {

    private static final String TAG = "MiotItem";
    @SuppressLint("StaticFieldLeak")
    private static volatile MiotItem sInstance;

    private Context mContext;

    private SvcProxy mSvcProxy;

    /**
     * Uid of the account whose devices were last loaded. It is cleared on login failure or on an
     * unauthorized error code, and set again from device bundles or single-device pushes.
     */
    private volatile String mCurrentUid;
    private List<DeviceInfo> mDevices;
    /**
     * Maps the top-level keys of the card JSON to the string form of each value. Each successful
     * parse replaces the whole map.
     */
    private HashMap<String, String> mDevCardInfo;

    /**
     * Constant order is relied on: the login path and onAccountUpdated compare ordinals against
     * BOTH_AUTHORIZED. BOTH_AUTHORIZED, REFRESH_FAILED and REFRESH_SUCCESS count as authorized, so
     * reordering the constants changes that behavior.
     */
    public enum State {
        MIJIA_UNINSTALLED,
        INITIALIZING,
        BOTH_UNAUTHORIZED,
        MINUS_UNAUTHORIZED,
        MIOT_UNAUTHORIZED,
        BOTH_AUTHORIZED,
        REFRESH_FAILED,
        REFRESH_SUCCESS,
        ;
    }

    private State mState;
    /**
     * Last state written to preferences by recAuthChange. It is null until the first setState.
     */
    private State mLatestRecState;

    /**
     * mContext must be assigned before setState, because setState calls recAuthChange, which
     * writes preferences through it. checkBindService returns true for a live binder, a bind
     * already in progress or an accepted bindService call, giving INITIALIZING. Only a refused
     * bind gives MIJIA_UNINSTALLED.
     */
    private MiotItem(Context context) {
        mContext = context.getApplicationContext();

        mSvcProxy = new SvcProxy(context);
        if (mSvcProxy.checkBindService()) {
            setState(State.INITIALIZING);
        } else {
            setState(State.MIJIA_UNINSTALLED);
        }
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static MiotItem getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MiotItem.class) {
                if (sInstance == null)
                    sInstance = new MiotItem(context);
            }
        }
        return sInstance;
    }


    public State getCurrentState() {
        return mState;
    }

    /**
     * Every call reaches recAuthChange, even when the state does not change; recAuthChange filters
     * out repeats itself.
     */
    private void setState(State newState) {
        State oldState = mState;
        mState = newState;
        recAuthChange(mState);
    }


    /**
     * 负一屏授权通过
     */
    public void passMinusAuth() {
        TransmissionProvider.getInstance(mContext).invokeService(
                new String[]{"key_miot_device"},
                "card_auth",
                null,
                null);
        // Only two transitions exist: BOTH_UNAUTHORIZED becomes MIOT_UNAUTHORIZED and
        // MINUS_UNAUTHORIZED becomes BOTH_AUTHORIZED. In any other state only the provider call
        // above happens.
        if (mState == State.BOTH_UNAUTHORIZED) {
            setState(State.MIOT_UNAUTHORIZED);
        } else if (mState == State.MINUS_UNAUTHORIZED) {
            setState(State.BOTH_AUTHORIZED);
        }
    }

    /**
     * 刷新设备列表
     */
    public void startRefreshDeviceList(final boolean noCache) {
        PALog.i(TAG, "startRefreshDeviceList: noCache = " + noCache);
        // A false result means there is no binder, no bind in progress and the platform refused
        // the bind. A true result lifts an earlier MIJIA_UNINSTALLED back to INITIALIZING before
        // the login check.
        if (!mSvcProxy.checkBindService()) {
            setState(State.MIJIA_UNINSTALLED);
            notifyUninstalled();
            return;
        } else if (mState == State.MIJIA_UNINSTALLED) {
            setState(State.INITIALIZING);
        }
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The consent flag is read once here and captured by both callbacks, so a change
                // made while the remote call is pending does not affect this result.
                final boolean minusAuth = PAPreference.getBoolean(mContext, "miot_device_cta_passed", false);
                // If the service is not connected yet, SvcProxy.isLogin waits for
                // service_connected. If no connection ever arrives, neither callback runs and the
                // state is left as it is.
                mSvcProxy.isLogin(new ICallback.Stub() {

                    @Override
                    public void onSuccess(final Bundle bundle) throws RemoteException {
                        PALog.d(TAG, "minus auth " + minusAuth);
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // This uid is passed on only for failure logging; mCurrentUid is
                                // set later from the device-list bundle.
                                final String userId = bundle.getString("current_uid");
                                if (minusAuth) {
                                    // The home-page broadcast fires only when entering the
                                    // authorized range. From INITIALIZING (ordinal 1) it fires;
                                    // from REFRESH_SUCCESS (ordinal 7) it does not, yet the state
                                    // still drops back to BOTH_AUTHORIZED until the list result
                                    // arrives.
                                    if (mState.ordinal() < State.BOTH_AUTHORIZED.ordinal()) {
                                        notifyHomePageAuthorized();
                                    }
                                    setState(State.BOTH_AUTHORIZED);
                                    notifyAuthPassStatus();
                                    startRefreshDevice(userId, noCache);
                                } else {
                                    setState(State.MINUS_UNAUTHORIZED);
                                    notifyUnauthorized();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Bundle bundle) throws RemoteException {
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // If consent was already given, only the remote side lacks
                                // authorization. The uid is cleared, but the cached device list is
                                // kept until clearDeviceList is called.
                                setState(minusAuth ? State.MIOT_UNAUTHORIZED : State.BOTH_UNAUTHORIZED);
                                mCurrentUid = null;
                                notifyUnauthorized();
                                PALog.d(TAG, "Mijia login false, deviceItem state -> " + mState.toString()
                                        + ", bundle " + bundle);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 清空设备列表
     */
    public void clearDeviceList() {
        // Clears the cache in place. Lists already returned by getDeviceList are copies, so they
        // are unaffected.
        if (mDevices != null && mDevices.size() != 0) {
            mDevices.clear();
        }
    }


    private void startRefreshDevice(final String uid, boolean noCache) {
        // onSuccess runs on whatever thread the remote callback uses; processDevice does its own
        // background and main-thread hops.
        mSvcProxy.getDeviceList(new ICallback.Stub() {

            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                PALog.d(TAG, "on get device list success");
                processDevice(bundle);
            }

            @Override
            public void onFailure(final Bundle bundle) throws RemoteException {
                PALog.d(TAG, "on get device list failed");
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int code = bundle.getInt("error_code");
                        PALog.d(TAG, "getDeviceList onFalure,userId = " + uid + " code " + code);

                        // Codes 1, 2, 3 and 5 are treated as lost remote authorization, and code 4
                        // as a failed refresh. Any other code changes nothing and sends no
                        // broadcast, so the state stays BOTH_AUTHORIZED.
                        if (code == 1
                                || code == 3
                                || code == 2
                                || code == 5) {
                            setState(State.MIOT_UNAUTHORIZED);
                            mCurrentUid = null;
                            notifyUnauthorized();
                        } else if (code == 4) {
                            setState(State.REFRESH_FAILED);
                            notifyDeviceOtherStatus();
                        }
                    }
                });
            }
        }, noCache);
    }

    /**
     * Shared by refresh results and full-list pushes. Parsing runs in the background; the results
     * are committed together on the main thread.
     */
    private void processDevice(final Bundle bundle) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The class loader must be set before reading the parcelable list, so that
                // DeviceInfo entries unparcel with this app's class.
                bundle.setClassLoader(DeviceInfo.class.getClassLoader());
                final List<DeviceInfo> list = bundle
                        .getParcelableArrayList("device_infos");
                //解析cardInfo数据
                String cardInfo = bundle.getString("device_card_data");
                final String userId = bundle.getString("current_uid");
                final HashMap<String, String> tmpDevCardInfo = new HashMap<String, String>();
                // Only top-level keys are flattened. Given {"a":1,"b":{"c":2}}, the map holds
                // a→"1" and b→"{"c":2}". Malformed JSON leaves the map empty, but the refresh
                // still counts as a success.
                if (cardInfo != null) {
                    try {
                        JSONObject j = new JSONObject(cardInfo);
                        Iterator<String> iterator = j.keys();
                        String key;
                        Object value;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            value = j.get(key);
                            tmpDevCardInfo.put(key, value.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PALog.w(TAG, "processDevice cardInfo null");
                }
                // Only the uid's hash is logged, never the uid itself.
                PALog.i(TAG, "processDevice: uid " + (userId == null ? null : userId.hashCode())
                        + ", devices " + (list == null ? null : "size " + list.size()));
                PALog.d(TAG, "processDevice: uid " + (userId == null ? null : userId.hashCode())
                        + ", devices:" + MiotUtil.concatDevInfo(list));

                // The list may be null if the bundle lacked "device_infos"; getDeviceList then
                // returns an empty list.
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentUid = userId;
                        mDevices = list;
                        mDevCardInfo = tmpDevCardInfo;
                        setState(State.REFRESH_SUCCESS);
                        notifyRefreshDevice();
                    }
                });
            }
        });
    }

    /**
     * 获取当前设备管理服务授权账号
     *
     * @return 账号名，如果没有账号则返回null
     */
    public String getCurrentUid() {
        return mCurrentUid;
    }

    /**
     * 获取设备列表
     *
     * @return 设备列表，如果没有则返回空列表，不会为null
     */
    public List<DeviceInfo> getDeviceList() {
        // A fresh copy each call: callers may modify it without touching the cache, and a null
        // cache yields an empty list.
        List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
        List<DeviceInfo> tmp = null;
        if (mDevices != null) {
            tmp = mDevices;
            deviceList.addAll(tmp);
        }

        return deviceList;
    }

    /**
     * The callback is passed through unchanged. If the service is not bound yet, the call waits
     * for service_connected.
     */
    public void setDeviceOn(String did, boolean on, ICallback.Stub callback) {
        mSvcProxy.setDeviceOn(did, on, callback);
    }


    /**
     * Handled the same as a refresh success: uid, list and card info are replaced and the state
     * becomes REFRESH_SUCCESS.
     */
    public void onDeviceUpdated(Bundle bundle) {
        PALog.d(TAG, "on Device updated");
        processDevice(bundle);
    }

    /**
     * 单个设备更新推送，替换列表中did相同的设备
     *
     * @param intent
     */
    public void onDeviceUpdated(final Intent intent) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                intent.getExtras().setClassLoader(DeviceInfo.class.getClassLoader());
                final String userId = intent.getStringExtra("current_uid");
                final DeviceInfo deviceInfo = intent.getParcelableExtra("device_infos");
                // An update with an empty uid is dropped completely, and mCurrentUid is left
                // unchanged.
                if (TextUtils.isEmpty(userId)) {
                    PALog.w(TAG, "onDeviceUpdated(intent): userId empty");
                    return;
                }
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The uid is updated even when there is no device in the intent or no
                        // cached list to update.
                        mCurrentUid = userId;
                        if (deviceInfo == null || mDevices == null) {
                            return;
                        }
                        try {
                            // Replaces the first entry with the same did at the same index,
                            // keeping the list order. If nothing matches, the list is unchanged
                            // but the refresh broadcast is still sent. An exception during the
                            // scan is logged, and no broadcast follows.
                            for (int i = 0; i < mDevices.size(); i++) {
                                if (mDevices.get(i).did.equals(deviceInfo.did)) {
                                    mDevices.remove(i);
                                    mDevices.add(i, deviceInfo);
                                    break;
                                }
                            }
                            notifyRefreshDevice();

                        } catch (Exception e) {
                            PALog.e(TAG, "onDeviceUpdated: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * 账号变化时强制刷新设备
     */
    public void onAccountUpdated() {
        // Account changes are ignored until the state is in the authorized range (ordinal ≥
        // BOTH_AUTHORIZED).
        if (mState.ordinal() < State.BOTH_AUTHORIZED.ordinal()) {
            return;
        }
        Account account = ExtraAccountManager.getXiaomiAccount(mContext);
        // Nothing to do if the logged-in account name equals the loaded uid. A logout, a missing
        // account or a different name resets the state and forces a refresh that bypasses the
        // cache.
        if (XiaomiAccount.hasLogin(mContext) && account != null &&
                account.name != null && account.name.equals(mCurrentUid)) {
            return;
        }
        setState(State.INITIALIZING);
        notifyDeviceOtherStatus();
        startRefreshDeviceList(true);
    }

    /**
     * These notifications carry only an action and no extras. Receivers must read the outcome from
     * getCurrentState, getDeviceList or getCurrentUid.
     */
    private void notifyUnauthorized() {
        Intent intent = new Intent("action_unauthorized");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyUninstalled() {
        Intent intent = new Intent("action_uninstalled");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Public, and also sent by the login path when the state first enters the authorized range.
     */
    public void notifyHomePageAuthorized() {
        Intent intent = new Intent("action_notify_home_page_authorized");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyRefreshDevice() {
        final Intent intent = new Intent("action_refresh_finished");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyDeviceOtherStatus() {
        final Intent intent = new Intent("action_other_status");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyAuthPassStatus() {
        Intent intent = new Intent("action_auth_pass_status");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * 授权状态的统计值变化时记录到偏好设置
     */
    private void recAuthChange(@NonNull State state) {
        if (MiotUtil.DEBUG) {
            PALog.i(TAG, "recAuthChange: latest " + mLatestRecState + ", cur " + state);
        }
        State latestState = mLatestRecState;
        // A record is written when none exists yet, or when both the state and its track label
        // differ. If two states share a label, switching between them writes nothing and
        // mLatestRecState keeps the older state.
        if (latestState == null || latestState != state
                && !MiotUtil.getStateTrackStr(latestState).equals(MiotUtil.getStateTrackStr(state))) {
            String stateTrackStr = MiotUtil.getStateTrackStr(state);
            mLatestRecState = state;
            RemotePrefUtil.setString(mContext, "key_miot_auth_state_and_date",
                    MiotUtil.composeAuthStateStr(stateTrackStr));
            if (MiotUtil.DEBUG) {
                PALog.i(TAG, "recAuthChange: pref " + stateTrackStr);
            }
        }
    }


    public interface LoginCallback {
        void callback(boolean loginSuccess);
    }

    public interface Callback {
        void onPostHandled();
    }


    /**
     * Wraps the remote service binder. Each call either goes straight through or, when the service
     * is not connected, registers a one-shot local receiver for service_connected. A
     * RemoteException drops the binder, so the next checkBindService binds again.
     */
    public static class SvcProxy {
        private static final String TAG = MiotItem.TAG + ".SvcProxy";

        private IMiuiService mService;

        /**
         * Stays true from the bindService call until the connection connects or disconnects, so
         * repeated checks do not start a second bind.
         */
        private AtomicBoolean mIsBinding = new AtomicBoolean();

        private ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The binder is stored before the broadcast, so receivers woken by it find
                // mService non-null.
                mService = IMiuiService.Stub.asInterface(iBinder);
                Intent intent = new Intent("service_connected");
                LocalBroadcastManager.getInstance(mAppCtx).sendBroadcast(intent);
                mIsBinding.set(false);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // The binder is cleared. With BIND_AUTO_CREATE the platform may reconnect later,
                // which calls onServiceConnected and broadcasts again.
                mService = null;
                mIsBinding.set(false);
            }

            @Override
            public void onBindingDied(ComponentName name) {
                PALog.w(TAG, "onBindingDied:");
            }

        };

        private Context mAppCtx;

        public SvcProxy(Context appCtx) {
            this.mAppCtx = appCtx.getApplicationContext();
        }

        public boolean checkBindService() {
            PALog.d(TAG, "checkBindService");
            // A live binder or a pending bind counts as success without starting a new bind.
            if (mService != null && mService.asBinder().isBinderAlive()) {
                return true;
            }
            if (mIsBinding.get()) {
                return true;
            }
            mIsBinding.set(true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.xiaomi.smarthome", "com.xiaomi.smarthome.service.MiuiService"));
            boolean result = mAppCtx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            // The flag is reset on a refused bind so that a later call can retry.
            if (!result) {
                mIsBinding.set(false);
            }
            return result;
        }

        public void unbindService() {
            mAppCtx.unbindService(mConnection);
        }

        public void isLogin(final ICallback callback) {
            PALog.d(TAG, "isLogin");
            if (mService != null) {
                try {
                    mService.isLogin(callback);
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "isLogin failed", e);
                }
            } else {
                // Ensures isLogin is forwarded at most once, whether from the broadcast or from
                // the direct call below.
                final AtomicBoolean handled = new AtomicBoolean();
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);
                            if (!handled.compareAndSet(false, true)) {
                                return;
                            }
                            if (mService != null) {
                                mService.isLogin(callback);
                            } else {
                                PALog.w(TAG, "isLogin: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "isLogin failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
                // Covers a connection that completes between the null check and registerReceiver.
                // The null intent is never read, and the compareAndSet above stops a second
                // forward.
                if (mService != null) {
                    receiver.onReceive(mAppCtx, null);
                }
            }
        }

        private void getDeviceList(final ICallback callback, final boolean noCache) {
            if (mService != null) {
                try {
                    PALog.d(TAG, "invoke get device list rpc");
                    // At or above the version threshold, the filtered call receives noCache; older
                    // services get the plain call, and noCache is ignored.
                    if(Util.getVersionCode(mAppCtx, "com.xiaomi.smarthome") >= 63078){
                        mService.getDeviceListFilterKey(callback, noCache);
                    }else{
                        mService.getDeviceList(callback);
                    }
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "getDeviceList failed", e);
                }
            } else {
                // Unlike isLogin, this path does not recheck mService after registering, so it
                // waits only for the next service_connected broadcast.
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);
                            if (mService != null) {
                                if (Util.getVersionCode(mAppCtx, "com.xiaomi.smarthome") >= 63078) {
                                    mService.getDeviceListFilterKey(callback, noCache);
                                } else {
                                    mService.getDeviceList(callback);
                                }
                            } else {
                                PALog.w(TAG, "getDeviceList: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "getDeviceList failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
            }
        }

        /**
         * Same wait-for-connection pattern as getDeviceList. The result reaches the caller's
         * callback only once the service is connected.
         */
        private void setDeviceOn(final String did, final boolean on,
                                 final ICallback callback) {
            PALog.d(TAG, "setDeviceOn");
            if (mService != null) {
                try {
                    mService.setDeviceOn(did, on, callback);
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "setDeviceOn failed", e);
                }
            } else {
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);
                            if (mService != null) {
                                mService.setDeviceOn(did, on, callback);
                            } else {
                                PALog.w(TAG, "setDeviceOn: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "setDeviceOn failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
            }
        }

    }

}
