/*
 * Serves one bound client as a Binder stub: every interface method checks the caller's uid, logs,
 * and posts a Message to a main-looper Handler, so window work runs on the UI thread while these
 * methods run on Binder threads. `call` is the exception and runs at once on the calling thread
 * through the current callback. Bit 0 of the client options chosen in windowAttached decides
 * whether that handler's callback is a LauncherOverlayCallback driving a real window or a
 * BaseCallback that ignores messages. Status changes go back to the launcher through the
 * ILauncherOverlayCallback stored on attach.
 */
package com.miui.launcher.overlay.server;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.miui.launcher.overlay.ILauncherOverlay;
import com.miui.launcher.overlay.ILauncherOverlayCallback;

public class LauncherOverlay extends ILauncherOverlay.Stub {

    private static final String TAG = "LauncherOverlay";

    /**
     * Message codes shared with LauncherOverlayCallback, which switches on them; each posting
     * entry point below maps to one code.
     */
    static final int WHAT_WINDOW_ATTACHED = 1;
    static final int WHAT_ACTIVITY_STATE_CHANGED = 2;
    static final int WHAT_WINDOW_DETACHED = 3;
    static final int WHAT_START_SCROLL = 4;
    static final int WHAT_ON_SCROLL = 5;
    static final int WHAT_END_SCROLL = 6;
    static final int WHAT_SWITCH_OVERLAY = 7;
    static final int WHAT_NEW_INTENT = 8;
    static final int WHAT_SET_SCALE = 9;
    static final int WHAT_SET_ALPHA = 10;
    static final int WHAT_SET_ALPHA_AND_SCALE = 11;
    static final int WHAT_CONFIGURATION_CHANGE = 12;

    /**
     * Passed as arg1 of WHAT_SWITCH_OVERLAY; the fling velocity travels in arg2.
     */
    static final int ARG_SWITCH_OVERLAY_CLOSE = 0;
    static final int ARG_SWITCH_OVERLAY_OPEN = 1;

    static final int ARG_CONFIGURATION_CHANGED_NO = 0;
    static final int ARG_CONFIGURATION_CHANGED_YES = 1;

    private final LauncherOverlayController mOverlayController;

    /**
     * The uid the controller matched against the client package at bind time; checkCallingUid
     * compares every Binder caller with it.
     */
    private final int mCallingUid;
    private final String mPackageName;
    private final int mServerVersion;
    private final int mClientVersion;

    /**
     * Handler and callback are replaced together in updateOptions; the handler is always built on
     * the main looper.
     */
    private Handler mOverlayHandler;
    private BaseCallback mOverlayCallback;
    private ILauncherOverlayCallback mLauncherOverlayCallback;

    /**
     * Starts at 0, so the first windowAttached changes the callback only if the client sets bit 0.
     */
    private int mOptions;

    public LauncherOverlay(
            LauncherOverlayController controller,
            String clientPackageName,
            int clientUid,
            int serverVersion,
            int clientVersion) {
        mOverlayController = controller;
        mPackageName = clientPackageName;
        mCallingUid = clientUid;
        mServerVersion = serverVersion;
        mClientVersion = clientVersion;
        mOverlayCallback = new BaseCallback();
        mOverlayHandler = new Handler(Looper.getMainLooper(), mOverlayCallback);
    }

    /**
     * Rejects calls from any other uid with a RuntimeException before anything is posted.
     */
    private void checkCallingUid() {
        if (Binder.getCallingUid() != mCallingUid)
            throw new RuntimeException("Invalid client");
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.d(TAG, "call:" + method + "," + arg);
        checkCallingUid();
        // Runs synchronously on the Binder thread instead of through the handler; with a
        // BaseCallback the result is null.
        return mOverlayCallback.call(method, arg, extras);
    }

    @Override
    public void startScroll() {
        Log.d(TAG, "startScroll");
        checkCallingUid();
        Message.obtain(mOverlayHandler, WHAT_START_SCROLL).sendToTarget();
    }

    @Override
    public void onScroll(float progress) {
        Log.d(TAG, "onScroll:" + progress);
        checkCallingUid();
        // The float is boxed into a Float in msg.obj, which LauncherOverlayCallback unboxes.
        Message.obtain(mOverlayHandler, WHAT_ON_SCROLL, progress).sendToTarget();
    }

    @Override
    public void endScroll() {
        checkCallingUid();
        Message.obtain(mOverlayHandler, WHAT_END_SCROLL).sendToTarget();
        Log.d(TAG, "endScroll");
    }

    @Override
    public void windowAttached(Bundle options, ILauncherOverlayCallback callbacks) {
        checkCallingUid();
        mLauncherOverlayCallback = callbacks;
        // The old options let updateOptions tell whether the callback must change, and the attach
        // message is posted only afterwards so it reaches the new handler. Example: options 0 then
        // client_options 1 switches to LauncherOverlayCallback; client_options 0 on first attach
        // keeps BaseCallback, which ignores the attach.
        int old = mOptions;
        mOptions = options.getInt("client_options", 0);
        Log.d(TAG, "windowAttached:" + mOptions);
        updateOptions(old);
        Message.obtain(mOverlayHandler, WHAT_WINDOW_ATTACHED, Pair.create(options, callbacks))
                .sendToTarget();
    }

