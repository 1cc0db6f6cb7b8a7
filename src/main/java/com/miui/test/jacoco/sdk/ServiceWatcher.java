/*
 * Replaces the callback of the main-thread ActivityThread handler by reflection. The receiver,
 * service stop, unbind, application exit and context clean-up message codes then trigger a
 * coverage dump to the stored path. After reacting, the hook passes each message to the callback
 * it replaced, if there was one. Otherwise it returns false so the handler's own handling still
 * runs. JACOCO_PATH and mHandler are static, so the latest install sets them for every hook.
 */
package com.miui.test.jacoco.sdk;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ServiceWatcher {
    public static final String TAG = "Jacoco:Service";
    /**
     * Each install overwrites this path, so earlier hooks also write to the latest path.
     */
    private static String JACOCO_PATH;
    private static Handler mHandler;
    /**
     * Compared against msg.what in sHookedCallback. Any other code passes through with no dump.
     */
    public static final int RECEIVER = 113;
    public static final int EXIT_APPLICATION = 111;
    public static final int STOP_SERVICE = 116;
    public static final int CLEAN_UP_CONTEXT = 119;
    public static final int UNBIND_SERVICE = 122;

    public static final String METHOD_SERVICE_DONE_EXECUTING = "serviceDoneExecuting";
    private UninstallActivityThreadHandlerCallback threadHandlerCallback;
    private Class activityThreadClass;
    private Object activityThreadInstance;

    /**
     * Finds the current ActivityThread through its static currentActivityThread method. If that
     * fails, the fields stay null and the later swap throws, logs and installs nothing.
     */
    private ServiceWatcher(String path) {
        JACOCO_PATH = path;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            activityThreadInstance = currentActivityThreadMethod.invoke(null);
        } catch (Exception e) {
            Log.i(TAG, "ServiceRefWatcher", e);
        }
    }

    public static void install(String path) {
        ServiceWatcher watcher = new ServiceWatcher(path);
        // This is always true for a new watcher. The swap returns a wrapper only when a previous
        // callback existed, and null otherwise.
        if (watcher.threadHandlerCallback == null) {
            watcher.threadHandlerCallback = watcher.swapActivityThreadHandlerCallback(
                    watcher.sHookedCallback
            );
        }
        // onReceiver posts to this main-looper handler, so it has to be set before any RECEIVER
        // message reaches the hook.
        mHandler = new Handler(Looper.getMainLooper());
        Log.i(TAG, "install success");
    }


    private Handler.Callback sHookedCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RECEIVER:
                    // The dump is posted rather than run here, so it runs on the main thread only
                    // after the current broadcast message has been handled.
                    onReceiver();
                    break;
                case STOP_SERVICE:
                    if (msg.obj instanceof IBinder) {
                        onServiceStop((IBinder) msg.obj);
                    }
                    break;
                case EXIT_APPLICATION:
                case CLEAN_UP_CONTEXT:
                    onApplicationTerminal();
                    break;
                case UNBIND_SERVICE:
                    onServiceStop(null);
                    break;
            }
            // Returning the original callback's result keeps its behaviour. Returning false lets
            // Handler go on to its own handleMessage.
            if (threadHandlerCallback != null) {
                return threadHandlerCallback.mOriginCallback.handleMessage(msg);
            }
            return false;
        }
    };

    private void onApplicationTerminal() {
        Log.i(TAG, "on application terminal");
        JacocoUtils.generateCoverageFile(JACOCO_PATH);
    }


    private void onReceiver() {
        Log.i(TAG, "onReceiver");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JacocoUtils.generateCoverageFile(JACOCO_PATH);
            }
        });
    }

    private void onServiceStop(IBinder token) {
        Log.i(TAG, "service onStop");
        JacocoUtils.generateCoverageFile(JACOCO_PATH);
    }

    /**
     * Reads ActivityThread.mH and its Handler.mCallback field, installs the given callback, and
     * returns a wrapper holding the previous one. It returns null in two cases: when there was no
     * previous callback, with the hook installed, and when reflection failed, with the hook not
     * installed.
     */
    private UninstallActivityThreadHandlerCallback swapActivityThreadHandlerCallback(Handler.Callback callback) {
        try {
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Object mH = mHField.get(activityThreadInstance);
            Field mCallBackField = Handler.class.getDeclaredField("mCallback");
            mCallBackField.setAccessible(true);
            Object originCallback = mCallBackField.get(mH);
            UninstallActivityThreadHandlerCallback uninstall = null;
            if (originCallback != null) {
                uninstall = new UninstallActivityThreadHandlerCallback();
                uninstall.mOriginCallback = (Handler.Callback) originCallback;
            }
            mCallBackField.set(mH, callback);
            return uninstall;
        } catch (Exception e) {
            Log.i(TAG, "install", e);
            return null;
        }

    }

    /**
     * Inner class tied to its watcher. uninstall puts the saved original callback back through the
     * same swap.
     */
    public class UninstallActivityThreadHandlerCallback {

        private Handler.Callback mOriginCallback;

        public void uninstall() {
            swapActivityThreadHandlerCallback(mOriginCallback);
        }
    }

}
