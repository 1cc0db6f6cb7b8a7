/*
 * Broadcast receiver that, for each broadcast it gets, logs a debug line and hands a
 * ResizeOrNetworkTask, built with the application context and argument 1, to TaskScheduler.post;
 * it reads nothing from the Intent.
 */
package com.miui.personalassistant.picker.feature.async.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.miui.personalassistant.service.stock.page.ResizeOrNetworkTask;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.MainThreadHandler;

import app.task2.TaskScheduler;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        AppLogger.logDebug("NetworkChangedReceiver", "received BroadCast: network connect!");
        // The application context outlives this onReceive call, unlike the receiver's own context,
        // so it is the one given to the task.
        Context context2 = context.getApplicationContext();
        ResizeOrNetworkTask task = new ResizeOrNetworkTask(context2, 1);
        Handler handler = MainThreadHandler.handler;
        TaskScheduler.post(task);
    }
}