    private void updateOptions(int old) {
        if (mOptions != old) {
            // bit 0 of the client options enables the overlay window
            if ((mOptions & 1) != 0) {
                mOverlayCallback = new LauncherOverlayCallback(mOverlayController, this);
            } else {
                mOverlayCallback = new BaseCallback();
            }
            // clean old
            mOverlayHandler.removeCallbacksAndMessages(null);
            // Posted to the old handler, which still holds the old callback, so any window it owns
            // is detached; arg1 of 1 suppresses the detached status notification.
            Message.obtain(mOverlayHandler, WHAT_WINDOW_DETACHED, 1, 0).sendToTarget();
            // change handler
            mOverlayHandler = new Handler(Looper.getMainLooper(), mOverlayCallback);
            Log.d(TAG, "updateOptions:" + mOverlayCallback);
        }
    }

    @Override
    public void windowDetached(boolean changingConfig) {
        checkCallingUid();
        Log.d(TAG, "windowDetached:" + changingConfig);
        // changingConfig true sets arg1 to 1, so the callback detaches the window without
        // reporting status 0.
        Message.obtain(mOverlayHandler, WHAT_WINDOW_DETACHED, changingConfig ? 1 : 0, 0)
                .sendToTarget();
    }

    @Override
    public void closeOverlay(int xvelocity) {
        checkCallingUid();
        Log.d(TAG, "closeOverlay:" + xvelocity);
        // Any queued open or close is dropped so only the latest request is applied.
        mOverlayHandler.removeMessages(WHAT_SWITCH_OVERLAY);
        Message.obtain(
                        mOverlayHandler,
                        WHAT_SWITCH_OVERLAY,
                        ARG_SWITCH_OVERLAY_CLOSE,
                        xvelocity)
                .sendToTarget();
    }

    @Override
    public void openOverlay(int xvelocity) {
        checkCallingUid();
        Log.d(TAG, "openOverlay:" + xvelocity);
        mOverlayHandler.removeMessages(WHAT_SWITCH_OVERLAY);
        Message.obtain(mOverlayHandler, WHAT_SWITCH_OVERLAY, ARG_SWITCH_OVERLAY_OPEN, xvelocity)
                .sendToTarget();
    }

    @Override
    public void setActivityState(int stateFlags) {
        checkCallingUid();
        Log.d(TAG, "setActivityState:" + stateFlags);
        // Only the newest activity state survives when several arrive before the main thread runs.
        mOverlayHandler.removeMessages(WHAT_ACTIVITY_STATE_CHANGED);
        Message.obtain(mOverlayHandler, WHAT_ACTIVITY_STATE_CHANGED, stateFlags, 0).sendToTarget();
    }

    @Override
    public void onNewIntent(Intent data) {
        checkCallingUid();
        Log.d(TAG, "onNewIntent:" + data);
        Message.obtain(mOverlayHandler, WHAT_NEW_INTENT, data).sendToTarget();
    }

    @Override
    public void setScale(float scale) {
        checkCallingUid();
        Log.d(TAG, "setScale:" + scale);
        Message.obtain(mOverlayHandler, WHAT_SET_SCALE, scale).sendToTarget();
    }

    @Override
    public void setAlpha(float alpha) {
        checkCallingUid();
        Log.d(TAG, "setAlpha:" + alpha);
        Message.obtain(mOverlayHandler, WHAT_SET_ALPHA, alpha).sendToTarget();
    }

    @Override
    public void setAlphaAndScale(float alpha, float scale) {
        checkCallingUid();
        Log.d(TAG, "setAlphaAndScale:" + alpha + "," + scale);
        // Both floats travel as one Pair so alpha and scale are applied in a single message.
        Message.obtain(mOverlayHandler, WHAT_SET_ALPHA_AND_SCALE, Pair.create(alpha, scale))
                .sendToTarget();
    }

    String getPackageName() {
        return mPackageName;
    }

    int getServerVersion() {
        return mServerVersion;
    }

    int getClientVersion() {
        return mClientVersion;
    }

    /**
     * arg1 of 0 makes the callback also report status 0 to the client; the controller calls this
     * when it unbinds or replaces this overlay.
     */
    public void onDestroy() {
        Message.obtain(mOverlayHandler, WHAT_WINDOW_DETACHED, 0, 0).sendToTarget();
    }

    /**
     * Does nothing until windowAttached has stored a callback; remote failures are only printed.
     */
    final void notifyOverlayStatusChanged(int status) {
        if (mLauncherOverlayCallback != null) {
            try {
                Log.d(TAG, "notifyOverlayStatusChanged:" + status);
                mLauncherOverlayCallback.overlayStatusChanged(status);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not a Binder entry point, so there is no uid check; the configuration is handed to the
     * callback on the main thread.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Message.obtain(mOverlayHandler, WHAT_CONFIGURATION_CHANGE, newConfig).sendToTarget();
    }
}
