/*
 * Tracks whether a remote smart-home service is reachable and authorized, and loads three kinds of
 * card data from it: the account's device list, a filtered list of abnormal devices, and a
 * nearby-device scan. The public refresh entry points bind through SvcProxy, ask the service
 * whether a user is logged in, and combine the answer with a locally stored consent flag to pick a
 * State; only then do they request lists. Service callbacks arrive on binder threads. They are
 * parsed and persisted through Dao on background threads, then applied to the shared fields on the
 * main thread, after which an action-only local broadcast tells the cards to redraw. Abnormal
 * results pass through a persisted dismissed list and a persisted shown set with its first show
 * time; nearby results are throttled and time-limited through a main-looper Handler.
 */
package com.miui.home.launcher.assistant.module.carditem;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.module.receiver.PackageInstallReceiver;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.util.MiotUtil;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.PrefUtil;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.miot.DeviceDescInfo;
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

/**
 * One process-wide instance, obtained through getInstance. It listens for package changes so that
 * the home-page support flag is re-read whenever a change is reported for the companion package.
 */
public class MiotItem implements PackageInstallReceiver.OnPackageChangeListener {

    private static final String TAG = "MiotItem";
    private static final boolean DEBUG = false;

    /**
     * Message codes for mHandler: MSG_NEARBY_TIMEOUT closes the nearby card, and
     * MSG_NEARBY_REFRESH_UI applies the NearbyPkg carried in the message.
     */
    private static final int MSG_NEARBY_TIMEOUT = 1;
    private static final int MSG_NEARBY_REFRESH_UI = 2;
    /**
     * Milliseconds the nearby request may go without any callback before MSG_NEARBY_TIMEOUT closes
     * the card. This limit is fixed and independent of the scan timeout passed to the service.
     */
    private static final int NEARBY_CALLBACK_TIMEOUT = 1750;
    /**
     * Minimum gap in milliseconds between two applied nearby refreshes; processNearby delays a new
     * result by whatever remains of it.
     */
    private static final int NEARBY_REFRESH_TIME_SPAN = 400;

    /**
     * The instance keeps the application context taken in the constructor, not the caller's
     * context; the lint warning about a static context field is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MiotItem sInstance;

    /**
     * Current connection and authorization state, written only through setState. Code compares its
     * ordinal against BOTH_AUTHORIZED, so the enum's declaration order is part of the logic.
     */
    private State mState;
    /**
     * Last state whose tracking string recAuthChange wrote to remote preferences. It is kept in
     * memory only, so it starts null in each new instance and the first setState writes again.
     */
    private State mLatestRecState; // record Auth-State change

    private Context mContext;
    private SvcProxy mSvcProxy;
    private Dao mDao;

    /**
     * Uid of the account whose data is shown, taken from the service bundles and cleared to null
     * on authorization failures. It is volatile because handleIgnoreWarning reads it on a
     * background thread while main-thread callbacks replace it.
     */
    private volatile String mCurrentUid;

    /**
     * device item use
     */
    private List<DeviceInfo> mDevices;
    /**
     * Card data for the device list, keyed by the did passed to getDevCardInfo; each value is the
     * JSON text of one entry of the service's device_card_data object.
     */
    private HashMap<String, String> mDevCardInfo;
    /**
     * Written on background threads by onAppChanged and by both refresh paths, and read from
     * callers' threads, hence volatile.
     */
    private volatile boolean mIsSupportHomePage;
    /**
     * abnormal item use
     */
    private volatile List<DeviceDescInfo> mAbnormalDevices;

    /**
     * Runs on the main looper, so the nearby fields and mNearbyLastRefreshTime are written on the
     * main thread even though scan results arrive on other threads. startRefreshNearby,
     * processNearby and stopScanNearby remove and re-send both messages.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_NEARBY_TIMEOUT) {
                notifyCloseNearbyCard();
                PALog.d(TAG, "Handler: close nearby card");
            } else if (msg.what == MSG_NEARBY_REFRESH_UI) {
                if (!(msg.obj instanceof NearbyPkg)) {
                    PALog.w(TAG, "handle nearby refresh UI, obj not NearbyPkg");
                    return true;
                }
                // Stamped when a result is applied, not when it is queued; processNearby measures
                // its throttle delay from this time.
                mNearbyLastRefreshTime = System.currentTimeMillis();
                NearbyPkg pkg = (NearbyPkg) msg.obj;
                mCurrentUid = pkg.mUid;
                mNearbyCardInfo = pkg.mCardInfo;
                mNearbyDevices = pkg.mDevices;
                // A null or empty device list closes the card instead of drawing an empty one.
                if (mNearbyDevices == null || mNearbyDevices.size() == 0) {
                    notifyCloseNearbyCard();
                } else {
                    notifyRefreshNearbyCard();
                }
                PALog.d(TAG, "Handler: refreshNearbyUI");
            }
            return true;
        }
    });
    /**
     * nearby item use
     */
    private List<DeviceInfo> mNearbyDevices;
    private HashMap<String, String> mNearbyCardInfo;

    /**
     * Zero means no nearby result has been applied since the last startRefreshNearby. The next
     * result is then scheduled with no delay, because the elapsed time is far above
     * NEARBY_REFRESH_TIME_SPAN.
     */
    private long mNearbyLastRefreshTime;

