/*
 * Shows a rounded card whose flipper cycles through one page per Bluetooth device plus a trailing
 * smart-home page, and reports what is on screen to analytics. A query stamps mQueryTimestamp and
 * calls TransmissionProvider off the main thread. The answer arrives as a broadcast to mReceiver,
 * which drops stale replies and diffs against the cache in the background. On the main thread it
 * then replaces mBluetoothDevices, rebuilds mData and notifies the adapter. Because mData is the
 * adapter's own list, it is changed only on the main thread and each change is followed by
 * notifyDataSetChanged.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.devices;

import android.animation.Animator;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterViewFlipper;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.BluetoothDevice;
import com.miui.home.launcher.assistant.provider.TransmissionProvider;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseCard;
import com.miui.home.launcher.assistant.transition.service.personalmanage.PmBaseCard;
import com.miui.home.launcher.assistant.transition.service.personalmanage.miot.MiotDeviceCardView;
import com.miui.home.launcher.assistant.util.BluetoothUtil;
import com.miui.home.launcher.assistant.util.DiffUtil;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DevicesCardView extends PmBaseCard implements BaseCard {

    private static final String TAG = "DevicesCardView";

    private static final String AUTHORITY = "com.android.bluetooth.deviceinfo_provider";

    private static final Uri URI_DEVICE_INFO =
            Uri.parse("content://" + AUTHORITY + "/deviceinfo");

    /**
     * Delay between flipper pages: 5 * 1000 = 5000 ms.
     */
    private static final int FLING_INTERVAL = 5 * 1000;
    private AdapterViewFlipper mViewFlipper;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Page models shared by reference with DeviceAdapter, so it is cleared and refilled in place,
     * never reassigned; every rebuild ends with a MiotDeviceModel entry.
     */
    private List<DeviceModel> mData;

    /**
     * Total count from the last accepted reply; it falls back to the list size when the extra is
     * absent and is 0 after a failed reply.
     */
    private int mTotalDeviceCount;
    /**
     * Corner radius, in pixels, that dispatchDraw clips to.
     */
    private int mRadius;
    private boolean isRegContentObserver;

    /**
     * Last accepted device list; replaced only on the main thread, then handed to the Miot card
     * and to the device list shown on click.
     */
    private List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();

    /**
     * Time of the newest query, written on a worker thread; replies stamped earlier than this are
     * ignored.
     */
    private long mQueryTimestamp;
    private boolean mIsReceiverRegistered;
    private Context mContext;
    /**
     * Inflated once in init and handed to the adapter; it receives every accepted Bluetooth list
     * and the card's lifecycle calls.
     */
    private MiotDeviceCardView mMiotDeviceCardView;

    /**
     * Handles the two actions added in registerReceiver: query results and adapter power changes.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private static final String RECEIVER_TAG = "DevicesCardView.DataReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            PALog.d(RECEIVER_TAG, "onReceive " + intent);
            String action = intent.getAction();
            if ("com.miui.personalassistant.bluetooth.notify_query_result".equals(action)) {
                processNotifyResult(intent);
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                processBluetoothStateChanged(intent);
            }
        }

        // A missing state extra counts as STATE_OFF; intermediate states such as turning on or off
        // are ignored. On STATE_ON the query waits 3 * 1000 = 3000 ms.
        private void processBluetoothStateChanged(Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                    BluetoothAdapter.STATE_OFF);
            PALog.d(RECEIVER_TAG, "processBluetoothStateChanged: state "
                    + BluetoothUtil.getStateStr(state));
            if (state == BluetoothAdapter.STATE_OFF) {
                // Cleared at once so that a click after power-off lists no devices.
                mBluetoothDevices.clear();
                refreshBluetoothView(
                        10, new ArrayList<>(), System.currentTimeMillis());
                if (mMiotDeviceCardView != null) {
                    mMiotDeviceCardView.updateBluetoothDevice(Collections.emptyList());
                }
            } else if (state == BluetoothAdapter.STATE_ON) {
                // query again after a short delay once bluetooth is on
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryBluetoothDevicesItemData();
                    }
                }, 3 * 1000);
            }
        }

        // Example: queries are sent at T=100 and T=200; a reply stamped 100 that arrives later
        // fails the check and is dropped. A reply without a stamp reads 0 and is dropped once any
        // query has run.
        private void processNotifyResult(final Intent intent) {
            long queryTimestamp = intent.getLongExtra("query_timestamp", 0);
            if (queryTimestamp < mQueryTimestamp) {
                PALog.d(RECEIVER_TAG,
                        "onReceive: the old request came back after a new one has been sent");
                return;
            }

            // Snapshot taken on the receiver's thread so that the background diff never reads the
            // list while the main thread rewrites it.
            final List<BluetoothDevice> old = new ArrayList<>(mBluetoothDevices);

            ThreadDispatcher.runInBackground(new Runnable() {
                @Override
                public void run() {
                    List<BluetoothDevice> devices = new ArrayList<>();
                    int code = intent.getIntExtra("code", -1);
                    int totalCount = 0;

                    // Any other code skips both the list and the diff, leaving devices empty and
                    // totalCount 0, so a failed reply always clears the device pages.
                    if (code == 0) {
                        devices = intent.getParcelableArrayListExtra("data");
                        if (devices == null) {
                            devices = new ArrayList<>();
                        }
                        totalCount = intent.getIntExtra("total_device_count", devices.size());
                        PALog.d(RECEIVER_TAG,
                                "onReceive: devices size " + devices.size() + ", " + devices
                                        + ", total " + totalCount);
                        // An identical list returns before tracking and before any UI work.
                        if (!DiffUtil.isDiff(old, devices)) {
                            PALog.d(RECEIVER_TAG, "onReceive: new data is same as the old");
                            return;
                        }
                    } else {
                        PALog.w(RECEIVER_TAG,
                                "onReceive: acquire data failed, " + BluetoothUtil
                                        .getCodeStr(code));
                    }

                    // Runs for failed replies too, with the empty list.
                    trackBluetoothDeviceStatus(devices);

                    final List<BluetoothDevice> tmpDevices = devices;
                    final int tmpTotal = totalCount;

                    ThreadDispatcher.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mBluetoothDevices.clear();
                            mBluetoothDevices.addAll(tmpDevices);
                            mTotalDeviceCount = tmpTotal;
                            // The code is only logged by refreshBluetoothView; the list alone
                            // decides which pages appear.
                            refreshBluetoothView(code, mBluetoothDevices, System.currentTimeMillis());
                            if (mMiotDeviceCardView != null) {
                                mMiotDeviceCardView.updateBluetoothDevice(mBluetoothDevices);
                            }
                        }
                    });

                }
            });

        }
    };

    /**
     * The Handler binds to the thread that constructs the view; each change triggers a fresh
     * query.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            PALog.d(TAG, "on content observer change");
            queryBluetoothDevicesItemData();
        }
    };

    public DevicesCardView(Context context) {
        super(context);
        init(context);
    }


    public DevicesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DevicesCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Hands the list to BlueToothDeviceRequest on a separate background task, so the reply path
     * does not wait for it.
     */
    private void trackBluetoothDeviceStatus(final List<BluetoothDevice> devices) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                BlueToothDeviceRequest.load(getContext(), devices);
            }
        });
    }


    /**
     * Keeps the provider call off the main thread; from a worker thread it runs inline.
     */
    private void queryBluetoothDevicesItemData() {
        if (ThreadDispatcher.isMainThread()) {
            ThreadDispatcher.runInBackground(() -> queryBluetoothDevicesItemDataInThread());
        } else {
            queryBluetoothDevicesItemDataInThread();
        }
    }

    /**
     * The stamp is set before the call and also sent to the service, so only a reply to this
     * request or a later one passes the check in processNotifyResult.
     */
    private void queryBluetoothDevicesItemDataInThread() {

        mQueryTimestamp = System.currentTimeMillis();
        if (BluetoothUtil.isBluetoothEnabled()) {
            PALog.d(TAG, "queryItemData: provider");
            TransmissionProvider.getInstance(getContext())
                    .invokeService(
                            new String[]{String.valueOf(mQueryTimestamp)}
                            , "acquire_bluetooth_device_info", null, null);
        } else {
            // With Bluetooth off, no request is sent; the cache is cleared on the main thread,
            // leaving only the smart-home page.
            ThreadDispatcher.postToMainThread(() -> {
                mBluetoothDevices.clear();
                refreshBluetoothView(
                        10, new ArrayList<>(), mQueryTimestamp);
            });
            PALog.i(TAG, "queryItemData: bluetooth closed");
        }
    }

    /**
     * Null or empty input gives a single smart-home page. Otherwise it builds the device pages
     * plus the smart-home page and asks to start flipping. Example: two devices give three pages,
     * so the flipper's count exceeds 1 and flipping can begin.
     */
    private void refreshBluetoothView(int code, List<BluetoothDevice> devices, long queryTimestamp) {
        PALog.d(TAG, "refreshBluetoothView : code is " + code + "; devices is "
                + devices + "; queryTimestamp " + queryTimestamp);
        if (devices == null || devices.isEmpty()) {
            showMiotView();
        } else {
            showBlueToothDevices(devices);
            changeFlipStatus(true);
        }
    }


    private void showMiotView() {
        mData.clear();
        mData.add(new MiotDeviceModel());
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Null entries are skipped: [A, null, B] yields pages A, B and then the smart-home page.
     */
    private void showBlueToothDevices(List<BluetoothDevice> devices) {
        mData.clear();
        for (int i = 0; i < devices.size(); i++) {
            BluetoothDevice bt = devices.get(i);
            if (bt != null) {
                mData.add(new BluetoothDeviceModel(bt.getType(), bt.getBattery(), bt.getName(),
                        bt.getBoxBattery(), bt.getLeftBattery(), bt.getRightBattery()));
            }
        }
        mData.add(new MiotDeviceModel());
        mDeviceAdapter.notifyDataSetChanged();
    }

    private void registerReceiver() {
        // The flag prevents a second registration when the view is attached again.
        if (!mIsReceiverRegistered) {
            IntentFilter bluetoothDataFilter = new IntentFilter(
                    "com.miui.personalassistant.bluetooth.notify_query_result");
            bluetoothDataFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(mReceiver, bluetoothDataFilter);
            mIsReceiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        // Any unregister failure is swallowed so that teardown always continues.
        try {
            if (mIsReceiverRegistered) {
                getContext().unregisterReceiver(mReceiver);
                mIsReceiverRegistered = false;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void registerContentObserver() {
        if (!isRegContentObserver) {
            isRegContentObserver = true;
        }
    }

    private void unregisterContentObserver() {
        if (isRegContentObserver) {
            isRegContentObserver = false;
        }
    }

    /**
     * The Miot entry is added and the adapter is set before the animation listener is attached.
     * mData is therefore never empty, and getCurrentMode has an entry to read when the first
     * animation ends.
     */
    private void init(Context context) {
        this.mContext = context;
        // Read once, here; dispatchDraw reuses it on every draw.
        mRadius = getResources().getDimensionPixelSize(R.dimen.app_card_bg_radius);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_card_view_personal_devices, this);
        mViewFlipper = (AdapterViewFlipper) findViewById(R.id.device_view_flipper);
        mViewFlipper.setFlipInterval(FLING_INTERVAL);
        mData = new ArrayList<>();
        // default add miot view
        mData.add(new MiotDeviceModel());
        // Inflated without a parent; the adapter gets this instance together with the same mData
        // list.
        mMiotDeviceCardView = (MiotDeviceCardView) LayoutInflater.
                from(mContext).inflate(R.layout.app_card_view_miot_device, null, false);
        mDeviceAdapter = new DeviceAdapter(mContext, mData, mMiotDeviceCardView, this);
        mViewFlipper.setAdapter(mDeviceAdapter);
        mViewFlipper.getInAnimation().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After flipping starts, the first in-animation to end only clears the skip flag.
                // Each one after that records an update impression for the page now shown.
                if (!mSkipFalseUpdatesTrack) {
                    recordCardUpdateShow();
                } else {
                    mSkipFalseUpdatesTrack = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        registerContentObserver();
    }

    /**
     * Forwards position and source so the Miot card's own tracking uses the same values as this
     * card.
     */
    @Override
    public void updateCard(CardSource source, int pos, boolean isSee) {
        super.updateCard(source, pos, isSee);
        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.setCardPos(pos);
            mMiotDeviceCardView.setCardSource(source);
        }
    }

    /**
     * The Miot card authorizes or adds a device only when the smart-home page is showing its start
     * view. Every other case, including a smart-home page without the start view, opens the device
     * list with the cached Bluetooth devices.
     */
    @Override
    public void onClick(View view) {
        PALog.d(TAG, "onClick invoke");
        if (mMiotDeviceCardView == null) {
            PALog.w(TAG, "miotDeviceView is null");
            return;
        }
        if (getCurrentMode().viewType == 1
                && mMiotDeviceCardView.isShowStartView()) {
            mMiotDeviceCardView.authorizeOrAddDevice();
        } else {
            mMiotDeviceCardView.showDeviceList(mBluetoothDevices);
        }
        trackClick(view);
    }

    /**
     * Passing false stops flipping while the minus screen is left.
     */
    @Override
    public void onLeaveMinus(boolean isMiniRemove) {
        super.onLeaveMinus(isMiniRemove);
        PALog.d(TAG, "on leave minus");
        unregisterContentObserver();
        onVisibleChanged(false);

        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.onLeaveMinus(isMiniRemove);
        }
    }

    @Override
    public void intoMinus() {
        super.intoMinus();
        PALog.d(TAG, "into minus");
        registerContentObserver();
        onVisibleChanged(true);

        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.onIntoMinus();
        }
    }

    /**
     * An out-of-range index falls back to a new MiotDeviceModel, so callers can always read
     * viewType. This covers a flipper that still reports index 2 after mData has shrunk to one
     * entry.
     */
    private DeviceModel getCurrentMode() {
        int index = mViewFlipper.getDisplayedChild();
        try {
            return mData.get(index);
        } catch (IndexOutOfBoundsException e) {
            PALog.e(TAG, "getCurrentMode: flipper displayed child index does't exist, " + e.getMessage());
            return new MiotDeviceModel();
        }
    }

    /**
     * The clicked name depends on the page: the smart-home title, or the device name followed by
     * its formatted battery text.
     */
    private void trackClick(View view) {
        HashMap<String, String> map = getBaseParams();

        String cardAction = "card_item_click_" + getCardName() + "_home";
        DeviceModel deviceModel = getCurrentMode();
        String widgetName = "";
        // viewType 1 comes from MiotDeviceModel; viewType 0 is cast to BluetoothDeviceModel to
        // read its name and battery.
        if (deviceModel.viewType == 1) {
            widgetName = this.getResources().getString(R.string.app_miot_title);
        } else if (deviceModel.viewType == 0) {
            BluetoothDeviceModel btModel = (BluetoothDeviceModel) deviceModel;
            String deviceName = btModel.bluetoothName;
            widgetName = deviceName + String.format(getResources().getString(R.string.app_bluetooth_device_battery),
                    btModel.getBattery());
        }
        map.put("CLICK_NAME", widgetName);
        map.put("CLICK_ELEMENT", "item");
        map.put("CLICK_LOCATION_ID", "0");
        Analysis.trackCustomEvent(getContext(), cardAction, map);
    }

    /**
     * After init, mData always holds at least the Miot entry, so this is false once the view is
     * built.
     */
    @Override
    public boolean isItemContentEmpty() {
        return mData == null || mData.size() == 0;
    }

    /**
     * The id, name and package all follow the page currently shown, so they change as the flipper
     * turns.
     */
    @Override
    public long getCardId() {
        return getCurrentMode().viewType == 1 ? 14 : 16;
    }

    @Override
    public String getCardName() {
        return getCurrentMode().viewType == 1 ? "miot_device" : "bluetooth";
    }

    @Override
    public String getItemSequenceP() {
        return getCurrentMode().viewType == 1 ? "com.xiaomi.smarthome" : "com.android.bluetooth";
    }

    /**
     * The smart-home page counts the Miot card's devices; any other page counts the cached
     * Bluetooth list.
     */
    @Override
    public int getItemQuantity() {
        int size;
        if (getCurrentMode().viewType == 1) {
            size = mMiotDeviceCardView != null ? mMiotDeviceCardView.getDeviceCount() : 0;
        } else {
            size = mBluetoothDevices != null ? mBluetoothDevices.size() : 0;
        }
        return size;
    }

    /**
     * While the smart-home start view is shown, "_auth" is appended to the title.
     */
    @Override
    public String getItemSequence() {
        DeviceModel deviceModel = getCurrentMode();
        StringBuilder sb = new StringBuilder();
        if (deviceModel.viewType == 1) {
            sb.append(this.getResources().getString(R.string.app_miot_title));
            if (mMiotDeviceCardView != null && mMiotDeviceCardView.isShowStartView()) {
                sb.append("_auth");
            }
        } else if (deviceModel.viewType == 0) {
            BluetoothDeviceModel btModel = (BluetoothDeviceModel) deviceModel;
            sb.append(String.format(getResources().getString(R.string.app_bluetooth_device_battery), btModel.getBattery()));
        }
        return sb.toString();
    }

    @Override
    public int getCardUIMode() {
        return 0;
    }

    /**
     * Bluetooth pages always count as having content. The smart-home page counts only when it is
     * past its start view and has at least one device.
     */
    private boolean cardHasContent() {
        boolean cardHasContent = true;
        if (getCurrentMode().viewType == 1) {
            cardHasContent = mMiotDeviceCardView != null &&
                    !mMiotDeviceCardView.isShowStartView() && mMiotDeviceCardView.getDeviceCount() > 0;
        }
        return cardHasContent;
    }

    /**
     * The receiver stays registered across detach; only onDestory unregisters it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
        onVisibleChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onVisibleChanged(false);
    }

    /**
     * Each resume sends a fresh query, and its result arrives later through mReceiver.
     */
    @Override
    public void onResume() {
        super.onResume();
        PALog.d(TAG, "onResume");
        queryBluetoothDevicesItemData();
        onVisibleChanged(true);
        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PALog.d(TAG, "onPause");
        onVisibleChanged(false);
        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.onPause();
        }
    }

    private boolean mVisible = false;
    /**
     * Starts true and is set true again whenever flipping starts, so the first page change after
     * each start is not tracked as an update.
     */
    private boolean mSkipFalseUpdatesTrack = true;

    /**
     * The stored value feeds only changeFlipStatus; true asks the flipper to start and false stops
     * it.
     */
    private void onVisibleChanged(boolean newVisible) {
        final boolean oldVisible = mVisible;
        mVisible = newVisible;
        changeFlipStatus(mVisible);
    }

    /**
     * Posted so that it runs on the UI thread after pending adapter changes and reads the page
     * count at that moment. With one page or outside the minus screen nothing starts. If the
     * flipper is already running it returns early and leaves the skip flag untouched.
     */
    private void changeFlipStatus(final boolean start) {
        post(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    if (mViewFlipper.getAdapter().getCount() > 1) {
                        if (mViewFlipper.isFlipping()) {
                            return;
                        }
                        if (AssistHolderController.getInstance().isInMinusScreen()) {
                            mViewFlipper.startFlipping();
                            mSkipFalseUpdatesTrack = true;
                        }
                    }
                } else {
                    if (mViewFlipper.isFlipping()) {
                        mViewFlipper.stopFlipping();
                    }
                }
            }
        });
    }

    /**
     * Must be called before the view is dropped, because detaching does not unregister the
     * receiver.
     */
    public void onDestory() {
        PALog.d(TAG, "onDestory");
        unregisterReceiver();
    }

    /**
     * Only the smart-home content loads here; Bluetooth data comes through
     * queryBluetoothDevicesItemData.
     */
    @Override
    public void loadCardData(boolean force, boolean isAutoRefresh) {
        if (mMiotDeviceCardView != null) {
            mMiotDeviceCardView.loadCardData(force, isAutoRefresh);
        }
    }

    @Override
    public void refreshView(Object params) {
        mMiotDeviceCardView.refreshView();
    }

    /**
     * Returns null at once; the data arrives asynchronously through the broadcast receiver.
     */
    @Override
    public Object queryItemData() {
        queryBluetoothDevicesItemData();
        return null;
    }

    /**
     * The rounded clip is rebuilt from the current size on every draw, so children never paint
     * past the corners of mRadius.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        int radius = mRadius;
        Path path = new Path();
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    /**
     * Without a source nothing is tracked; the event name follows the current page, for example
     * "card_view_bluetooth".
     */
    @Override
    protected void recordCardShow() {
        if (mSource == null) {
            return;
        }

        HashMap<String, String> extraMap = getBaseParams();

        StringBuilder cardAction = new StringBuilder("card_view_");
        if (getCurrentMode().viewType == 1) {
            cardAction.append("miot_device");
        } else {
            cardAction.append("bluetooth");
        }
        Analysis.trackCustomEvent(mContext, cardAction.toString(), extraMap);
        TrackUtil.trackCardExpose(mContext, this, 0L);
    }

    /**
     * For a Bluetooth page the event is "card_view_bluetooth_updates".
     */
    protected void recordCardUpdateShow() {
        if (mSource == null) {
            return;
        }
        HashMap<String, String> extraMap = getBaseParams();
        String cardAction = "card_view_" + getCardName() + "_updates";
        Analysis.trackCustomEvent(mContext, cardAction, extraMap);
    }

    /**
     * When cardHasContent is false the item quantity is reported as 0, even if the Miot card holds
     * devices behind its start view.
     */
    private HashMap<String, String> getBaseParams() {
        HashMap<String, String> extraMap = new HashMap<>();

        boolean hasContent = cardHasContent();
        extraMap.putAll(getDefaultStatsParams());
        extraMap.put("CARD_ID", String.valueOf(getCardId()));
        extraMap.put("CARD_NAME", getCardName());
        extraMap.put("CARD_ITEM_QUANTITY", String.valueOf(hasContent ? getItemQuantity() : 0));
        extraMap.put("CARD_ITEM_SEQUENCE", getItemSequence());
        extraMap.put("CARD_ITEM_SEQUENCE_P", getItemSequenceP());
        extraMap.put("CARD_ITEM_CONTENT", Boolean.toString(hasContent));
        extraMap.put("CLICK_ACTION", "APP");
        extraMap.put("service_key", getCurrentMode().viewType == 1 ? "miot" : "bluetooth");
        return extraMap;
    }
}
