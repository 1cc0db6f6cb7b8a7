/*
 * Declares the native entry points and runs a background scan through one shared CodeSentry.
 * initSentry creates the sentry once with double-checked locking and wires its finish callback to
 * notify every registered observer. It then starts a DeliveryTaskRunnable thread over the code
 * paths found for UmeRequest, unless a scan is already running. getResult returns the sentry's
 * scanId only when a sentry exists and is not running.
 */
package com.norsabex.android.sdk.net;

import android.content.Context;

import com.miui.personalassistant.service.servicedelivery.repository.DeliveryTaskRunnable;
import com.norsabex.android.sdk.net.utils.SentryObserverHelper;
import com.norsabex.android.sdk.net.utils.SignUtil;

import java.util.List;

import obnerix.CodeSentry;
import obnerix.ScanCallback;

public class UmeJni {

    public static native String sub_0518(String s);

    public static native String getMessage(Object auth, String[] request);

    public static native String sub_0515(Object obj, String s);

    public static native String sub_0516(Object obj, String s);

    public static native String sub_0517(Object obj, String s);

    public static native String sub_0519(Object obj, String s);

    /**
     * Volatile so that the double-checked creation in initSentry publishes a fully built instance
     * to other threads.
     */
    private static volatile CodeSentry sentry;


    private String getResult() {
        if (sentry != null && !sentry.running) {
            return sentry.scanId;
        }
        return null;
    }

    private void initSentry(Context context, String appId) {
        if (sentry == null) {
            synchronized (UmeJni.class) {
                if (sentry == null) {
                    sentry = new CodeSentry(context, appId);
                    sentry.callback = new ScanCallback() {
                        @Override
                        public void onFinish(String result) {
                            List<SentryObserverHelper.SentryObserver> observerList =
                                    SentryObserverHelper.getInstance().getObserver();
                            if (observerList != null && !observerList.isEmpty()) {
                                for (SentryObserverHelper.SentryObserver observer : observerList) {
                                    observer.finish();
                                }
                            }
                        }
                    };
                }
            }
        }

        // The field is read into a local once, so the rest of the method works on the same
        // instance.
        final CodeSentry sentry = UmeJni.sentry;
        List<String> codePath = SignUtil.getCodePath(UmeRequest.class);
        // With no code paths, nothing starts and running stays false, so a later call can try
        // again.
        if (codePath == null || codePath.isEmpty()) {
            return;
        }
        if (sentry.running) {
            return;
        }
        // Setting running before the thread starts makes getResult return null until running is
        // cleared again.
        sentry.running = true;
        DeliveryTaskRunnable deliveryTask = new DeliveryTaskRunnable(1, sentry, codePath);
        Thread thread = new Thread(deliveryTask);
        thread.start();

    }
}
