/*
 * Listens for three commute broadcasts and turns each into a call on one of two registered
 * listeners. A single process-wide instance holds the application context and registers a receiver
 * that only senders with a given permission can reach. It keeps the update and show listeners only
 * through weak references. The broadcast action picks the path: visibility goes straight to the
 * show listener, a show request maps a type string to one card method, and an update parses a JSON
 * string extra and passes its fields to the matching update method. Listeners must be set before
 * broadcasts arrive; otherwise, or once a listener has been collected, the broadcast is logged and
 * dropped.
 */
package com.miui.home.launcher.assistant.transition.service.commute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.Manifest;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommuteReceiver {
    private static final String TAG = "Commute:Receiver";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference before the
     * constructor's writes are visible to other threads.
     */
    public static volatile CommuteReceiver sInstance;

    private Context mContext;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                PALog.w(TAG, "onReceive: intent is null");
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                PALog.w(TAG, "onReceive: action is null");
                return;
            }
            PALog.i(TAG, "onReceive: intent = " + action);
            // Read once here, but only the show and update paths use it; the visible path ignores
            // it.
            String type = intent.getStringExtra("type");
            // Starts at a value no case below uses, so an action that matches none of the three
            // strings makes the second switch do nothing.
            char c = 65535;
            // The first switch narrows by hash code and the equals check confirms the exact
            // string, so another action with the same hash still falls through unmatched.
            switch (action.hashCode()) {
                case -1417823604:
                    if (action.equals("com.miui.personalassistant.COMMUTE_VISIBLE")) {
                        c = 0;
                        break;
                    }
                    break;
                case -1344811261:
                    if (action.equals("com.miui.personalassistant.COMMUTE_SHOW")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1663667109:
                    if (action.equals("com.miui.personalassistant.action.COMMUTE_UPDATE")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    // Both visibility paths default to true when the extra is missing.
                    boolean visible = intent.getBooleanExtra("visible", true);
                    parseVisibleAction(visible);
                    break;
                case 1:
                    visible = intent.getBooleanExtra("visible", true);
                    parseShowAction(type, visible);
                    break;
                case 2:
                    String sData = intent.getStringExtra("data");
                    // A missing data extra becomes null, which parseUpdateAction rejects before it
                    // touches the listener.
                    JSONObject data = sData == null ? null : JSON.parseObject(sData);
                    parseUpdateAction(type, data);
                    break;
            }
        }
    };

    /**
     * Weak references let the receiver outlive its listeners without keeping them in memory; each
     * setter replaces the previous reference.
     */
    private WeakReference<CommuteUpdateListener> mUpdateCardListener;
    private WeakReference<CommuteShowListener> mShowCardListener;


    private CommuteReceiver(Context context) {
        // Keeps the application context so the singleton doesn't hold on to an activity passed in
        // by the first caller.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static CommuteReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommuteReceiver.class) {
                if (sInstance == null) {
                    sInstance = new CommuteReceiver(context);
                }
            }
        }
        return sInstance;
    }

    public void registerReceiver() {
        PALog.v(TAG, "registerReceiver: ");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.personalassistant.COMMUTE_VISIBLE");
        filter.addAction("com.miui.personalassistant.COMMUTE_SHOW");
        filter.addAction("com.miui.personalassistant.action.COMMUTE_UPDATE");
        // Only senders holding this permission can deliver the three actions to the receiver.
        mContext.registerReceiver(mReceiver, filter, Manifest.permission.SEND_ASSISTANT_BROADCAST, null);
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) {
            // Android throws when the receiver is not currently registered, for example on a
            // second unregister call; the exception is logged instead of propagated.
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: " + e.getMessage());
            }
        }
    }

    private void parseUpdateAction(String type, JSONObject data) {
        if (type == null || data == null) {
            PALog.w(TAG, "parseUpdateAction: type or data is null");
            return;
        }
        if (mUpdateCardListener == null) {
            PALog.w(TAG, "parseUpdateAction: weak reference is null");
            return;
        }
        CommuteUpdateListener listener = mUpdateCardListener.get();
        if (listener == null) {
            PALog.w(TAG, "parseUpdateAction: listener is null");
            return;
        }
        PALog.i(TAG, "parseUpdateAction: type = " + type + ", data = " + data);
        // Each type reads its own keys from data; fastjson's getIntValue and getBooleanValue yield
        // 0 and false for absent keys, so missing numbers reach the listener as zero.
        switch (type) {
            case "type_update_driving":
                listener.updateDrivingData(data.getIntValue("type"),
                        data.getIntValue("estimated_time"), data.getString("recommend_desc"),
                        data.getString("congestion_desc"), data.getJSONArray("status").toJavaList(Integer.class),
                        data.getJSONArray("length").toJavaList(Integer.class));
                break;
            case "type_update_transit":
                // Transit updates carry only type, time and segments; start station, station count
                // and arrival time are always sent as null, 0 and 0.
                listener.updateTransitData(data.getIntValue("type"), data.getIntValue("estimated_time"),
                        data.getJSONArray("segments").toJavaList(String.class),
                        null, 0, 0);
                break;
            case "type_update_taxi":
                int taxiType = data.getIntValue("type");
                int time = data.getIntValue("time");
                List<String> product = data.getJSONArray("product").toJavaList(String.class);
                List<Integer> price = data.getJSONArray("price").toJavaList(Integer.class);
                // always offer the plain taxi option, with a price of 0
                product.add("出租车");
                price.add(0);
                listener.updateTaxiData(taxiType, time, product, price);
                break;
            case "type_update_realtime_bus":
                listener.updateRealtimeBusData(data.getString("name"), data.getIntValue("status"),
                        data.getIntValue("station_left"), data.getIntValue("arrival_time"));
                break;
            case "type_update_correction":
                String address = data.getString("address");
                int correctionType = data.getIntValue("type");
                listener.updateCorrectionData(correctionType, address);
                break;
            case "type_update_arrived":
                listener.updateArrivedData(data.getIntValue("type"));
                break;
            case "type_update_provider":
                listener.updateProvider(data.getString("provider"));
                break;
            case "type_update_no_data":
                int index = data.getIntValue("tab_index");
                listener.updateNoData(index);
                break;
            case "type_update_tab":
                index = data.getIntValue("tab_index");
                listener.updateSelectedTab(index);
                break;
            case "type_update_restricted_numbers":
                JSONArray array = data.getJSONArray("restricted_numbers");
                boolean restricted = data.getBooleanValue("restricted");
                // An absent restricted_numbers key passes null rather than an empty list, so the
                // listener must accept null.
                listener.updateRestrictedNumbersData(array != null ? array.toJavaList(Integer.class)
                        : null, restricted);
                break;
            default:
                PALog.w(TAG, "parseUpdateAction: no match type");
        }
    }

    private void parseShowAction(String type, boolean visible) {
        if (type == null) {
            PALog.w(TAG, "parseShowAction: type is null");
            return;
        }
        if (mShowCardListener == null) {
            PALog.w(TAG, "parseShowAction: weak reference is null");
            return;
        }
        CommuteShowListener listener = mShowCardListener.get();
        if (listener == null) {
            PALog.w(TAG, "parseShowAction: listener is null ");
            return;
        }
        PALog.i(TAG, "parseShowAction: type = " + type);
        // Two steps: the type string maps to a command number, and the number picks the card; an
        // unknown type keeps -1 and reaches the default warning.
        int command = -1;
        switch (type) {
            case "type_show_guide":
                command = 0;
                break;
            case "type_show_correction":
                command = 1;
                break;
            case "type_show_arrived":
                command = 2;
                break;
            case "type_show_service":
                command = 3;
                break;
            case "type_show_permission":
                command = 4;
                break;
        }
        switch (command) {
            case 0:
                listener.showGuideCard();
                break;
            case 1:
                // Only the correction card receives the visible flag; the other show types discard
                // it.
                listener.showCorrectionCard(visible);
                break;
            case 2:
                listener.showArrivedCard();
                break;
            case 3:
                listener.showServiceCard();
                break;
            case 4:
                listener.showPermissionCard();
                break;
            default:
                PALog.w(TAG, "parseShowAction: no match type");
        }
    }

    /**
     * Public, so other code can also call it directly; it needs only the show listener and
     * forwards the flag unchanged.
     */
    public void parseVisibleAction(boolean visible) {
        if (mShowCardListener == null) {
            PALog.w(TAG, "parseShowAction: weak reference is null");
            return;
        }
        CommuteShowListener listener = mShowCardListener.get();
        if (listener == null) {
            PALog.w(TAG, "parseShowAction: listener is null");
            return;
        }
        PALog.i(TAG, "parseVisibleAction: visible = " + visible);
        listener.setVisibility(visible);
    }

    /**
     * Passing null stores a reference to null, which parseUpdateAction then treats like a
     * collected listener.
     */
    public void setCommuteUpdateListener(CommuteUpdateListener listener) {
        mUpdateCardListener = new WeakReference<>(listener);
    }

    /**
     * The show listener serves both show and visibility broadcasts, so replacing it redirects
     * both.
     */
    public void setCommuteShowListener(CommuteShowListener listener) {
        mShowCardListener = new WeakReference<>(listener);
    }

}
