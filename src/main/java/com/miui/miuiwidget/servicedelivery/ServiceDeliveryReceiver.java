/*
 * Receives broadcasts and forwards each of three service-delivery actions to a Callbacks instance
 * that the owner registers with setCallbacks and clears with removeCallbacks. onReceive first
 * checks that callbacks are set, then that the intent carries a non-empty action, and logs a
 * warning and drops the broadcast if either check fails. A matching action goes to the
 * corresponding callback method with the same context and intent. Unknown actions are logged and
 * ignored. The callbacks field is the only state, so broadcasts arriving before setCallbacks or
 * after removeCallbacks are dropped.
 */
package com.miui.miuiwidget.servicedelivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class ServiceDeliveryReceiver extends BroadcastReceiver {
    public static final String ACTION_COMPLETE_SERVICE = "com.miui.servicedelivery.completeService";
    public static final String ACTION_DISLIKE_FEEDBACK = "com.miui.servicedelivery.dislikeFeedback";
    public static final String ACTION_UPDATE_DATA_SET = "com.miui.servicedelivery.updateDataSet";
    /**
     * Nothing in this class reads these extra keys; the intent reaches the callbacks as received.
     */
    public static final String EXTRA_PARAM_DELIVERY_ENTITY = "deliveryEntity";
    public static final String EXTRA_PARAM_DISLIKE_OPTION_INDEX = "dislikeOptionIndex";
    public static final String EXTRA_PARAM_INSTANCE_IDS = "instanceIds";
    public static final String EXTRA_PARAM_INTENT = "intent";
    public static final String EXTRA_WIDGET_COMMON_PARAM = "cardCommonParam";
    private static final String TAG = "ServiceDeliveryReceiver";
    private Callbacks callbacks;

    public interface Callbacks {
        void onCompleteService(Context context, Intent intent);

        void onDislikeFeedback(Context context, Intent intent);

        void onUpdateDataSet(Context context, Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.callbacks == null) {
            Log.w(TAG, "callback not set");
        } else if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            Log.w(TAG, "receive invalid message, action is empty");
        } else {
            Log.i(TAG, "receive action: " + intent.getAction());
            String action = intent.getAction();
            // The action is non-null here, because the isEmpty check above rejected null and empty
            // values.
            switch (action) {
                case ACTION_UPDATE_DATA_SET:
                    this.callbacks.onUpdateDataSet(context, intent);
                    return;
                case ACTION_DISLIKE_FEEDBACK:
                    this.callbacks.onDislikeFeedback(context, intent);
                    return;
                case ACTION_COMPLETE_SERVICE:
                    this.callbacks.onCompleteService(context, intent);
                    return;
                default:
                    Log.w(TAG, "unknown action " + intent.getAction());
                    return;
            }
        }
    }

    public void removeCallbacks() {
        this.callbacks = null;
    }

    public final void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }
}
