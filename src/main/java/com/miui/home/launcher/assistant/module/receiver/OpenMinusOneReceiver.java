/*
 * Listens for the open-minus-one-screen action and asks AssistHolderController to show that
 * screen. getInstance builds one instance around the application context. registerReceiver must
 * run before broadcasts can arrive. unRegisterReceiver detaches the receiver and logs, rather than
 * throws, if detaching fails. On receipt, the controller's list is scrolled to the first position,
 * the intent's extras are handed over, and then the screen is opened, in that order.
 */
package com.miui.home.launcher.assistant.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.personalassistant.config.PALog;

public class OpenMinusOneReceiver {

    private static final String TAG = "OpenMinusOneReceiver";
    private static volatile OpenMinusOneReceiver sInstance;

    public static OpenMinusOneReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (OpenMinusOneReceiver.class) {
                if (sInstance == null) {
                    sInstance = new OpenMinusOneReceiver(context);
                }
            }
        }
        return sInstance;
    }
    private Context mContext;

    private OpenMinusOneReceiver(Context context) {
        // The application context is stored, so registration outlives any single caller's context.
        mContext = context.getApplicationContext();
    }

    public void registerReceiver() {
        PALog.v(TAG, "registerReceiver: ");
        IntentFilter filter = new IntentFilter("com.miui.personalassistant.action.OPEN_MINUS_ONE_SCREEN");
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unRegisterReceiver() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (Exception e) {
                PALog.e(TAG, "unRegisterReceiver: " + e.getMessage());
            }
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: " + intent);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // A broadcast with no action is dropped silently instead of reaching the logging
            // branch.
            if (action == null) {
                return;
            }
            if ("com.miui.personalassistant.action.OPEN_MINUS_ONE_SCREEN".equals(action)) {
                try {
                    // The list is reset to position 0 and the extras are stored before
                    // openMinusOne is called.
                    AssistHolderController.getInstance().scrollAssistListToPos(0);
                    AssistHolderController.getInstance().setMinusExtras(intent.getExtras());
                    AssistHolderController.getInstance().openMinusOne();
                } catch (Exception e) {
                    PALog.e(TAG, "exception: " , e);
                }
            } else {
                PALog.i(TAG, "onReceive: " + action);
            }
        }
    };

}
