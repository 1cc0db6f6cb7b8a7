/*
 * Keeps the latest activation Bundle for each of two SIM slots and tells listeners when one
 * changes. onReceive maps two broadcast actions to a SIM index and an Event and hands them to an
 * ActivateStatusTask; the task calls updateActivateInfo on a background thread to refresh the
 * stored Bundle from the activation service, then notifyActivateStatus to write the event details
 * into it and call each listener. The static fields are shared by every receiver and task in the
 * process.
 */
package com.xiaomi.accountsdk.activate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;


import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class ActivateStatusReceiver extends BroadcastReceiver {
    /**
     * Becomes true after the first update finishes; nothing here sets it back to false.
     */
    public static volatile AtomicBoolean infoUpdated = new AtomicBoolean(false);
    /**
     * One slot per SIM, starting as empty Bundles; its length of 2 bounds the indices onReceive
     * accepts.
     */
    public static final AtomicReferenceArray<Bundle> activateInfos = new AtomicReferenceArray<>(new Bundle[]{new Bundle(), new Bundle()});
    /**
     * A plain ArrayList with no locking, read by notifyActivateStatus from the task's
     * onPostExecute.
     */
    public static final ArrayList<ActivateStatusListener> listeners = new ArrayList<>();

    /**
     * Blocks while binding to the service and waiting for its reply, so it must run off the main
     * thread. A missing reply stores a fresh empty Bundle and still counts as an update.
     */
    public static void updateActivateInfo(int i, Context context) {
        Context applicationContext = context.getApplicationContext();
        ActivateManager activateManager = new ActivateManager();
        if (applicationContext == null) {
            throw new IllegalArgumentException("context should not be null!");
        }
        ActivateSdkHelper activateSdkHelper = new ActivateSdkHelper();
        activateSdkHelper.context = applicationContext.getApplicationContext();
        activateManager.helper = activateSdkHelper;
        Bundle blockingGetActivateInfo = activateManager.blockingGetActivateInfo(i);
        if (blockingGetActivateInfo == null) {
            Log.w("ActivateStatusReceiver", "Updating activate info with empty value");
            activateInfos.set(i, new Bundle());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("Updating activate info for sim ");
            sb.append(i);
            sb.append(" inserted=");
            sb.append(blockingGetActivateInfo.getBoolean("sim_inserted"));
            sb.append(" status=");
            // Logs -1 when the reply has no activate_status entry.
            sb.append(blockingGetActivateInfo.getInt("activate_status", -1));
            Log.v("ActivateStatusReceiver", sb.toString());
            activateInfos.set(i, blockingGetActivateInfo);
        }
        infoUpdated.compareAndSet(false, true);
    }

    /**
     * Writes the event details into the stored Bundle for slot i and then calls each listener; a
     * null slot skips both.
     */
    public static void notifyActivateStatus(int i, Event event, int featureIndices, int method, int errCode, long notifyTime) {
        Bundle bundle = activateInfos.get(i);
        if (bundle != null) {
            switch (event) {
                case EVENT_UNACTIVATED:
                case EVENT_ACTIVATING:
                case EVENT_ACTIVATED:
                    // Feature indices are stored only for the three activation events; insert,
                    // remove and none events keep the previous value.
                    bundle.putInt("extra_activate_feature_indices", featureIndices);
                    break;
                default:
                    break;
            }
            if (event == Event.EVENT_UNACTIVATED) {
                // The error code is recorded only for EVENT_UNACTIVATED, so other events leave an
                // earlier code in place.
                bundle.putInt("extra_activate_err_code", errCode);
            }
            bundle.putLong("extra_activate_notify_time", notifyTime);
            bundle.putInt("extra_activate_method", method);
            // The size is read once before the loop, so listeners added during it are not called
            // in this pass.
            int size = listeners.size();
            int index = 0;
            while (index < size) {
                ActivateStatusListener listener = listeners.get(index);
                index++;
                listener.onStatusChanged();
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long notifyTime;
        Event event = Event.EVENT_NONE;
        String action = intent.getAction();
        int simIndex = -1;
        int featureIndices = 0;
        int method = 0;
        int errCode = -1;
        // SIM-state broadcasts supply only the index and an inserted flag; notify time stays -1
        // and feature indices, method and error code keep their defaults.
        if ("com.xiaomi.action.MICLOUD_SIM_STATE_CHANGED".equals(action)) {
            simIndex = intent.getIntExtra("extra_sim_index", -1);
            notifyTime = -1;
            event = intent.getBooleanExtra("extra_sim_inserted", false) ? Event.EVENT_INSERTED : Event.EVENT_REMOVED;
        } else if ("com.xiaomi.action.ACTIVATE_STATUS_CHANGED".equals(action)) {
            simIndex = intent.getIntExtra("extra_sim_index", -1);
            // The int read from extra_sim_inserted picks the event: 1, 2 and 3 map to the three
            // activation events, any other value leaves EVENT_NONE.
            switch (intent.getIntExtra("extra_sim_inserted", -1)) {
                case 1:
                    event = Event.EVENT_UNACTIVATED;
                    break;
                case 2:
                    event = Event.EVENT_ACTIVATING;
                    break;
                case 3:
                    event = Event.EVENT_ACTIVATED;
                    break;
                default:
                    break;
            }
            featureIndices = intent.getIntExtra("extra_activate_feature_indices", 0);
            errCode = intent.getIntExtra("extra_activate_err_code", -1);
            notifyTime = intent.getLongExtra("extra_activate_notify_time", -1L);
            method = intent.getIntExtra("extra_activate_method", 0);
        } else {
            Log.w("ActivateStatusReceiver", "Unknown action " + action);
            notifyTime = -1;
        }
        // Example: index 1 starts a task; index 2 is logged and dropped; -1, from a missing extra
        // or an unknown action, is dropped silently.
        if (simIndex >= 0 && simIndex < activateInfos.length()) {
            new ActivateStatusTask(simIndex, context, event, featureIndices, method, errCode, notifyTime).execute(new Void[0]);
        } else if (simIndex != -1) {
            Log.w("ActivateStatusReceiver", "Ignoring sim index " + simIndex);
        }
    }

    public enum Event {
        EVENT_NONE,
        EVENT_INSERTED,
        EVENT_REMOVED,
        EVENT_UNACTIVATED,
        EVENT_ACTIVATING,
        EVENT_ACTIVATED
    }

    public interface ActivateStatusListener {
        void onStatusChanged();
    }
}