    /**
     * Double-checked locking on the volatile field. Only the first caller's context is used; later
     * ctx arguments are ignored once the instance exists.
     */
    public static MiotItem getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (MiotItem.class) {
                if (sInstance == null) {
                    sInstance = new MiotItem(ctx);
                }
            }
        }
        return sInstance;
    }

    /**
     * Binding starts here. If checkBindService reports the service bound or binding, the state
     * begins at INITIALIZING; otherwise it begins at MIJIA_UNINSTALLED. The support flag is read
     * synchronously on the calling thread, unlike the later re-reads, which run in the background.
     */
    private MiotItem(Context ctx) {
        mContext = ctx.getApplicationContext();
        mSvcProxy = new SvcProxy(ctx);
        mDao = new Dao(ctx);

        PackageInstallReceiver.getInstance(ctx.getApplicationContext()).addUpdateListener(this);
        mIsSupportHomePage = MiotUtil.isSupportHomePage(mContext);
        if (mSvcProxy.checkBindService()) {
            setState(State.INITIALIZING);
        } else {
            setState(State.MIJIA_UNINSTALLED);
        }
    }

    @Override
    public void onAppChanged(String action, String pkgName, boolean success) {
        // Action and success are not checked: any reported change for this package triggers a
        // background re-read of the home-page support flag.
        if ("com.xiaomi.smarthome".equals(pkgName)) {
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    mIsSupportHomePage = MiotUtil.isSupportHomePage(mContext);
                }
            });
        }
    }

    /**
     * util function
     */
    public String getUid() {
        return mCurrentUid;
    }

    public State getCurrentState() {
        return mState;
    }

    /**
     * Writes mState and hands the new value to recAuthChange, which persists it only when its
     * tracking form changes. Transitions trigger no broadcast here; each caller sends its own
     * notify.
     */
    private void setState(State newState) {
        State oldState = mState == null ? newState : mState;
        mState = newState;

        recAuthChange(mState);

        if ((!isSupportHomePage() ||
                oldState.ordinal() >= State.BOTH_AUTHORIZED.ordinal() ||
                mState.ordinal() < State.BOTH_AUTHORIZED.ordinal())
                && oldState.ordinal() >= State.BOTH_AUTHORIZED.ordinal()) {
            // no action is taken on this transition
        }
    }

    public boolean isSupportHomePage() {
        PALog.d(TAG, "support " + mIsSupportHomePage);
        return mIsSupportHomePage;
    }

    /**
     * Tells the transmission provider to run card_auth for key_miot_device, then records that
     * local consent now exists. BOTH_UNAUTHORIZED becomes MIOT_UNAUTHORIZED, MINUS_UNAUTHORIZED
     * becomes BOTH_AUTHORIZED, and any other state is left as it is.
     */
    public void passMinusAuth() {
        // pass minus auth to smarthome
        TransmissionProvider.getInstance(mContext)
                .invokeService(new String[]{"key_miot_device"}, "card_auth",
                        null, null);
        if (mState == State.BOTH_UNAUTHORIZED) {
            setState(State.MIOT_UNAUTHORIZED);
        } else if (mState == State.MINUS_UNAUTHORIZED) {
            setState(State.BOTH_AUTHORIZED);
        }
    }

    /**
     * 1、-> SmartHome
     * 2、Login
     * 3、GetDevices
     */
    public void startRefreshSecondFloor() {
        // A false return means no connection is held, none is pending, and a new bindService
        // request failed. The state drops to MIJIA_UNINSTALLED and the uninstalled broadcast goes
        // out before returning.
        if (!mSvcProxy.checkBindService()) {
            setState(State.MIJIA_UNINSTALLED);
            notifyUninstalled();
            return;
        }
        // Once binding works again, the uninstalled state is left behind; other states are kept
        // until the login answer arrives.
        if (mState == State.MIJIA_UNINSTALLED) {
            setState(State.INITIALIZING);
        }

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The support flag and the consent preference are both read off the caller's
                // thread. minusAuth is captured once here, so the callbacks act on its value at
                // request time even if consent changes meanwhile.
                mIsSupportHomePage = MiotUtil.isSupportHomePage(mContext);
                final boolean minusAuth = PAPreference.getBoolean(mContext, "miot_device_cta_passed", false);
                // If the service is not connected yet, SvcProxy defers this call until the
                // service_connected broadcast. The callback then runs on a binder thread.
                mSvcProxy.isLogin(new ICallback.Stub() {
                    @Override
                    public void onSuccess(final Bundle bundle) throws RemoteException {
                        PALog.d(TAG, "minus auth " + minusAuth);
                        // State changes and broadcasts are made on the main thread, so the
                        // binder-thread callback posts its work there.
                        ThreadDispatcher.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String uid = bundle.getString("current_uid");
                                if (minusAuth) {
                                    // The home-page authorized broadcast fires only when crossing
                                    // into the authorized range. From MINUS_UNAUTHORIZED (ordinal
                                    // 3, below 5) it fires; from REFRESH_SUCCESS (ordinal 7) it
                                    // does not.
                                    if (mState.ordinal() < State.BOTH_AUTHORIZED.ordinal()) {
                                        notifyHomePageAuthorized();
                                    }
                                    setState(State.BOTH_AUTHORIZED);
                                    // Device loading starts only in this branch. Without local
                                    // consent, the state becomes MINUS_UNAUTHORIZED and the
                                    // unauthorized broadcast goes out instead.
                                    startRefreshDevice(uid);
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
                                // With local consent but no service login, the state is
                                // MIOT_UNAUTHORIZED; without either, it is BOTH_UNAUTHORIZED. The
                                // uid is cleared before the broadcast, so getUid returns null to
                                // its receivers.
                                setState(minusAuth ? State.MIOT_UNAUTHORIZED : State.BOTH_UNAUTHORIZED);
                                mCurrentUid = null;
                                notifyUnauthorized();
                                PALog.d(TAG, "Mijia login false, deviceItem state -> "
                                        + MiotItem.this.mState.toString() + ", bundle " + bundle);
                            }
                        });
                    }
                });

            }
        });
    }


    /**
     * getDeviceList
     */
    private void startRefreshDevice(final String uid) {
        // Loads the device list for uid in two steps: an optional cached list from Dao, shown
        // first, and a live request to the service. Both end on the main thread with
        // REFRESH_SUCCESS and the refresh-finished broadcast, each applied when its post runs.
        PALog.d(TAG, "startRefreshDevice");
        // show cache if no devices yet or uid changed
        if (mDevices == null || mDevices.isEmpty() || mCurrentUid != null && !mCurrentUid.equals(uid)) {
            // && binds tighter than ||. The cache is read when the in-memory list is null or
            // empty, or when a uid is known and differs from the new one. With mCurrentUid null
            // and devices already loaded, no cache read happens.
            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Dao returns an empty list, not null, for a null uid, a missing row or a read
                    // error. The state therefore still moves to REFRESH_SUCCESS, with nothing to
                    // draw.
                    final List<DeviceInfo> list = mDao.getDeviceListFromDB(uid);
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentUid = uid;
                            mDevices = list;
                            setState(State.REFRESH_SUCCESS);
                            notifyRefreshDevice();
                        }
                    });
                }
            });
        }
        // Sent whether or not the cache was read; processDevice replaces the fields again when the
        // live answer is applied.
        mSvcProxy.getDeviceList(new ICallback.Stub() {
            @Override
            public void onSuccess(Bundle bundle) throws RemoteException {
                processDevice(bundle);
            }

            @Override
            public void onFailure(final Bundle bundle) throws RemoteException {
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        int errorCode = bundle.getInt("error_code");
                        PALog.d(TAG, "getDeviceList onFalure, code " + errorCode);
                        // Codes 1, 2, 3 and 5 are handled as authorization errors and clear the
                        // uid. Code 4 marks REFRESH_FAILED and sends the other-status broadcast.
                        // Any other code leaves state and data untouched, with no broadcast.
                        switch (errorCode) {
                            // authorization errors
                            case 1:
                            case 2:
                            case 3:
                            case 5:
                                setState(State.MIOT_UNAUTHORIZED);
                                mCurrentUid = null;
                                notifyUnauthorized();
                                break;
                            case 4:
                                setState(State.REFRESH_FAILED);
                                notifyDeviceOtherStatus();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns a device-list bundle into the three device fields. The list is written to the per-uid
     * cache on the background thread before the main thread applies it, so a later
     * startRefreshDevice for the same uid can show it from the cache.
     */
    private void processDevice(final Bundle bundle) {
        PALog.d(TAG, "processDevice cardInfo");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The bundle comes from another process; without the class loader of DeviceInfo,
                // unparceling device_infos cannot find the Parcelable class.
                bundle.setClassLoader(DeviceInfo.class.getClassLoader());
                final List<DeviceInfo> deviceInfos;
                final String cardInfos;
                final String userId;
                deviceInfos = bundle.getParcelableArrayList("device_infos");
                cardInfos = bundle.getString("device_card_data");
                userId = bundle.getString("current_uid");

                // What gets stored depends on MiotUtil.deviceToBytes. When it returns null, Dao
                // writes nothing and the old cached list stays.
                mDao.insertDeviceListToDB(deviceInfos, userId);

                // Each top-level key of device_card_data maps to its value's text, so for
                // {"d1":{"on":true}} the map gets d1 -> {"on":true}. Missing or malformed card
                // data leaves the map empty rather than null, and getDevCardInfo then returns null
                // for each device.
                final HashMap<String, String> map = new HashMap<>();
                if (cardInfos != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(cardInfos);
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, json.get(key).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PALog.w(TAG, "processDevice cardInfo null");
                }

                // Both log lines record the uid only as its hashCode, not the uid text.
                PALog.i(TAG, "processDevice: uid " + (userId == null ? null : userId.hashCode()) + ", devices " +
                        (deviceInfos == null ? null : "size " + deviceInfos.size()));
                PALog.d(TAG, "processDevice: uid " + (userId == null ? null : userId.hashCode())
                        + ", devices:" + MiotUtil.concatDevInfo(deviceInfos));
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // All three fields and the state change together in one main-thread step,
                        // so a receiver of the broadcast sees a matching uid, list and card map.
                        mCurrentUid = userId;
                        mDevices = deviceInfos;
                        mDevCardInfo = map;
                        setState(State.REFRESH_SUCCESS);
                        notifyRefreshDevice();
                    }
                });
            }
        });
    }

    /**
     * get devices for render
     *
     * @return at most the first 8 devices.
     */
    public List<DeviceInfo> getDeviceList() {
        // Returns a new list holding at most the first 8 devices in service order: 11 devices give
        // entries 0 to 7, and a null list gives an empty list. The DeviceInfo objects themselves
        // are shared with mDevices.
        List<DeviceInfo> list = new ArrayList<>();
        if (mDevices != null) {
            int count = mDevices.size() > 8 ? 8 : mDevices.size();
            for (int i = 0; i < count; i++) {
                list.add(mDevices.get(i));
            }
        }
        return list;
    }

    public String getDevCardInfo(String did) {
        return mDevCardInfo != null && !TextUtils.isEmpty(did) ? mDevCardInfo.get(did) : null;
    }

    /**
     * Home-page counterpart of startRefreshSecondFloor, with the same binding, preference read and
     * login check. On success with consent it sets BOTH_AUTHORIZED and then, as asked, refreshes
     * the abnormal list and starts a nearby scan, passing nearbyTimeout and scanAndRecreate to the
     * service. It neither loads the device list nor sends the home-page authorized broadcast.
     */
    public void startRefreshHomePage(final boolean callAbnormal, final boolean callNearby,
                                     final int nearbyTimeout, final boolean scanAndRecreate) {
        if (!mSvcProxy.checkBindService()) {
            setState(State.MIJIA_UNINSTALLED);
            notifyUninstalled();
            return;
        }
        if (mState == State.MIJIA_UNINSTALLED) {
            setState(State.INITIALIZING);
        }

        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                mIsSupportHomePage = MiotUtil.isSupportHomePage(mContext);
                final boolean minusAuth = PAPreference.getBoolean(mContext, "miot_device_cta_passed", false);
                // SvcProxy.isLogin handles RemoteException itself; this catch logs anything else
                // thrown while issuing the request, so the background task ends without
                // propagating it.
                try {
                    mSvcProxy.isLogin(new ICallback.Stub() {
                        @Override
                        public void onSuccess(final Bundle bundle) throws RemoteException {
                            ThreadDispatcher.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String uid = bundle.getString("current_uid");
                                    if (minusAuth) {
                                        // This overwrites a REFRESH_SUCCESS or REFRESH_FAILED left
                                        // by a device refresh, moving the state back to
                                        // BOTH_AUTHORIZED.
                                        setState(State.BOTH_AUTHORIZED);
                                        if (callAbnormal) {
                                            // The uid from the login answer is used only for a
                                            // comparison in processAbnormal, which keys its
                                            // storage on the uid carried in the abnormal bundle.
                                            startRefreshAbnormal(uid);
                                        }
                                        if (callNearby) {
                                            startRefreshNearby(nearbyTimeout, scanAndRecreate);
                                        }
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
                                    setState(minusAuth ? State.MIOT_UNAUTHORIZED : State.BOTH_UNAUTHORIZED);
                                    PALog.d(TAG, "Mijia login false, deviceItem state -> "
                                            + MiotItem.this.mState.toString() + ", bundle " + bundle);
                                    mCurrentUid = null;
                                    notifyUnauthorized();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    PALog.e(TAG, "isLogin", e);
                }
            }
        });
    }

    // handleGetDeviceDesc
    private void startRefreshAbnormal(final String uid) {
        // Requests abnormal device descriptions in the background, and the success bundle goes to
        // processAbnormal. Failure codes map as in startRefreshDevice, except that code 4 sets
        // REFRESH_FAILED without any broadcast.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PALog.d(TAG, "startRefreshAbnormal");
                    mSvcProxy.getAbnormalList(new ICallback.Stub() {
                        @Override
                        public void onSuccess(Bundle bundle) throws RemoteException {
                            processAbnormal(bundle, uid);
                        }

                        @Override
                        public void onFailure(final Bundle bundle) throws RemoteException {
                            ThreadDispatcher.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    int errorCode = bundle.getInt("error_code");
                                    PALog.d(TAG, "getAbnormalList onFalure, code " + errorCode);
                                    switch (errorCode) {
                                        // authorization errors
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 5:
                                            setState(State.MIOT_UNAUTHORIZED);
                                            mCurrentUid = null;
                                            notifyUnauthorized();
                                            break;
                                        case 4:
                                            setState(State.REFRESH_FAILED);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    PALog.e(TAG, "getAbnormalList", e);
                }
            }
        });
    }

    /**
     * Unpacks the result list, runs it through the dismissed-list and shown-set bookkeeping for
     * the uid carried in the bundle, and publishes what remains. A null or empty outcome sends the
     * close broadcast; anything else sends the refresh broadcast.
     */
    private void processAbnormal(final Bundle bundle, final String uid) {
        PALog.d(TAG, "processAbnormal");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                bundle.setClassLoader(DeviceDescInfo.class.getClassLoader());
                final List<DeviceDescInfo> newest = bundle.getParcelableArrayList("result");

                String loginUid = bundle.getString("current_uid");
                // A mismatch between the requested and the reported uid is only logged; processing
                // continues under the reported uid.
                if (!TextUtils.equals(uid, loginUid)) {
                    PALog.w(TAG, "login uid != abnormal uid");
                }

                // Applied to the raw list before logging and filtering, so every later step sees
                // its effect.
                MiotUtil.kickModelIr(newest);
                PALog.i(TAG, "processAbnormal: newest " + (newest == null ? null : "size " + newest.size()));
                PALog.d(TAG, "processAbnormal before process: " + MiotUtil.concatAbnormalInfo(newest));
                final String finalUid = loginUid;


                long s = System.currentTimeMillis();
                // The pipeline reads and writes Dao storage, so it runs here on the background
                // thread; its elapsed time is logged.
                final List<DeviceDescInfo> result = processAbnormal(newest, finalUid);

                PALog.d(TAG, "process abnormal spend " + (System.currentTimeMillis() - s) + "ms, " +
                        "after process: " + MiotUtil.concatAbnormalInfo(result));
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentUid = finalUid;
                        mAbnormalDevices = result;
                        if (mAbnormalDevices == null || mAbnormalDevices.size() == 0) {
                            notifyCloseAbnormalCard();
                        } else {
                            notifyRefreshAbnormalCard();
                        }
                    }
                });
            }
        });
    }

    /**
     * Decides which abnormal devices to show, using two stores per uid: closed holds dismissed
     * entries, and the current entry holds the set last shown with its first show time. After
     * dismissed items are removed, newly reported items start a new shown set stamped now. A set
     * with no new items keeps its old time. Once the set has been shown longer than the expiry
     * span, its items move into closed and null is returned. With the one-hour default, A first
     * shown at T is still returned at T+30 min, but at T+61 min A moves to closed and the card
     * closes.
     */
    private List<DeviceDescInfo> processAbnormal(List<DeviceDescInfo> newest, String uid) {
        // 1、query closed
        List<DeviceDescInfo> closed = mDao.getClosedAbnormal(uid);
        PALog.i(TAG, "processAbnormal: closed size " + (closed == null ? null : closed.size()));
        PALog.d(TAG, "processAbnormal: closed: " + MiotUtil.concatAbnormalInfo(closed));

        // 2、clean previous closed at most once per clean time span (24 hours by default).
        int cleanItv = RemotePrefUtil.getInt(mContext, "abnormal_clean_time_span",
                24 * 3600 * 1000);
        // The last clean time defaults to 0, so the first run cleans at once; after that there is
        // at most one clean per span.
        long now = System.currentTimeMillis();
        if (now -
                PrefUtil.getLong(mContext, "abnormal_clean_last_time", 0L) > cleanItv) {
            // cleanClosed sees newest before dismissed items are filtered out, and it edits the
            // same closed list object that the filter step uses next.
            cleanClosed(uid, closed, newest);
        }

        // 3、In newest not in closed.
        filterClosedAbnormal(closed, newest);
        // newest has been filtered in place, so from here on it holds only items not matching a
        // dismissed entry.
        PALog.i(TAG, "processAbnormal: after filter closed, newest " +
                (newest == null ? null : "size " + newest.size()));

        // 4、judge whether conditions of show card achieved
        // 4.1 query current first
        CurrentAbnormal current = mDao.getCurrentAbnormal(uid);

        // 4.2 judge which one use current
        List<DeviceDescInfo> currentList = current == null ? null : current.mDevices;
        // A true result means newest has an item the shown set lacks. The shown set restarts with
        // time now, so the expiry clock starts over.
        if (judgeNewAbnormalState(newest, currentList)) {
            mDao.updateCurrentAbnormal(uid, newest, now);
            return newest;
        }
        // including case that newest is null or empty
        if (newest == null || newest.isEmpty()) {
            // Reached when nothing survives the filter or nothing was reported. The stored shown
            // set is cleared with time 0, and the empty or null list is returned, which closes the
            // card.
            mDao.updateCurrentAbnormal(uid, null, 0L);
            return newest;
        } else {
            // current and its list are non-null here: if either were null while newest is
            // non-empty, judgeNewAbnormalState would already have returned true. The now fallback
            // therefore does not take effect.
            long firstShowTime = current == null ? now : current.mFirstShowTime;
            // Default expiry is 60 * 60 * 1000 = 3,600,000 ms, one hour, read from remote
            // preferences.
            int itv = RemotePrefUtil.getInt(mContext, "abnormal_expired_time_span",
                    60 * 60 * 1000);
            if (now - firstShowTime > itv) {
                // first show time expired: current is moved to closed
                mDao.updateCurrentAbnormal(uid, null, 0L);
                // With nothing dismissed yet, the shown set becomes the closed list as is.
                // Otherwise each shown item first removes the first closed entry with the same
                // device property, and then all shown items are appended. For example, closed
                // [A-old, B] and shown [A-new] become [B, A-new].
                if (closed == null || closed.isEmpty()) {
                    mDao.updateClosedAbnormal(uid, currentList);
                } else if (currentList != null && !currentList.isEmpty()) {
                    for (DeviceDescInfo cur : currentList) {
                        if (cur == null) {
                            continue;
                        }
                        Iterator<DeviceDescInfo> it = closed.iterator();
                        while (it.hasNext()) {
                            DeviceDescInfo cnt = it.next();
                            if (MiotUtil.isSameDeviceProp(cur, cnt)) {
                                it.remove();
                                break;
                            }
                        }
                    }
                    closed.addAll(currentList);
                    mDao.updateClosedAbnormal(uid, closed);
                }
            } else {
                // first show time not expired: keep showing with the original first show time
                mDao.updateCurrentAbnormal(uid, newest, firstShowTime);
                return newest;
            }
            // Returning null after expiry makes the caller send the close broadcast.
            return null;
        }
    }

    /**
     * Prunes the dismissed list for uid. The clean time is stored first, so a clean counts even
     * when nothing changes. An empty closed list needs nothing, and an empty newest drops the
     * whole closed list. Otherwise only closed entries that still match some reported item by
     * isSameAbnormal survive, so a dismissed entry is dropped at the first clean in which it is no
     * longer reported.
     */
    private void cleanClosed(String uid, List<DeviceDescInfo> closed, List<DeviceDescInfo> newest) {
        PALog.i(TAG, "cleanClosed");
        PrefUtil.setLong(mContext, "abnormal_clean_last_time", System.currentTimeMillis());
        if (closed == null || closed.isEmpty()) {
            return;
        }

        if (newest == null || newest.isEmpty()) {
            mDao.updateClosedAbnormal(uid, null);
            return;
        }

        int s = closed.size();

        Iterator<DeviceDescInfo> it = closed.iterator();
        while (it.hasNext()) {
            DeviceDescInfo cnt = it.next();
            boolean find = false;
            for (DeviceDescInfo desc : newest) {
                if (MiotUtil.isSameAbnormal(desc, cnt)) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                it.remove();
            }
        }
        // Storage is written only when some entry was removed, which comparing the sizes before
        // and after detects.
        if (s != closed.size()) {
            mDao.updateClosedAbnormal(uid, closed);
        }
    }

    //   4.4.1 if newest is empty return false
    //   4.4.2 newest is not empty:
    //      if current is empty return true
    //      if newest size > current size return true
    //      for desc in newest
    //          for cnt in current
    //              if desc is equal cnt continue else return true
    private boolean judgeNewAbnormalState(List<DeviceDescInfo> newest, List<DeviceDescInfo> current) {
        // && binds tighter than ||. The result is true at once when there is no shown list but
        // newest has items, or when newest is longer than the shown list; otherwise each non-null
        // newest item must match some shown item. Examples: shown [A] and newest [A, B] give true
        // by size; shown [A, B] and newest [B] give false; shown [A] and newest [C] give true. A
        // null current with a non-empty newest has already returned before the loop reads current.
        if (current == null && newest != null && !newest.isEmpty()
                || current != null && newest != null && newest.size() > current.size()) {
            return true;
        }
        if (newest != null && !newest.isEmpty()) {
            for (DeviceDescInfo desc : newest) {
                if (desc == null) {
                    continue;
                }
                boolean find = false;
                for (DeviceDescInfo cnt : current) {
                    if (MiotUtil.isSameAbnormal(desc, cnt)) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes from newest, in place, every item that matches a dismissed entry by isSameAbnormal;
     * null items are left in the list. The list is the one parsed from the bundle, so the caller
     * goes on with the filtered list.
     */
    private void filterClosedAbnormal(List<DeviceDescInfo> closed, List<DeviceDescInfo> newest) {
        if (closed == null || closed.isEmpty() || newest == null || newest.isEmpty()) {
            return;
        }

        Iterator<DeviceDescInfo> it = newest.iterator();
        while (it.hasNext()) {
            DeviceDescInfo desc = it.next();
            if (desc == null) {
                continue;
            }
            boolean find = false;
            for (DeviceDescInfo cnt : closed) {
                if (MiotUtil.isSameAbnormal(desc, cnt)) {
                    find = true;
                    break;
                }
            }
            if (find) {
                it.remove();
            }
        }
    }

    /**
     * Shape of the stored shown set, which Dao writes and reads as JSON through fastjson under the
     * last_abnormal key; that library maps the fields through the getter and setter pairs.
     */
    private static class CurrentAbnormal {
        /**
         * Time in milliseconds when the set was first shown; 0 when the stored set is cleared.
         */
        private long mFirstShowTime;
        private List<DeviceDescInfo> mDevices;

        public long getFirstShowTime() {
            return mFirstShowTime;
        }

        public void setFirstShowTime(long firstShowTime) {
            mFirstShowTime = firstShowTime;
        }

        public List<DeviceDescInfo> getDevices() {
            return mDevices;
        }

        public void setDevices(List<DeviceDescInfo> devices) {
            mDevices = devices;
        }
    }

    /**
     * Returns the field itself, not a copy; the main thread replaces the field with a new list
     * rather than editing it.
     */
    public List<DeviceDescInfo> getAbnormalDevices() {
        return mAbnormalDevices;
    }

    /**
     * scan nearby
     * timeout refresh could happen, now with MSG_NEARBY_TIMEOUT
     */
    private void startRefreshNearby(final int timeout, final boolean scanAndRecreate) {
        // Arms the 1,750 ms callback timeout before the request is even sent, drops any refresh
        // still waiting, and zeroes the last refresh time so the first result is applied without
        // delay. The timeout argument goes to the service scan and is separate from this local
        // limit; onAccountUpdated passes 10,000.
        mHandler.removeMessages(MSG_NEARBY_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_NEARBY_TIMEOUT, NEARBY_CALLBACK_TIMEOUT);
        mHandler.removeMessages(MSG_NEARBY_REFRESH_UI);
        mNearbyLastRefreshTime = 0;
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PALog.d(TAG, "startRefreshNearby");
                    mSvcProxy.getNearbyDevList(new ICallback.Stub() {
                        @Override
                        public void onSuccess(Bundle bundle) throws RemoteException {
                            // The first callback, success or failure, cancels the timeout, so the
                            // card is not closed while the result is being processed.
                            mHandler.removeMessages(MSG_NEARBY_TIMEOUT);
                            processNearby(bundle);
                        }

                        @Override
                        public void onFailure(final Bundle bundle) throws RemoteException {
                            mHandler.removeMessages(MSG_NEARBY_TIMEOUT);
                            ThreadDispatcher.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    int errorCode = bundle.getInt("error_code");
                                    PALog.d(TAG, "getNearbyDevList onFalure, code " + errorCode);
                                    // Same code mapping as for the device list, except that code 4
                                    // sets REFRESH_FAILED without a broadcast.
                                    switch (errorCode) {
                                        // auth error during nearby scanning
                                        case 1:
                                        case 2:
                                        case 3:
                                        case 5:
                                            setState(State.MIOT_UNAUTHORIZED);
                                            mCurrentUid = null;
                                            notifyUnauthorized();
                                            break;
                                        case 4:
                                            setState(State.REFRESH_FAILED);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        }
                    }, timeout, scanAndRecreate);
                } catch (Exception e) {
                    PALog.e(TAG, "startRefreshNearby " + e.getMessage());
                }
            }
        });
    }

    /**
     * Asks the service to stop scanning, then drops any queued timeout or refresh message, so a
     * result still waiting out its throttle delay is not applied. A result that processNearby is
     * still parsing can queue a new refresh after this.
     */
    public void stopScanNearby() {
        PALog.d(TAG, "stopScanNearby");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    mSvcProxy.stopScanNearbyDev();
                } catch (Exception e) {
                    PALog.e(TAG, "stopScanNearby " + e.getMessage());
                }
                mHandler.removeMessages(MSG_NEARBY_TIMEOUT);
                mHandler.removeMessages(MSG_NEARBY_REFRESH_UI);
            }
        });
    }

    /**
     * Parses a nearby bundle like processDevice but does not persist it, then hands the result to
     * mHandler as one NearbyPkg. Any refresh still waiting is removed first, so only the newest
     * queued result is applied.
     */
    private void processNearby(final Bundle bundle) {
        PALog.d(TAG, "processNearby");
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                bundle.setClassLoader(DeviceInfo.class.getClassLoader());
                final List<DeviceInfo> deviceInfos;
                final String cardInfo;
                final String userId;
                deviceInfos = bundle.getParcelableArrayList("device_infos");
                cardInfo = bundle.getString("device_card_data");
                userId = bundle.getString("current_uid");

                final HashMap<String, String> map = new HashMap<>();
                if (cardInfo != null) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(cardInfo);
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            map.put(key, json.get(key).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    PALog.w(TAG, "processNearby cardInfo null");
                }

                PALog.i(TAG, "processNearby deviceInfos: "
                        + (deviceInfos == null ? null : "size " + deviceInfos.size()));
                PALog.d(TAG, "processNearby: " + MiotUtil.concatDevInfo(deviceInfos));
                // kickModelIr runs after the log calls here, so the logged list is the one before
                // it.
                MiotUtil.kickModelIr(deviceInfos);

                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeMessages(MSG_NEARBY_REFRESH_UI);
                        Message msg = Message.obtain();
                        msg.what = MSG_NEARBY_REFRESH_UI;
                        msg.obj = new NearbyPkg(deviceInfos, map, userId);
                        // avoid too frequent nearby refresh UI
                        long itv = System.currentTimeMillis() - mNearbyLastRefreshTime;
                        // The delay is whatever remains of the 400 ms span since the last applied
                        // refresh: a refresh applied 150 ms ago gives a 250 ms delay, and one
                        // applied 500 ms ago gives 0.
                        long diff = itv < NEARBY_REFRESH_TIME_SPAN ? NEARBY_REFRESH_TIME_SPAN - itv : 0L;
                        mHandler.sendMessageDelayed(msg, diff);
                        PALog.d(TAG, "handler send refresh UI, delay " + diff);
                    }
                });
            }
        });
    }

    public List<DeviceInfo> getNearbyDevices() {
        return mNearbyDevices;
    }

    public String getNearbyCardInfo(String did) {
        return mNearbyCardInfo != null && !TextUtils.isEmpty(did) ? mNearbyCardInfo.get(did) : null;
    }

    /**
     * Drops the nearby data without a broadcast. A refresh message already queued in mHandler is
     * not removed here and will set the fields again.
     */
    public void clearNearby() {
        mNearbyDevices = null;
        mNearbyCardInfo = null;
    }

    /**
     * Passes straight to the service; if it is not connected yet, the call waits for the
     * service_connected broadcast.
     */
    public void setDeviceOn(String did, boolean on, ICallback.Stub callback) {
        mSvcProxy.setDeviceOn(did, on, callback);
    }

    public interface LoginCallback {
        void callback(boolean loggedIn);
    }

    /**
     * handleIgnoreWarning invokes this on the main thread after the dismissed list has been
     * stored.
     */
    public interface Callback {
        void onPostHandled();
    }

    /******************************** handler method ***************************************
     */
    public void handleIgnoreWarning(final Callback callback) {
        // Dismisses the abnormal set currently shown for the current uid. The stored shown set is
        // cleared, and the shown items are merged into the dismissed list, replacing entries for
        // the same device property. mAbnormalDevices is not changed here and no broadcast is sent.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis();
                // The uid is read once, so every store in this task uses the same account. With a
                // null uid, Dao reads return null and writes do nothing.
                final String uid = mCurrentUid;
                // move current abnormal devices into closed
                List<DeviceDescInfo> closed = mDao.getClosedAbnormal(uid);
                List<DeviceDescInfo> current = MiotItem.this.getAbnormalDevices();
                // The stored shown set is cleared even when nothing is shown.
                mDao.updateCurrentAbnormal(uid, null, 0L);
                if (current == null || current.isEmpty()) {
                    // nothing to do
                } else if (closed == null || closed.isEmpty()) {
                    mDao.updateClosedAbnormal(uid, current);
                } else {
                    // Same merge as in processAbnormal: closed [A-old, B] with shown [A-new]
                    // becomes [B, A-new].
                    for (DeviceDescInfo cur : current) {
                        if (cur == null) {
                            continue;
                        }
                        Iterator<DeviceDescInfo> it = closed.iterator();
                        while (it.hasNext()) {
                            DeviceDescInfo cnt = it.next();
                            if (MiotUtil.isSameDeviceProp(cur, cnt)) {
                                it.remove();
                                break;
                            }
                        }
                    }
                    closed.addAll(current);
                    mDao.updateClosedAbnormal(uid, closed);
                }
                if (callback != null) {
                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPostHandled();
                        }
                    });
                }
                PALog.d(TAG, "close current spend " + (System.currentTimeMillis() - s) + "ms");
            }
        });
    }

    /**
     * A pushed full device list takes the same path as a getDeviceList success: it is cached per
     * uid, then applied with REFRESH_SUCCESS.
     */
    public void onDeviceUpdated(final Bundle bundle) {
        processDevice(bundle);
    }

    /**
     * Updates a single pushed device in the shown list. An empty uid drops the update. Otherwise
     * the uid is taken over, and the entry with the same did is replaced at its index, keeping
     * card order. Nothing is cached, and the refresh broadcast is sent whenever both the device
     * and the list exist, whether or not an entry matched.
     */
    public void onDeviceUpdated(final Intent intent) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                intent.getExtras().setClassLoader(DeviceInfo.class.getClassLoader());
                final String userId = intent.getStringExtra("current_uid");
                final DeviceInfo deviceInfo = intent.getParcelableExtra("device_infos");
                if (TextUtils.isEmpty(userId)) {
                    PALog.w(TAG, "onDeviceUpdated(intent): userId empty");
                    return;
                }
                ThreadDispatcher.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentUid = userId;
                        try {
                            if (deviceInfo != null && mDevices != null) {
                                for (int i = 0; i < mDevices.size(); ++i) {
                                    // Only the first entry with a matching did is replaced.
                                    if (mDevices.get(i).did.equals(deviceInfo.did)) {
                                        mDevices.remove(i);
                                        mDevices.add(i, deviceInfo);
                                        break;
                                    }
                                }
                                notifyRefreshDevice();
                            }
                        } catch (Exception e) {
                            PALog.e(TAG, "onDeviceUpdated: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Acts only in the authorized range (BOTH_AUTHORIZED or later), and does nothing if the
     * signed-in account's name equals the shown uid. Otherwise the state goes back to
     * INITIALIZING, the other-status broadcast goes out, and both refreshes rerun. The home-page
     * refresh runs with abnormal and nearby enabled, a 10,000 ms scan timeout and scanAndRecreate
     * set.
     */
    public void onAccountUpdated() {
        if (mState.ordinal() < State.BOTH_AUTHORIZED.ordinal()) {
            return;
        }

        Account account = ExtraAccountManager.getXiaomiAccount(mContext);
        if (XiaomiAccount.hasLogin(mContext) && account != null
                && account.name != null && account.name.equals(mCurrentUid)) {
            return;
        }

        setState(State.INITIALIZING);
        notifyDeviceOtherStatus();
        startRefreshSecondFloor();
        if (mIsSupportHomePage) {
            startRefreshHomePage(true, true, 10000, true);
        }
    }

    /**
     * Declaration order matters because code compares ordinals with BOTH_AUTHORIZED: the first
     * five values count as not authorized and the last three as authorized. Inserting or moving a
     * value changes onAccountUpdated and the home-page authorized broadcast.
     */
    public enum State {
        MIJIA_UNINSTALLED,
        INITIALIZING,
        BOTH_UNAUTHORIZED,
        MINUS_UNAUTHORIZED,
        MIOT_UNAUTHORIZED,
        BOTH_AUTHORIZED,
        REFRESH_FAILED,
        REFRESH_SUCCESS
    }

    /******************************** notifyXXX method *************************************/

    private void notifyUnauthorized() {
        // Each notify method sends an intent carrying only its action through
        // LocalBroadcastManager, so it reaches receivers in this process only; receivers read the
        // data back through this class's getters.
        Intent intent = new Intent("action_unauthorized");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyUninstalled() {
        Intent intent = new Intent("action_uninstalled");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyRefreshAbnormalCard() {
        Intent intent = new Intent("action_refresh_abnormal_device");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyCloseAbnormalCard() {
        Intent intent = new Intent("action_close_abnormal_card");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    private void notifyRefreshNearbyCard() {
        Intent intent = new Intent("action_refresh_nearby_card");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyCloseNearbyCard() {
        Intent intent = new Intent("action_close_nearby_card");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The one public notify method, so code outside this class can also send the home-page
     * authorized broadcast.
     */
    public void notifyHomePageAuthorized() {
        Intent intent = new Intent("action_notify_home_page_authorized");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyRefreshDevice() {
        Intent intent = new Intent("action_refresh_finished");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private void notifyDeviceOtherStatus() {
        Intent intent = new Intent("action_other_status");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Records the auth state only when its tracked form changes.
     */
    private void recAuthChange(@NonNull State state) {
        if (MiotUtil.DEBUG) {
            PALog.i(TAG, "recAuthChange: latest " + mLatestRecState + ", cur " + state);
        }
        // && binds tighter than ||. Storage is written when nothing has been recorded yet, or when
        // the state differs and its tracking string differs too. Two states that share a tracking
        // string can therefore alternate with no write, leaving mLatestRecState at the first of
        // them.
        State latest = mLatestRecState;
        if (latest == null || latest != state
                && !MiotUtil.getStateTrackStr(latest).equals(MiotUtil.getStateTrackStr(state))) {
            String trackStr = MiotUtil.getStateTrackStr(state);
            mLatestRecState = state;
            RemotePrefUtil.setString(mContext, "key_miot_auth_state_and_date",
                    MiotUtil.composeAuthStateStr(trackStr));
            if (MiotUtil.DEBUG) {
                PALog.i(TAG, "recAuthChange: pref " + trackStr);
            }
        }
    }

    /**
     * Carries one nearby result through a Message so that the devices, card map and uid are
     * applied together on the main thread.
     */
    private static class NearbyPkg {
        List<DeviceInfo> mDevices;
        HashMap<String, String> mCardInfo;
        String mUid;

        NearbyPkg(List<DeviceInfo> devices, HashMap<String, String> cardInfo, String uid) {
            mDevices = devices;
            mCardInfo = cardInfo;
            mUid = uid;
        }
    }

    /**
     * Owns the binding to the service in the companion package. Each request calls the service
     * directly when a binder is held. Otherwise it registers a local receiver for the
     * service_connected broadcast, which unregisters itself on its first run and issues the
     * request then. A RemoteException drops the binder, so the next checkBindService binds again.
     */
    public static class SvcProxy {
        private static final String TAG = "MiotItem.SvcProxy";

        /**
         * True from a bindService request until the connection connects or disconnects, so a
         * second bind is not requested while one is pending. It is reset at once when bindService
         * fails.
         */
        private AtomicBoolean mIsBinding = new AtomicBoolean();
        private Context mAppCtx;
        private IMiuiService mService;
        private ServiceConnection mConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is stored before service_connected is sent, so deferred receivers
                // find it when they run.
                mService = IMiuiService.Stub.asInterface(service);
                Intent intent = new Intent("service_connected");
                LocalBroadcastManager.getInstance(mAppCtx).sendBroadcast(intent);
                mIsBinding.set(false);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                mIsBinding.set(false);
            }

            @Override
            public void onBindingDied(ComponentName name) {
                PALog.w(TAG, "onBindingDied:");
                // error -> do nothing
            }
        };

        public SvcProxy(Context ctx) {
            this.mAppCtx = ctx.getApplicationContext();
        }


        /**
         * Checks whether the service is alive or being bound, otherwise starts binding it.
         *
         * @return whether the service is bound or binding
         */
        public boolean checkBindService() {
            PALog.d(TAG, "checkBindService");

            // A held binder whose process has died counts as absent and falls through to the
            // pending-bind check.
            if (mService != null && mService.asBinder().isBinderAlive()) {
                return true;
            } else if (mIsBinding.get()) {
                return true;
            } else {
                mIsBinding.set(true);
                Intent intent = new Intent();
                // Binds the explicit service component in the companion package; BIND_AUTO_CREATE
                // starts the service if it is not running.
                intent.setComponent(new ComponentName("com.xiaomi.smarthome", "com.xiaomi.smarthome.service.MiuiService"));
                boolean ret = this.mAppCtx.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
                if (!ret) {
                    mIsBinding.set(false);
                }
                return ret;
            }
        }

        public void unbindService() {
            mAppCtx.unbindService(mConnection);
        }

        /**
         * Works like the other requests, but guards against a connection that completes between
         * the null check and registering the receiver. If the binder is present after registering,
         * the receiver is run directly. The handled flag then lets only the first of that run and
         * the broadcast issue the call.
         */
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
                final AtomicBoolean handled = new AtomicBoolean();
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);
                            // compareAndSet lets exactly one invocation through; any later one
                            // returns after unregistering.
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
                if (mService != null) {
                    // Called with a null intent, which onReceive does not read.
                    receiver.onReceive(mAppCtx, null);
                }
            }
        }

        /**
         * Same direct-or-deferred pattern as isLogin, with the receiver unregistering itself on
         * its first run.
         */
        private void getDeviceList(final ICallback callback) {
            PALog.d(TAG, "getDeviceList");
            if (mService != null) {
                try {
                    mService.getDeviceList(callback);
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "getDeviceList failed", e);
                }
            } else {
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);
                            if (mService != null) {
                                mService.getDeviceList(callback);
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
         * Sends getDeviceDesc with true as its first argument; the result list in the answer
         * bundle feeds processAbnormal.
         */
        private void getAbnormalList(final ICallback callback) {
            PALog.d(TAG, "getAbnormalList");
            if (mService != null) {
                try {
                    mService.getDeviceDesc(true, callback);
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "getAbnormalList failed", e);
                }
            } else {
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);

                            if (mService != null) {
                                mService.getDeviceDesc(true, callback);
                            } else {
                                PALog.w(TAG, "getAbnormalList: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "getAbnormalList failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
            }
        }

        /**
         * The arguments reach the service in a different order from this method's: true,
         * scanAndRecreate, timeout, then the callback.
         */
        private void getNearbyDevList(final ICallback callback, final int timeout, final boolean scanAndRecreate) {
            PALog.d(TAG, "getNearbyDevList");
            if (mService != null) {
                try {
                    mService.scanNearList(true, scanAndRecreate, timeout, callback);
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "getNearbyDevList failed", e);
                }
            } else {
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);

                            if (mService != null) {
                                mService.scanNearList(true, scanAndRecreate, timeout, callback);
                            } else {
                                PALog.w(TAG, "getNearbyDevList: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "getNearbyDevList failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
            }
        }

        /**
         * When no binder is held, the stop request is deferred like the others and runs after the
         * next connection.
         */
        private void stopScanNearbyDev() {
            PALog.d(TAG, "stopScanNearbyDev");
            if (mService != null) {
                try {
                    mService.stopScanNear();
                } catch (RemoteException e) {
                    mService = null;
                    PALog.e(TAG, "stopScanNearbyDev failed", e);
                }
            } else {
                IntentFilter filter = new IntentFilter("service_connected");
                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            LocalBroadcastManager.getInstance(mAppCtx).unregisterReceiver(this);

                            if (mService != null) {
                                mService.stopScanNear();
                            } else {
                                PALog.w(TAG, "stopScanNearbyDev: service not alive");
                            }
                        } catch (RemoteException e) {
                            mService = null;
                            PALog.e(TAG, "stopScanNearbyDev failed", e);
                        }
                    }
                };
                LocalBroadcastManager.getInstance(mAppCtx).registerReceiver(receiver, filter);
            }
        }

        private void setDeviceOn(final String did, final boolean on, final ICallback callback) {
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

    /**
     * Persists per-account data in AssistantContentStorage under keys made of a fixed prefix, a
     * kind (device, closed_abnormal or last_abnormal) and the uid. Each account thus keeps its own
     * cache, dismissed list and shown set.
     */
    private static class Dao {
        private static final String TAG = "MiotItem.Dao";
        private static final String DB_KEY_DEVICE_LIST = "device";
        private static final String DB_KEY_CLOSED_ABNORMAL = "closed_abnormal";
        private static final String DB_KEY_LAST_ABNORMAL = "last_abnormal";
        private static final String DB_VERSION = "1";

        Context mAppCtx;

        Dao(Context ctx) {
            mAppCtx = ctx.getApplicationContext();
        }

        /**
         * The list is serialized by MiotUtil.deviceToBytes; a null result skips the write, leaving
         * any earlier cached list in place.
         */
        private void insertDeviceListToDB(List<DeviceInfo> list, String uid) {
            String bytes = MiotUtil.deviceToBytes(list);
            if (bytes != null) {
                AssistantContentStorage.getInstance(mAppCtx).insert(
                        "com.xiaomi.smarthome.1." + DB_KEY_DEVICE_LIST + "." + uid,
                        "0",
                        "",
                        System.currentTimeMillis(),
                        MiotUtil.deviceToBytes(list),
                        false);
            }
        }

        /**
         * Returns an empty list, not null, when uid is null, no row exists, the data column is
         * empty, or reading fails. Otherwise MiotUtil.parseFromString decodes the stored text, and
         * the cursor is closed in the finally block.
         */
        private List<DeviceInfo> getDeviceListFromDB(String uid) {
            List<DeviceInfo> list = new ArrayList<>();
            if (uid != null) {
                Cursor cursor = null;
                try {
                    cursor = AssistantContentStorage.getInstance(mAppCtx).query(
                            "com.xiaomi.smarthome.1." + DB_KEY_DEVICE_LIST + "." + uid,
                            "");
                    if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                        String dbString = cursor.getString(cursor.getColumnIndex("data"));
                        return TextUtils.isEmpty(dbString) ? list : MiotUtil.parseFromString(dbString);
                    }
                } catch (Exception e) {
                    PALog.e(TAG, "getDeviceListFromDB: " + e.getMessage());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return list;
        }

        /**
         * Reads the dismissed list through the decrypting query and parses it as a fastjson array
         * of DeviceDescInfo. A null uid, missing text or a parse failure gives null.
         */
        private List<DeviceDescInfo> getClosedAbnormal(String uid) {
            if (uid != null) {
                String result = AssistantContentStorage.getInstance(mAppCtx).queryDecyptedData(
                        "com.xiaomi.smarthome.1." + DB_KEY_CLOSED_ABNORMAL + "." + uid,
                        "");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        return JSON.parseArray(result, DeviceDescInfo.class);
                    } catch (Exception e) {
                        PALog.e(TAG, "getClosedAbnormal: " + e.getMessage());
                    }
                }
            }
            return null;
        }

        /**
         * Overwrites the dismissed list with the JSON of devices; a null uid writes nothing and
         * returns false.
         */
        private boolean updateClosedAbnormal(String uid, List<DeviceDescInfo> devices) {
            if (uid != null) {
                return AssistantContentStorage.getInstance(mAppCtx).insert(
                        "com.xiaomi.smarthome.1." + DB_KEY_CLOSED_ABNORMAL + "." + uid,
                        "0",
                        "0",
                        System.currentTimeMillis(),
                        JSON.toJSONString(devices));
            }
            return false;
        }


        /**
         * Parses the stored shown set into CurrentAbnormal; returns null for a null uid, missing
         * text or a parse failure.
         */
        private CurrentAbnormal getCurrentAbnormal(String uid) {
            if (uid != null) {
                String result = AssistantContentStorage.getInstance(mAppCtx).queryDecyptedData(
                        "com.xiaomi.smarthome.1." + DB_KEY_LAST_ABNORMAL + "." + uid,
                        "");
                if (!TextUtils.isEmpty(result)) {
                    try {
                        return JSON.parseObject(result, CurrentAbnormal.class);
                    } catch (Exception e) {
                        PALog.e(TAG, "getClosedAbnormal: " + e.getMessage());
                    }
                }
            }
            return null;
        }

        /**
         * Clearing uses a null list and time 0. The write time passed to storage is the current
         * clock, separate from first.
         */
        private boolean updateCurrentAbnormal(String uid, List<DeviceDescInfo> devices, long first) {
            if (uid != null) {
                CurrentAbnormal current = new CurrentAbnormal();
                current.mDevices = devices;
                current.mFirstShowTime = first;

                return AssistantContentStorage.getInstance(mAppCtx).insert(
                        "com.xiaomi.smarthome.1." + DB_KEY_LAST_ABNORMAL + "." + uid,
                        "0",
                        "0",
                        System.currentTimeMillis(),
                        JSON.toJSONString(current));
            }
            return false;
        }
    }

}
