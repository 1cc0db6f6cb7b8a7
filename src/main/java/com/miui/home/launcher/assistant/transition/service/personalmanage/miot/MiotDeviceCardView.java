/*
 * Shows a card that holds either a start panel or a smart-device count, and opens a float-layer
 * device list over the assistant holder view when asked. Broadcast receivers and an account
 * listener are registered off the main thread and removed again as the card is entered and left.
 * They turn refresh, status, screen-on and package events into calls on the shared MiotItem. They
 * then switch panels through posted runnables. MiotPresenter builds the RcyModel lists that come
 * back through the IMiotView callbacks, and these fill a two-span RecyclerView whose renders route
 * clicks to detail pages, toggles or web pages. Most user actions also assemble parameter maps and
 * send them to Analysis.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot;

import android.accounts.Account;
import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.model.BaseDevice;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.presenter.MiotPresenter;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.GridSpacingItemDecoration;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.MaxHeightGridLayoutManager;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyModel;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview.RcyMultiItemAdapter;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.DeviceTitleRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotAllRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotDeviceRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotEmptyRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotKnownRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotTitleNoAuthRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MiotTitleRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.MultiDeviceRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.render.SingleDeviceRender;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotRouter;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.utils.MiotUtil;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.view.IMiotView;
import com.miui.home.launcher.assistant.util.LiteSoundManager;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IntentUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.PAPreference;
import com.miui.personalassistant.util.StringUtils;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.ToastUtil;
import com.miui.personalassistant.util.XiaomiAccount;
import com.xiaomi.miot.DeviceInfo;
import com.xiaomi.miot.service.ICallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import miui.accounts.ExtraAccountManager;
import miui.accounts.MiuiOnAccountsUpdateListener;

/**
 * 智能设备卡片
 */
public class MiotDeviceCardView extends LinearLayout implements IMiotView {
    private static final String TAG = "MiotDeviceCardView";

    public static final String AD_DEFAULT_URL = "http://devices.example/app_webview/mijia180820/index.html";
    public static final String MIJIA_USER_URL =
            "https://devices.example/userprotocol/米家软件许可及服务协议0313.html";
    public static final String MIJIA_PRIVATE_URL =
            "https://devices.example/userprotocol/米家隐私政策0326.html";

    /**
     * The DIALOG_TYPE_ codes are passed as the third argument of MiotUtil.trackDialogShow2 in
     * authorizeOrAddDevice, one per branch of the authorization state switch.
     */
    public static final int DIALOG_TYPE_DEL = 0;
    public static final int STATE_AUTHORIZATION = 1;
    public static final int STATE_NO_DEVICE = 2;
    public static final int STATE_DEVICES = 3;
    public static final int DIALOG_TYPE_LOGIN = 3;
    public static final int DIALOG_TYPE_INSTALL = 4;
    public static final int DIALOG_TYPE_NEW_AUTH = 5;
    public static final int DIALOG_TYPE_MIOT_AUTH = 6;

    /**
     * Shared instance from MiotItem.getInstance. It holds the device list and authorization state
     * that the receivers, counters and analytics read. The refresh receiver re-fetches it if it is
     * null.
     */
    private MiotItem mMiotItem;
    private int mCardPos;
    /**
     * The constructor context. Receivers are registered and unregistered on its application
     * context, so both calls reach the same context object.
     */
    private Context mPaContext;
    private CardSource mSource;
    /**
     * Lets the lifecycle callbacks request registration as often as they like. Only a change of
     * this flag leads to registering or unregistering. It is read and written from background
     * runnables, which is why it is atomic.
     */
    private AtomicBoolean isReceiverRegistered = new AtomicBoolean();

    private FrameLayout mFlMiotStart;
    private ConstraintLayout mFlMiotInfo;
    /**
     * Time of the last accepted refresh_device broadcast, used for the one-second debounce in
     * mReceiver.
     */
    private long mLastStatusChangeTimestamp;
    /**
     * Together with mDeviceCount, this mirrors which panel is visible. Both are written only by
     * showStartMiot and showDeviceCount, so the public getters report what the card currently
     * shows.
     */
    private boolean mShowStartView;
    /**
     * Filled only through updateBluetoothDevice. The battery analytics and the presenter's list
     * requests read this copy rather than the caller's list.
     */
    private List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();
    private int mDeviceCount;

    /**
     * Built in initDeviceListView. It is attached to the holder views when the float layer opens
     * and detached again by rmAnimTask after the layer closes.
     */
    private LayoutTransition layoutTransition;
    /**
     * Null until the first showMiotList. mIsShowFloatLayer is set true only in showDeviceListView,
     * which already dereferences this view, so whenever that flag is true this view is non-null.
     */
    private View deviceListView;
    private RcyMultiItemAdapter miotListAdapter;
    private GridSpacingItemDecoration itemDecoration;
    private RecyclerView mDeviceRcyView;
    private MiotPresenter miotPresenter;
    /**
     * Set when the float layer opens. hideDeviceListView subtracts it from the current time to
     * report how long the layer stayed open.
     */
    private long mFloatLayerOpenStartTime;
    /**
     * True while the device list is attached to the holder view. It gates list re-queries, the
     * back key, the close-system-dialogs handling and the flag passed to startRefreshDeviceList.
     */
    private boolean mIsShowFloatLayer;

    /**
     * Handles in-process status actions sent through LocalBroadcastManager and moves the card
     * between the start panel and the count panel.
     */
    private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(TAG, "UIReceiver onReceive action " + intent.getAction());
            if ("action_refresh_finished".equals(intent.getAction())) {
                // The UI work is posted to this view's queue, so it runs on the view's thread
                // after onReceive returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: action refresh finished");
                        // mMiotItem is re-fetched with the receiver's application context if the
                        // field was cleared.
                        if (mMiotItem == null) {
                            mMiotItem = MiotItem.getInstance(context.getApplicationContext());
                        }
                        List<DeviceInfo> list = mMiotItem.getDeviceList();

                        showDeviceCount(list.size());

                        // The full list is requested again only when the float layer is open and
                        // its view exists. Otherwise updating the count is enough.
                        if (mIsShowFloatLayer && miotPresenter != null && deviceListView != null) {
                            miotPresenter.getDeviceList(mBluetoothDevices, true);
                        }
                    }
                });
            } else if ("action_uninstalled".equals(intent.getAction())
                    || "action_unauthorized".equals(intent.getAction())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, " un auth run: " + intent.getAction());
                        // The list is cleared before the start panel is shown, so the count
                        // getters agree with the panel; showStartMiot also resets mDeviceCount to
                        // 0.
                        mMiotItem.clearDeviceList();
                        showStartMiot();
                    }
                });
            } else if ("action_auth_pass_status".equals(intent.getAction())) {
                // This branch is not posted, so the count panel is updated directly inside
                // onReceive.
                showDeviceCount(mMiotItem.getDeviceList().size());
            } else if ("action_other_status".equals(intent.getAction())) {
                Log.d(TAG, "other status = " + intent.getAction());
                // The list is cleared first, and the count shown is whatever size getDeviceList
                // reports after the clear.
                mMiotItem.clearDeviceList();
                showDeviceCount(mMiotItem.getDeviceList().size());
            }
        }
    };

    /**
     * Handles system broadcasts on the application context: device refresh, screen on, close
     * system dialogs and package add/remove. isMijiaApkChanged picks out the package events.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(TAG, "Receiver onReceive action " + intent.getAction());
            if ("com.xiaomi.smarthome.refresh_device".equals(intent.getAction())) {
                Log.d(TAG, "onReceive: action device status changed");
                // Debounce example: a refresh at t=5000 ms is accepted. One at 5600 ms is dropped
                // because 600 < 1000, and the timestamp stays 5000. One at 6100 ms passes because
                // 1100 ≥ 1000.
                long currentTimestamp = System.currentTimeMillis();
                if (currentTimestamp - mLastStatusChangeTimestamp < 1000) {
                    PALog.w(TAG, "Receiver.onReceive: status change less than 1s");
                    return;
                }
                mLastStatusChangeTimestamp = currentTimestamp;
                // While the presenter reports that a device is being modified, no refresh is
                // started. The timestamp has already moved, so the next broadcast within one
                // second is dropped as well.
                if (miotPresenter.isModifyDevice()) {
                    PALog.d(TAG, "is modify device");
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMiotItem != null) {
                                mMiotItem.startRefreshDeviceList(true);
                            }
                        }
                    });
                }
            } else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMiotItem != null) {
                            // The float-layer flag is forwarded, so a refresh after screen-on is
                            // told whether the full list is currently on screen.
                            mMiotItem.startRefreshDeviceList(mIsShowFloatLayer);
                        }
                    }
                });
            } else if (isMijiaApkChanged(intent)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMiotItem != null) {
                            mMiotItem.startRefreshDeviceList(true);
                        }
                    }
                });
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) && deviceListView != null
                    && mIsShowFloatLayer) {
                hideDeviceListView();
            }
        }
    };

    /**
     * Registered in registerBroadcast and removed in unregisterBroadcast. Only the post-update
     * callback acts, and it forwards to mMiotItem.onAccountUpdated.
     */
    private MiuiOnAccountsUpdateListener mListener = new MiuiOnAccountsUpdateListener() {
        public void onAccountsUpdated(Account[] accounts) {
            PALog.d(TAG, "onAccountsUpdated");
        }

        public void onPostAccountUpdated(Account account, int userHandle, Bundle data) {
            PALog.d(TAG, "onPostAccountUpdated");
            mMiotItem.onAccountUpdated();
        }

        public void onPreAccountUpdated(Account account, int userHandle, Bundle data) {
            // Nothing
        }
    };

    /**
     * Binder callback handed to MiotTitleRender. A successful edit forwards its result bundle to
     * mMiotItem.onDeviceUpdated, and a failure is only logged.
     */
    private ICallback.Stub callback = new ICallback.Stub() {
        @Override
        public void onSuccess(Bundle bundle) throws RemoteException {
            PALog.d(TAG, "editDevice onSuccess");
            mMiotItem.onDeviceUpdated(bundle);
        }

        @Override
        public void onFailure(Bundle error) throws RemoteException {
            PALog.w(TAG, "editDevice onFailure");
        }
    };

    /**
     * Removes the layout transitions from both holder views. hideDeviceListView posts it with a
     * one-second delay so the disappear animation can run first, and showDeviceListView cancels it
     * so it cannot strip transitions it has just installed.
     */
    private Runnable rmAnimTask = new Runnable() {
        @Override
        public void run() {
            AssistHolderController.getInstance().getAssistHolderView().setLayoutTransition(null);
            AssistHolderController.getInstance().getAssistHolderBg().setLayoutTransition(null);
        }
    };

    /**
     * Grabs the shared MiotItem and creates a presenter that reports back to this view through
     * IMiotView. Panel views are looked up later, in onFinishInflate.
     */
    public MiotDeviceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaContext = context;
        mMiotItem = MiotItem.getInstance(mPaContext);
        miotPresenter = new MiotPresenter(mPaContext, this);
    }

    /**
     * Replaces the stored list with a copy of the given devices. While the float layer is open it
     * also re-queries the presenter so the battery rows update in place.
     */
    public void updateBluetoothDevice(List<BluetoothDevice> devices) {
        mBluetoothDevices.clear();
        mBluetoothDevices.addAll(devices);
        if (mIsShowFloatLayer) {
            miotPresenter.getDeviceList(mBluetoothDevices, true);
        }
    }

    /**
     * The two panels are found here. showStartMiot and showDeviceCount dereference them, so
     * neither may run before inflation finishes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mFlMiotStart = findViewById(R.id.fl_miot_start);
        mFlMiotInfo = findViewById(R.id.fl_miot_info);
    }

    /**
     * Registration runs on a background thread. The atomic flag makes repeated calls from
     * loadCardData, onIntoMinus and onResume register at most once until unregistered.
     */
    private void registerBroadcastInBackground() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (!isReceiverRegistered.get()) {
                    registerBroadcast();
                    isReceiverRegistered.set(true);
                }
            }
        });
    }

    /**
     * The mirror of registerBroadcastInBackground: the receivers and listener are removed only if
     * the flag says they are registered, and then the flag is cleared.
     */
    private void unregisterBroadcastInBackground() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (isReceiverRegistered.get()) {
                    unregisterBroadcast();
                    isReceiverRegistered.set(false);
                }
            }
        });
    }

    /**
     * Both arguments are ignored. Loading only makes sure the receivers are registered, and data
     * arrives later through the broadcasts.
     */
    public void loadCardData(boolean isShowLoading, boolean isReload) {
        registerBroadcastInBackground();
    }

    public void onPause() {
    }

    public void onIntoMinus() {
        PALog.d(TAG, "onIntoMinus");
        registerBroadcastInBackground();
    }

    /**
     * Always unregisters. The float layer is closed only when isHideMinus is true and the layer is
     * actually open.
     */
    public void onLeaveMinus(boolean isHideMinus) {
        Log.d(TAG, "onLeaveMinus: ");
        unregisterBroadcastInBackground();
        if (isHideMinus) {
            if (mIsShowFloatLayer && deviceListView != null) {
                hideDeviceListView();
            }
        }
    }

    /**
     * Re-registers, gives focus back to an open float layer so its back-key listener gets events
     * again, and asks for a refresh flagged with the float-layer state.
     */
    public void onResume() {
        PALog.d(TAG, "onResume");
        registerBroadcastInBackground();
        if (mIsShowFloatLayer) {
            deviceListView.requestFocus();
        }
        mMiotItem.startRefreshDeviceList(mIsShowFloatLayer);
    }

    /**
     * Starts a refresh with false and has the presenter post device info. It is also used after
     * the in-dialog authorization in authorizeOrAddDevice.
     */
    public void refreshView() {
        PALog.d(TAG, "refreshView");
        mMiotItem.startRefreshDeviceList(false);
        miotPresenter.postDeviceInfo();
    }

    /**
     * Registers the local UI receiver, the account listener and the system receiver. The receiver
     * goes in under two filters because they need different matching rules.
     */
    private void registerBroadcast() {
        registerUIReceiver();

        PALog.d(TAG, "registerBroadcast");
        if (mListener != null) {
            // Removing before adding keeps a second registration from leaving the same listener
            // attached twice.
            ExtraAccountManager.getInstance(getContext()).removeOnAccountsUpdatedListener(mListener);
            ExtraAccountManager.getInstance(getContext()).addOnAccountsUpdatedListener(mListener, getHandler(), false);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xiaomi.smarthome.refresh_device");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The application context is used so the registration outlives this view's own context.
        // unregisterBroadcast removes it from the same context.
        mPaContext.getApplicationContext().registerReceiver(mReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and a filter with a data scheme only
        // matches intents that have data, so these actions need a filter separate from the
        // action-only one above.
        filter1.addDataScheme("package");
        mPaContext.getApplicationContext().registerReceiver(mReceiver, filter1);
    }

    private void registerUIReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_finished");
        filter.addAction("action_other_status");
        filter.addAction("action_auth_pass_status");
        filter.addAction("action_unauthorized");
        filter.addAction("action_uninstalled");
        // LocalBroadcastManager delivers only broadcasts sent inside this process, which is where
        // the action_ status strings come from.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mUIReceiver, filter);

        PALog.d(TAG, "registerUIReceiver register");
    }

    private void unregisterUIReceiver() {
        PALog.d(TAG, "unregisterUIReceiver");

        // Failures here are logged rather than thrown, so the rest of unregisterBroadcast still
        // runs.
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mUIReceiver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterUIReceiver: failed, " + e.getMessage());
        }
    }

    private void unregisterBroadcast() {
        PALog.d(TAG, "unregisterBroadcast");

        unregisterUIReceiver();

        // Each removal sits in its own try, so a failure in one, such as IllegalArgumentException
        // for a receiver that is not registered, does not skip the others. One unregisterReceiver
        // call removes the receiver for both filters.
        try {
            mPaContext.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterBroadcast: failed, " + e.getMessage());
        }

        try {
            ExtraAccountManager.getInstance(getContext()).removeOnAccountsUpdatedListener(mListener);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterBroadcast: accountsUpdateListener failed, " + e.getMessage());
        }
        try {
            // The LiteSoundManager singleton is destroyed along with the receivers. It is part of
            // the same teardown each time the card is left.
            LiteSoundManager.getInstance().destroy();
        } catch (Exception e){
            PALog.e(TAG, "unregisterBroadcast: soundManager failed, " + e.getMessage());
        }

    }

    /**
     * Hides the count panel, shows the start panel and resets the mirrored state so getDeviceCount
     * reports 0.
     */
    private void showStartMiot() {
        mFlMiotInfo.setVisibility(GONE);
        mFlMiotStart.setVisibility(VISIBLE);
        mShowStartView = true;
        mDeviceCount = 0;
    }

    /**
     * Shows the count panel with the given number. The TextView is looked up on each call instead
     * of being cached in a field.
     */
    private void showDeviceCount(int deviceCount) {
        mFlMiotInfo.setVisibility(VISIBLE);
        mFlMiotStart.setVisibility(GONE);
        ((TextView) findViewById(R.id.txt_miot_device_count)).setText(String.valueOf(deviceCount));
        mShowStartView = false;
        mDeviceCount = deviceCount;
    }

    public boolean isShowStartView() {
        return mShowStartView;
    }

    public int getDeviceCount() {
        return mDeviceCount;
    }

    /**
     * Starts a refresh flagged true and asks the presenter for the list with false. The view opens
     * once the presenter calls showMiotList.
     */
    public void showDeviceList(List<BluetoothDevice> bluetoothDevices) {
        mMiotItem.startRefreshDeviceList(true);
        miotPresenter.getDeviceList(bluetoothDevices, false);
    }

    /**
     * 按米家当前状态引导安装、授权或弹出授权框
     */
    public void authorizeOrAddDevice() {
        // Without a network connection, a toast is shown and no state branch runs, so neither a
        // dialog nor an analytics event is produced.
        final Context appContext = mPaContext.getApplicationContext();
        if (!NetworkUtils.isNetWorkConnected(appContext)) {
            ToastUtil.show(appContext, mPaContext.getResources().getString(R.string.miot_device_network_error));
            return;
        }

        // Chooses the next step from the current authorization state. Each branch shows or starts
        // something and then records a dialog-shown event with its DIALOG_TYPE_ code, card
        // location and device count.
        switch (mMiotItem.getCurrentState()) {
            case MIJIA_UNINSTALLED:
                // Install prompt. The analytics call is wrapped so a tracking failure cannot undo
                // the install flow.
                MiotUtil.startInstallMiot(appContext);
                try {
                    MiotUtil.trackDialogShow2(getContext(), "shortcut_page", DIALOG_TYPE_INSTALL, getCardLocation(), getMiotItemQuantity(), false);
                } catch (Exception e) {
                    PALog.e(TAG, "authorizeOrAddDevice: mijia uninstall failed, " + e.getMessage());
                }
                break;
            case BOTH_UNAUTHORIZED:
                // Both sides unauthorized. Accepting stores the consent flag, passes the local
                // authorization and then either starts the remote authorization or the account
                // login, depending on whether an account is signed in.
                MiotUtil.showAuthDialog(AssistantContext.getContext(), R.string.miot_auth_dialog_title, R.string.miot_auth_dialog_content,
                        R.string.miot_auth_dialog_neg_btn, R.string.miot_auth_dialog_pos_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // The consent flag is written before any further step, so it
                                    // is stored even if the login or authorization flow that
                                    // follows is abandoned.
                                    PAPreference.setBoolean(appContext, "miot_device_cta_passed", true);
                                    if (mMiotItem != null) {
                                        mMiotItem.passMinusAuth();
                                    }
                                    if (XiaomiAccount.hasLogin(appContext)) {
                                        MiotUtil.startAuthorizing(appContext);
                                    } else {
                                        MiotUtil.startXiaomiAcount(appContext);
                                    }
                                    // The positive and negative buttons log the same event and
                                    // differ only in the button label passed as the click name.
                                    MiotUtil.trackBtnClick2(appContext, "shortcut_page", "10007", "MIOT_AUTHORIZE_NEW_POP",
                                            appContext.getString(R.string.miot_auth_dialog_pos_btn));

                                } else {
                                    MiotUtil.trackBtnClick2(appContext, "shortcut_page", "10007", "MIOT_AUTHORIZE_NEW_POP",
                                            appContext.getString(R.string.miot_auth_dialog_neg_btn));
                                }
                            }
                        });

                // 授权弹出框曝光
                try {
                    MiotUtil.trackDialogShow2(getContext(), "shortcut_page", DIALOG_TYPE_NEW_AUTH, getCardLocation(), getMiotItemCount(), false);
                } catch (Exception e) {
                    PALog.e(TAG, "authorizeOrAddDevice: both unauthorize trackDialogShow2 failed, " + e.getMessage());
                }
                break;
            case MINUS_UNAUTHORIZED:
                // Only the local side is unauthorized. Accepting passes it, notifies the home page
                // and calls refreshView so the card reloads without leaving this screen.
                MiotUtil.showAuthDialog(AssistantContext.getContext(), R.string.miot_auth_dialog_title, R.string.miot_auth_dialog_content,
                        R.string.miot_auth_dialog_neg_btn, R.string.miot_auth_dialog_pos_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    PAPreference.setBoolean(appContext, "miot_device_cta_passed", true);
                                    mMiotItem.passMinusAuth();
                                    mMiotItem.notifyHomePageAuthorized();
                                    refreshView();
                                    MiotUtil.trackBtnClick2(appContext, "shortcut_page", "10007", "MIOT_AUTHORIZE_NEW_POP",
                                            appContext.getString(R.string.miot_auth_dialog_pos_btn));
                                } else {
                                    // 取消授权点击
                                    MiotUtil.trackBtnClick2(appContext, "shortcut_page", "10007", "MIOT_AUTHORIZE_NEW_POP",
                                            appContext.getString(R.string.miot_auth_dialog_neg_btn));
                                }
                            }
                        });

                // 授权弹出框曝光
                try {
                    MiotUtil.trackDialogShow2(getContext(), "shortcut_page", DIALOG_TYPE_NEW_AUTH, getCardLocation(), getMiotItemCount(), false);
                } catch (Exception e) {
                    PALog.e(TAG, "authorizeOrAddDevice: minus unauthorize trackDialogShow2 failed, " + e.getMessage());
                }
                break;
            case MIOT_UNAUTHORIZED:
                // Only the remote side is unauthorized, so the authorization flow starts directly
                // without a dialog.
                MiotUtil.startAuthorizing(appContext);
                try {
                    MiotUtil.trackDialogShow2(getContext(), "shortcut_page", DIALOG_TYPE_MIOT_AUTH, getCardLocation(), getMiotItemQuantity(), false);
                } catch (Exception e) {
                    PALog.e(TAG, "authorizeOrAddDevice: miot unauthorized, " + e.getMessage());
                }
                break;
            // Any other state, including BOTH_AUTHORIZED, leaves this method without doing
            // anything.
            default:
                break;
        }
    }

    /**
     * Example: for data "package:com.example.app", getSchemeSpecificPart returns
     * "com.example.app". It returns true only for package add/remove intents whose name contains
     * the smart-home package string; a name that merely contains it also matches.
     */
    private boolean isMijiaApkChanged(Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            return false;
        }
        Uri dataUri = intent.getData();
        if (dataUri == null) {
            PALog.i(TAG, "data = null");
            return false;
        }
        PALog.i(TAG, "isMijiaApkChanged data " + dataUri.getSchemeSpecificPart());
        String packageName = dataUri.getSchemeSpecificPart();
        return !TextUtils.isEmpty(packageName) && packageName.contains("com.xiaomi.smarthome");
    }

    /**
     * Opens the float layer by installing the animations, hiding the holder's own content,
     * attaching the list view and then recording open events. The order lets the layout
     * transitions animate the view's appearance.
     */
    private void showDeviceListView() {
        removeCallbacks(rmAnimTask);
        AssistHolderController.getInstance().getAssistHolderView().setLayoutTransition(layoutTransition);
        AssistHolderController.getInstance().getAssistHolderBg().setLayoutTransition(layoutTransition);

        // The springback area, bottom search and background are hidden while the layer is open.
        // hideDeviceListView restores the same three views.
        AssistHolderController.getInstance().getAssistHolderView().findViewById(R.id.springback).setVisibility(View.GONE);
        AssistHolderController.getInstance().getAssistHolderView().findViewById(R.id.assist_bottom_search).setVisibility(View.GONE);
        AssistHolderController.getInstance().getAssistHolderBg().setVisibility(View.GONE);
        AssistHolderController.getInstance().setInFloatLayer(true);

        // A view that already has a parent would make addView throw IllegalStateException, so it
        // is detached from any previous parent first.
        if (deviceListView.getParent() != null) {
            ((ViewGroup) deviceListView.getParent()).removeView(deviceListView);
        }
        AssistHolderController.getInstance().getAssistHolderView().addView(deviceListView);

        // The view must be focusable in touch mode and hold focus for the key listener below to
        // get the back key.
        deviceListView.setFocusableInTouchMode(true);
        deviceListView.requestFocus();
        deviceListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so a single press closes the layer once instead of
                // once per key action.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && mIsShowFloatLayer) {
                    hideDeviceListView();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Tells the holder a float layer owns back gestures. hideDeviceListView sends false.
        AssistHolderController.getInstance().notifyBackGestureStatus(true);

        mIsShowFloatLayer = true;
        mFloatLayerOpenStartTime = System.currentTimeMillis();
        // The open event carries the battery and device counts with zero duration. The device-list
        // event uses location 2 when there are no devices and 3 otherwise, and the bluetooth event
        // is sent only when at least one battery device is present.
        trackFloatLayerDisplay(getContext(), true, getBatteryItemCount(), getMiotItemCount(), 0);
        trackMiotFloatLayerDisplay(getMiotItemCount() == 0 ? 2 : 3);
        if (getBatteryItemCount() > 0) {
            trackBluetoothFloatLayerDisplay();
        }
    }

    /**
     * Reverses showDeviceListView: it drops focus and the key listener, detaches the list,
     * restores the holder content and reports how long the layer stayed open.
     */
    private void hideDeviceListView() {
        deviceListView.setFocusableInTouchMode(false);
        deviceListView.setOnKeyListener(null);

        // The adapter is told the list is no longer visible before the view is detached.
        miotListAdapter.notifyVisibilityChanged(false);

        AssistHolderController.getInstance().getAssistHolderView().removeView(deviceListView);

        AssistHolderController.getInstance().getAssistHolderView().findViewById(R.id.springback).setVisibility(View.VISIBLE);
        AssistHolderController.getInstance().getAssistHolderView().findViewById(R.id.assist_bottom_search).setVisibility(View.VISIBLE);
        AssistHolderController.getInstance().getAssistHolderBg().setVisibility(View.VISIBLE);
        AssistHolderController.getInstance().setInFloatLayer(false);

        // The transitions are kept for one second so the removal above can animate, then
        // rmAnimTask clears them.
        postDelayed(rmAnimTask, 1000);

        AssistHolderController.getInstance().notifyBackGestureStatus(false);

        mIsShowFloatLayer = false;

        trackFloatLayerDisplay(getContext(), false, getBatteryItemCount(), getMiotItemCount(),
                System.currentTimeMillis() - mFloatLayerOpenStartTime);
    }

    /**
     * Null-safe count used for analytics. It returns 0 when either the item or its list is null.
     */
    private int getMiotItemCount() {
        if (mMiotItem == null || mMiotItem.getDeviceList() == null) {
            return 0;
        }
        return mMiotItem.getDeviceList().size();
    }

    private int getBatteryItemCount() {
        if (mBluetoothDevices == null) {
            return 0;
        }
        return mBluetoothDevices.size();
    }

    /**
     * Runs once, on the first showMiotList. It inflates the list, sets up a two-span grid,
     * registers one render per view-type key from 0 to 8, adds spacing and builds the
     * appear/disappear transitions.
     */
    private void initDeviceListView() {
        // It is inflated without a root because the view is attached later to the holder view, not
        // to this card.
        deviceListView = LayoutInflater.from(mPaContext).inflate(R.layout.app_miot_device_list, null, false);
        // A tap on the container outside the items closes the layer.
        deviceListView.findViewById(R.id.fl_device_list_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDeviceListView();
            }
        });

        mDeviceRcyView = deviceListView.findViewById(R.id.rcy_device_list);
        miotListAdapter = new RcyMultiItemAdapter(mPaContext, new ArrayList<>());

        // Two spans per row. The lookup below reads each model's spanSize, so a model with
        // spanSize 2 fills a row and one with 1 takes half of it.
        final GridLayoutManager gridLayoutManager = new MaxHeightGridLayoutManager(mPaContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return miotListAdapter.getItem(position).spanSize;
            }
        });
        mDeviceRcyView.setLayoutManager(gridLayoutManager);

        // Key 0 is the bluetooth title. The title opens the system bluetooth list and the info
        // icon shows a support toast, and each records a battery click with its own name.
        miotListAdapter.addItemRender(0, new DeviceTitleRender(mPaContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.txt_battery_title) {
                    MiotRouter.toSystemBluetoothList(getContext());
                    trackBatteryClick(getContext().getString(R.string.app_miot_device_battery));
                } else if (id == R.id.img_info) {
                    ToastUtil.show(getContext(), getContext().getString(R.string.app_miot_bluetooth_device_support_info));
                    trackBatteryClick("叹号");
                }
            }
        }));

        // Keys 1 and 2 share the same handling. The view tag must be a BaseDevice, and the
        // position stored under R.id.key_num_0 is forwarded for analytics.
        miotListAdapter.addItemRender(1, new MultiDeviceRender(mPaContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (!(tag instanceof BaseDevice)) {
                    PALog.w(TAG, "the tag is not BluetoothDevice type");
                    return;
                }
                BaseDevice baseDevice = (BaseDevice) tag;
                onListBluetoothItemClick(view, baseDevice, (int) view.getTag(R.id.key_num_0));
            }
        }));

        miotListAdapter.addItemRender(2, new SingleDeviceRender(mPaContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                if (!(tag instanceof BaseDevice)) {
                    PALog.w(TAG, "the tag is not BluetoothDevice type");
                    return;
                }
                BaseDevice baseDevice = (BaseDevice) tag;
                onListBluetoothItemClick(view, baseDevice, (int) view.getTag(R.id.key_num_0));
            }
        }));

        // A null parameter map from the title render is replaced with an empty one before
        // tracking.
        miotListAdapter.addItemRender(3, new MiotTitleRender(mPaContext, callback, clickParams -> {
            Map<String, String> params = clickParams == null ? new HashMap<>() : clickParams;
            trackMiotItemClick(getResources().getString(R.string.app_miot_my_miot), 0, "title", params);
        }));

        // Key 8 starts the same authorization flow as the card. The event records the signed-in
        // state as the string "true" or "false".
        miotListAdapter.addItemRender(8, new MiotTitleNoAuthRender(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authorizeOrAddDevice();

                try {
                    Analysis.trackOnClickButtonEvent(getContext(), "banner_button_click_miot_authorize_edit", "10001",
                            "MIOT_EDIT", getResources().getString(R.string.app_miot_to_start), XiaomiAccount.hasLogin(getContext()) + "");
                } catch (Exception e) {
                    PALog.e(TAG, "MiotTitleNoAuthRender: authorizeOrAddDevice track failed, " + e.getMessage());
                }
            }
        }));

        // Key 4 renders device rows. Its clicks go through mMiotListItemClickListener, which
        // either opens details or toggles the device.
        miotListAdapter.addItemRender(4, new MiotDeviceRender(mPaContext, mMiotListItemClickListener));

        // Keys 5 and 6 open the same web page. They are told apart in analytics only by the prefix
        // of the click name.
        miotListAdapter.addItemRender(5, new MiotEmptyRender(mPaContext, new OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = getResources().getString(R.string.app_miot_smart_device);
                MiotRouter.toWebView(getContext(), title, "https://devices.example/miot/activity/operation-smart/index.html");

                trackMiotItemClick("空卡_" + getResources().getString(R.string.app_miot_lean_about), 1,
                        "button", null);
            }
        }));

        miotListAdapter.addItemRender(6, new MiotKnownRender(mPaContext, new OnClickListener() {
            @Override
            public void onClick(View view) {
                MiotRouter.toWebView(getContext(), getContext().getString(R.string.app_miot_smart_device),
                        "https://devices.example/miot/activity/operation-smart/index.html");

                trackMiotItemClick("知道_" + getResources().getString(R.string.app_miot_lean_about), 1,
                        "button", null);
            }
        }));

        // Key 7 opens the device home page and records the click at location 2.
        miotListAdapter.addItemRender(7, new MiotAllRender(mPaContext, new OnClickListener() {
            @Override
            public void onClick(View view) {
                MiotRouter.toMiotHomePage(getContext());

                trackMiotItemClick(getResources().getString(R.string.app_miot_device_all), 2,
                        "button", null);
            }
        }));

        // The decoration starts with the adapter's own data list. showMiotList, refreshMiotList
        // and updateSwitchStatus update it before the adapter, so spacing is computed from the
        // same items the adapter shows.
        itemDecoration = new GridSpacingItemDecoration(2,
                mPaContext.getResources().getDimensionPixelOffset(R.dimen.app_miot_card_device_list_device_space_size),
                mPaContext.getResources().getDimensionPixelOffset(R.dimen.app_miot_card_device_list_common_margin), miotListAdapter.getData());
        mDeviceRcyView.addItemDecoration(itemDecoration);
        mDeviceRcyView.setAdapter(miotListAdapter);

        layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING,
                AnimatorInflater.loadAnimator(mPaContext, R.animator.app_miot_appear_anim));
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING,
                AnimatorInflater.loadAnimator(mPaContext, R.animator.app_miot_appear_anim));
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING,
                AnimatorInflater.loadAnimator(mPaContext, R.animator.app_miot_disappear_anim));
    }

    /**
     * The device intent is launched in a new task only if something resolves it. The click is
     * recorded either way, with the device's battery string and position.
     */
    private void onListBluetoothItemClick(View view, BaseDevice device, int pos) {
        Intent intent = device.intent;
        if (IntentUtil.canResolveIntent(getContext(), intent)) {
            Util.startActivityNewTask(getContext(), intent);
        } else {
            PALog.w(TAG, "onItemClick: can't resolve intent, device " + device);
        }
        trackBatteryItemClick(device, pos);
    }

    public void setCardSource(CardSource cardSource) {
        mSource = cardSource;
    }

    public void setCardPos(int pos) {
        mCardPos = pos;
    }

    /**
     * Builds the list view on first use and opens the float layer if needed. When the incoming list
     * has the same size and every incoming model already equals one in the current data, nothing is
     * refreshed and the scroll position is kept.
     */
    @Override
    public void showMiotList(List<RcyModel> listDevices) {
        if (deviceListView == null) {
            initDeviceListView();
        }
        if (!mIsShowFloatLayer) {
            showDeviceListView();
        }
        // Example: current data [A,B,C] and incoming [C,A,B] (equal by equals) means no refresh,
        // so the scroll position is kept. Incoming [A,B] differs in size, so it refreshes and
        // scrolls to the top.
        if (miotListAdapter.getData().size() == listDevices.size()
                && miotListAdapter.getData().containsAll(listDevices)) {
            return;
        }
        itemDecoration.updateGridData(listDevices);
        miotListAdapter.refresh(listDevices);
        // After new content arrives, the list shows its first row again.
        mDeviceRcyView.scrollToPosition(0);
    }

    /**
     * Unlike showMiotList, this never opens the layer and never scrolls, and it skips on
     * containment alone. For example, current [A,B,C] with incoming [A,B] is skipped.
     */
    @Override
    public void refreshMiotList(List<RcyModel> listDevices) {
        if (miotListAdapter.getData().containsAll(listDevices)) {
            return;
        }
        itemDecoration.updateGridData(listDevices);
        miotListAdapter.refresh(listDevices);
    }

    /**
     * Replaces the single model at index in both the decoration and the adapter, so a toggle does
     * not rebuild the whole list.
     */
    @Override
    public void updateSwitchStatus(int index, RcyModel baseDevice) {
        itemDecoration.updateOneData(index, baseDevice);
        miotListAdapter.refreshOne(index, baseDevice);
    }


    /**
     * Shared by the device-row render. The row container opens the detail page, and the icon asks
     * the presenter to toggle the device; each action is recorded under its own event.
     */
    private OnClickListener mMiotListItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fl_miot_item_container) {
                if (!(v.getTag() instanceof DeviceInfo)) {
                    return;
                }
                DeviceInfo deviceInfo = (DeviceInfo) v.getTag();

                if (deviceInfo == null) {
                    return;
                }

                MiotUtil.startDeviceDetailPage(mPaContext, deviceInfo);

                // The status text is read from the row's child view. If that fails, content stays
                // null and the name is joined without it.
                String content = null;
                try {
                    content = ((TextView) v.findViewById(R.id.txt_device_status)).getText().toString();
                } catch (Exception e) {
                    // do nothing
                }
                // The row's index comes from the R.id.key_num_0 tag and becomes the click
                // location.
                int itemIndex = (int) v.getTag(R.id.key_num_0);
                String itemName = StringUtils.concatByUnderLine(deviceInfo.deviceName, content);

                trackMiotItemClick(itemName, itemIndex, "item", null);
            } else if (id == R.id.img_device_icon) {
                if (!(v.getTag(R.id.app_card_miot_device_item_data) instanceof DeviceInfo)) {
                    return;
                }
                DeviceInfo switchData = (DeviceInfo) v.getTag(R.id.app_card_miot_device_item_data);
                if (switchData == null) {
                    return;
                }
                // The position and DeviceInfo come from separate tags on the icon. The presenter
                // later reports the new state through updateSwitchStatus.
                int itemPosition = (int) v.getTag(R.id.app_card_miot_device_item_pos);
                miotPresenter.changeDeviceStatus(itemPosition, switchData);

                // The name is built from currentStatus as read right after changeDeviceStatus
                // returns, with one of two fixed labels chosen by that boolean.
                String clickName = StringUtils.concatByUnderLine(switchData.deviceName,
                        switchData.currentStatus ? "开" : "关");
                trackMiotSwitcherClick(clickName);
            }
        }
    };

    /**
     * Sends an open or close event with card and item counts. Any exception is logged, so
     * analytics never interrupts the UI path.
     */
    public void trackFloatLayerDisplay(Context context, boolean isOpen, int cardQuantity, int itemQuantity, long stayMills) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("CARD_QUANTITY", cardQuantity + "");
            params.put("CARD_ITEM_QUANTITY", itemQuantity + "");
            // stay_mills is added only when positive. The open call passes 0, so only close events
            // carry a duration.
            if (stayMills > 0) {
                params.put("stay_mills", stayMills + "");
            }
            Analysis.trackCustomEvent(context,
                    isOpen ? "page_view_key_miot_device_open" : "page_view_key_miot_device_close", params);
        } catch (Exception e) {
            PALog.e(TAG, "trackFloatLayerDisplay: failed, " + e.getMessage());
        }
    }

    private void trackMiotSwitcherClick(String name) {
        try {
            Analysis.trackOnClickButtonEvent(getContext(), "card_button_click_miot_power", "10011", "MIOT_POWER",
                    name, "1");
        } catch (Exception e) {
            PALog.e(TAG, "trackMiotSwitcherClick: failed, " + e.getMessage());
        }
    }

    /**
     * Reports the bluetooth section as displayed, with the battery count, name sequence, content
     * flag and the extra config below.
     */
    private void trackBluetoothFloatLayerDisplay() {
        try {
            Analysis.trackScreenCards(getContext().getApplicationContext(), "key_bluetooth", 0,
                    getBatteryItemCount(),
                    null,
                    getBatteryItemSequence(),
                    !isBatteryItemContentEmpty() + "",
                    false,
                    "16",
                    "bluetooth",
                    null,
                    null,
                    getExtraAnalysisConfig());
        } catch (Exception e) {
            PALog.e(TAG, "trackBluetoothFloatLayerDisplay: failed, " + e.getMessage());
        }
    }

    /**
     * Builds the extra bluetooth config from the device lists and the card source. Unlike
     * getCTrack, it reads mSource directly, so setCardSource must have been called first.
     */
    protected Map<String, String> getExtraAnalysisConfig() {
        HashMap<String, String> config = new HashMap<>();
        config.put("CARD_ID_SEQUENCE", getBatteryCardIdSequence());
        config.put("CARD_ITEM_SEQUENCE_P", getBatteryCardItemSequenceP());
        config.put("CARD_ITEM_TAG_SEQUENCE", getBatteryItemTagSequence());
        config.put("service_key", mSource.getPrefKey());
        config.put("CARD_LOCATION_ID_S", String.valueOf(getServerCardOrder()));
        config.put("CARD_C_TRACK", getCTrack());
        return config;
    }

    /**
     * Null-safe c-track lookup, returning null while no card source is set.
     */
    private String getCTrack() {
        return mSource != null ? mSource.getCtrack() : null;
    }

    /**
     * The server-side order is the source's sequence plus 2. For example, sequence 1 gives 3.
     */
    public int getServerCardOrder() {
        return mSource.getSequence() + 2;
    }

    /**
     * location is 2 or 3 as chosen in showDeviceListView. The content flag is "true" only when at
     * least one device is listed.
     */
    protected void trackMiotFloatLayerDisplay(int location) {
        try {
            Analysis.trackScreenCards(getContext(), "key_shortcut_page_miot", location, getMiotItemQuantity(),
                    null, getMiotItemSequence(), (getMiotItemQuantity() > 0) + "", false, "14", "MIOT",
                    null, null);
            PALog.d(TAG, "analysisCardDisplay cardSource: %s   position:%s", "key_miot_device", 0);
        } catch (Exception e) {
            PALog.e(TAG, "trackMiotFloatLayerDisplay: failed, " + e.getMessage());
        }
    }

    /**
     * The later puts override earlier ones: base params first, then the default click params, then
     * any caller params, and finally the fixed CLICK_ fields. CARD_LOCATION_ID from the base map
     * is overwritten with "1".
     */
    private void trackMiotItemClick(String clickName, int clickIndex, String contentType, Map<String, String> clickParams) {
        try {
            HashMap<String, String> params = getMiotBaseParams();
            params.putAll(buildMiotDefaultClickParams());
            if (clickParams != null && !clickParams.isEmpty()) {
                params.putAll(clickParams);
            }

            params.put("CLICK_NAME", clickName);
            params.put("CLICK_LOCATION_ID", clickIndex + "");
            params.put("CLICK_ELEMENT", contentType);

            params.put("CARD_POSITION", "second_page");
            params.put("CARD_LOCATION_ID", "1");
            Analysis.trackCustomEvent(getContext(), "card_item_click_shortcut_page_miot", params);
        } catch (Exception e) {
            PALog.e(TAG, "trackBatteryClick: failed, " + e.getMessage());
        }
    }

    /**
     * The default click params use the same sequences as the miot analytics, with service_key
     * fixed and the server card order.
     */
    private Map<String, String> buildMiotDefaultClickParams() {
        Map<String, String> config = new HashMap<>();
        config.put("CARD_ID_SEQUENCE", getMiotCardIdSequence());
        config.put("CARD_ITEM_SEQUENCE_P", getMiotCardItemSequenceP());
        config.put("service_key", "miot_device");
        config.put("CARD_LOCATION_ID_S", getServerCardOrder() + "");
        return config;
    }

    /**
     * Example with 10 devices: i runs 0 to 7, and a comma follows items 0 to 6, giving eight
     * names. With 3 devices, commas follow items 0 and 1. An empty or null list yields the literal
     * string "null".
     */
    private String getMiotCardItemSequenceP() {
        List<DeviceInfo> devices = mMiotItem.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < devices.size() && i < 8; i++) {
            builder.append(devices.get(i).deviceName);
            if (i < devices.size() - 1 && i < 7) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    /**
     * Only the first eight device ids are copied into the array, and the array is joined by
     * StringUtils.concatByUnderLine. An empty list gives "none".
     */
    private String getMiotCardIdSequence() {
        List<DeviceInfo> devices = mMiotItem.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            return "none";
        }
        String[] ids = new String[devices.size()];
        for (int i = 0; i < devices.size() && i < 8; i++) {
            ids[i] = devices.get(i).did;
        }
        return StringUtils.concatByUnderLine(ids);
    }

    /**
     * Base map for miot click events. The content flag and quantity both come from
     * getMiotItemCount, and the card location is mCardPos + 2.
     */
    private HashMap<String, String> getMiotBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_ID", "14");
        params.put("CARD_NAME", "MIOT");
        params.put("CARD_ITEM_CONTENT", String.valueOf(getMiotItemCount() != 0));
        params.put("CARD_ITEM_IS_SHRINK", "false");
        params.put("CARD_ITEM_QUANTITY", String.valueOf(getMiotItemCount()));
        params.put("CARD_ITEM_SEQUENCE", getMiotItemSequence());
        params.put("CARD_LOCATION_ID", getCardLocation() + "");
        params.put("CARD_APP_SOURCE", "none");
        params.put("CARD_C_TRACK", mSource.getCtrack());
        params.put("CARD_POSITION", "second_page");
        return params;
    }

    /**
     * 获取智能设备列表个数
     *
     * @return 智能设备数量
     */
    public int getMiotItemQuantity() {
        if (mMiotItem == null) {
            return 0;
        }
        List<DeviceInfo> list = mMiotItem.getDeviceList();
        // A null list counts as 0, the same result getMiotItemCount gives.
        return list == null ? 0 : list.size();
    }

    /**
     * 获取智能设序列
     *
     * @return 智能设序列
     */
    public String getMiotItemSequence() {
        List<DeviceInfo> devices = mMiotItem.getDeviceList();
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Each of up to eight names gets a trailing comma, and the last comma is then removed. For
        // example, names X and Y give "X,Y". An empty or null list returns null instead of a
        // string.
        for (int i = 0; i < devices.size() && i < 8; i++) {
            builder.append(devices.get(i).deviceName).append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    public boolean isMiotItemAuthorized() {
        // True only for the BOTH_AUTHORIZED state. The other states handled in
        // authorizeOrAddDevice all report false.
        return mMiotItem.getCurrentState() == MiotItem.State.BOTH_AUTHORIZED;
    }

    private int getCardLocation() {
        // The card position shifted by 2, so position 0 reports location 2.
        return mCardPos + 2;
    }


    /**
     * Records a bluetooth item click using the same base and default params as trackBatteryClick,
     * plus fields taken from the clicked device.
     */
    private void trackBatteryItemClick(BaseDevice device, int clickIndex) {
        try {
            HashMap<String, String> params = getBatteryBaseParams();
            params.putAll(buildBatteryDefaultClickParams());

            params.put("CLICK_ID", device.getAddress());
            params.put("CLICK_TYPE", buildBatteryMeter(device));
            params.put("CLICK_NAME", device.getName());
            params.put("CLICK_LOCATION_ID", clickIndex + "");
            params.put("CLICK_SOURCE", device.getPkg());
            // A device with no intent records "none". Otherwise the intent's toString is recorded.
            params.put("CLICK_ACTION", device.getIntent() == null ? "none" : device.getIntent().toString());
            params.put("CLICK_ELEMENT", "item");

            params.put("CARD_POSITION", "second_page");
            Analysis.trackCustomEvent(getContext(), "card_item_click_bluetooth", params);

        } catch (Exception e) {
            PALog.e(TAG, "recordBluetoothItemClick: failed, " + e.getMessage());
        }
    }

    private void trackBatteryClick(String clickName) {
        try {
            HashMap<String, String> params = getBatteryBaseParams();
            params.putAll(buildBatteryDefaultClickParams());

            params.put("CLICK_ID", "none");
            params.put("CLICK_TYPE", "none");
            params.put("CLICK_NAME", clickName);
            // The title button reports the card location as its click location, where item clicks
            // use the item's position.
            params.put("CLICK_LOCATION_ID", getCardLocation() + "");
            params.put("CLICK_SOURCE", "none");
            params.put("CLICK_ACTION", "none");
            params.put("CLICK_ELEMENT", "button");

            params.put("CARD_POSITION", "second_page");
            Analysis.trackCustomEvent(getContext(), "card_item_click_bluetooth", params);

        } catch (Exception e) {
            PALog.e(TAG, "trackBatteryClick: failed, " + e.getMessage());
        }
    }

    /**
     * Base map for bluetooth events. All its counts and sequences come from mBluetoothDevices, and
     * it reads mSource directly.
     */
    protected HashMap<String, String> getBatteryBaseParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_ID", "16");
        params.put("CARD_NAME", "bluetooth");
        params.put("CARD_ITEM_CONTENT", String.valueOf(!isBatteryItemContentEmpty()));
        params.put("CARD_ITEM_IS_SHRINK", "false");
        params.put("CARD_ITEM_QUANTITY", String.valueOf(getBatteryItemCount()));
        params.put("CARD_ITEM_SEQUENCE", getBatteryItemSequence());
        params.put("CARD_LOCATION_ID", getCardLocation() + "");
        params.put("CARD_APP_SOURCE", "none");
        params.put("CARD_C_TRACK", mSource.getCtrack());
        return params;
    }

    /**
     * 获取蓝牙列表序列
     *
     * @return 蓝牙列表序列
     */
    public String getBatteryItemSequence() {
        if (mBluetoothDevices == null || mBluetoothDevices.isEmpty()) {
            return "none";
        }
        // Every device name is included, with no cap of eight as in the miot sequences, and the
        // result is joined by StringUtils.concatByUnderLine.
        String[] names = new String[mBluetoothDevices.size()];
        for (int i = 0; i < mBluetoothDevices.size(); i++) {
            names[i] = mBluetoothDevices.get(i).getName();
        }

        return StringUtils.concatByUnderLine(names);
    }


    private boolean isBatteryItemContentEmpty() {
        return getBatteryItemCount() == 0;
    }

    /**
     * The same sequences as getExtraAnalysisConfig, except that service_key is the fixed string
     * "bluetooth" instead of the source's pref key.
     */
    private Map<String, String> buildBatteryDefaultClickParams() {
        Map<String, String> config = new HashMap<>();
        config.put("CARD_ID_SEQUENCE", getBatteryCardIdSequence());
        config.put("CARD_ITEM_SEQUENCE_P", getBatteryCardItemSequenceP());
        config.put("CARD_ITEM_TAG_SEQUENCE", getBatteryItemTagSequence());
        config.put("service_key", "bluetooth");
        config.put("CARD_LOCATION_ID_S", getServerCardOrder() + "");
        return config;
    }

    /**
     * Joins all device addresses. An empty list gives "none".
     */
    private String getBatteryCardIdSequence() {
        if (mBluetoothDevices == null || mBluetoothDevices.isEmpty()) {
            return "none";
        }
        String[] ids = new String[mBluetoothDevices.size()];
        for (int i = 0; i < mBluetoothDevices.size(); i++) {
            ids[i] = mBluetoothDevices.get(i).getAddress();
        }

        return StringUtils.concatByUnderLine(ids);
    }

    /**
     * Joins the package of each device. An empty list gives "none".
     */
    private String getBatteryCardItemSequenceP() {
        if (mBluetoothDevices == null || mBluetoothDevices.isEmpty()) {
            return "none";
        }
        String[] pkgs = new String[mBluetoothDevices.size()];
        for (int i = 0; i < mBluetoothDevices.size(); i++) {
            pkgs[i] = mBluetoothDevices.get(i).getPkg();
        }

        return StringUtils.concatByUnderLine(pkgs);
    }

    /**
     * Joins one battery string per device, built by buildBatteryMeter. An empty list gives "none".
     */
    private String getBatteryItemTagSequence() {
        if (mBluetoothDevices == null || mBluetoothDevices.isEmpty()) {
            return "none";
        }
        String[] metas = new String[mBluetoothDevices.size()];
        for (int i = 0; i < mBluetoothDevices.size(); i++) {
            metas[i] = buildBatteryMeter(mBluetoothDevices.get(i));
        }

        return StringUtils.concatByUnderLine(metas);
    }

    // type 1: single battery, type 2: left/right/box batteries
    private String buildBatteryMeter(BluetoothDevice bluetoothDevice) {
        // Example: type 1 with battery 80 gives "80". Type 2 with left 70, right 75 and box 100
        // gives "70,75,100". Any other type gives "unknown".
        if (bluetoothDevice.getType() == 1) {
            return bluetoothDevice.getBattery() + "";
        } else if (bluetoothDevice.getType() == 2) {
            return bluetoothDevice.getLeftBattery() + "," + bluetoothDevice.getRightBattery() + "," + bluetoothDevice.getBoxBattery();
        }
        return "unknown";
    }


    /**
     * The same mapping as the BluetoothDevice overload, applied to a BaseDevice for item-click
     * analytics.
     */
    private String buildBatteryMeter(BaseDevice device) {
        if (device.getType() == 1) {
            return device.getBattery() + "";
        } else if (device.getType() == 2) {
            return device.getLeftBattery() + "," + device.getRightBattery() + "," + device.getBoxBattery();
        }
        return "unknown";
    }


}
