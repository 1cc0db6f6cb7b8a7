/*
 * Runs the overlay window for one client on the main thread: it creates the window through the
 * controller when the attach message arrives, forwards scroll, switch, alpha, scale, intent, state
 * and configuration messages to it, and detaches it again. Messages that arrive with no window are
 * consumed and dropped. Attach and plain detach are reported back to the client through
 * LauncherOverlay.notifyOverlayStatusChanged. `call` is served by the current window when one
 * exists.
 */
package com.miui.launcher.overlay.server;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.miui.launcher.overlay.ILauncherOverlayCallback;

class LauncherOverlayCallback extends BaseCallback {

    private final LauncherOverlayController mOverlayController;
    private final LauncherOverlay mOverlay;
    /**
     * Written only by handleMessage on the main thread, but read by call on Binder threads.
     */
    private LauncherOverlayWindow mWindow;

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case LauncherOverlay.WHAT_WINDOW_ATTACHED:
                {
                    // A repeated attach replaces the window, so at most one window exists per
                    // callback.
                    if (mWindow != null) {
                        mWindow.detach();
                        mWindow = null;
                    }
                    Pair<Bundle, ILauncherOverlayCallback> args =
                            (Pair<Bundle, ILauncherOverlayCallback>) msg.obj;
                    // May be null when the bundle carries no configuration; createOverlayWindow
                    // accepts null.
                    Configuration config =
                            args.first.getParcelable("configuration");
                    mWindow =
                            mOverlayController.createOverlayWindow(
                                    config, mOverlay.getServerVersion(), mOverlay.getClientVersion());
                    mWindow.attach(args.first, args.second);
                    // status 1: overlay attached
                    mOverlay.notifyOverlayStatusChanged(1);
                    break;
                }
            case LauncherOverlay.WHAT_ACTIVITY_STATE_CHANGED:
                {
                    if (mWindow == null) break;
                    mWindow.setActivityState(msg.arg1);
                    break;
                }
            case LauncherOverlay.WHAT_WINDOW_DETACHED:
                {
                    // Early return and break both end in returning true; the message is consumed
                    // either way.
                    if (mWindow == null) return true;
                    mWindow.detach();
                    mWindow = null;
                    // Nonzero arg1 comes from a configuration-change detach or an options switch,
                    // and in those cases the client is not told the overlay went away.
                    if (msg.arg1 != 0) break;
                    // status 0: overlay detached
                    mOverlay.notifyOverlayStatusChanged(0);
                    break;
                }
            case LauncherOverlay.WHAT_START_SCROLL:
                {
                    if (mWindow == null) return true;
                    // getWhen is the uptime the message was posted for, so scroll timing reflects
                    // when the Binder call arrived rather than when the main thread handled it.
                    mWindow.startScroll(msg.getWhen());
                    break;
                }
            case LauncherOverlay.WHAT_END_SCROLL:
                {
                    if (mWindow == null) break;
                    mWindow.endScroll(msg.getWhen());
                    break;
                }
            case LauncherOverlay.WHAT_ON_SCROLL:
                {
                    if (mWindow == null) break;
                    // Unboxes the Float that onScroll placed in obj.
                    final float progress = (Float) msg.obj;
                    mWindow.updateScroll(progress, msg.getWhen());
                    break;
                }
            case LauncherOverlay.WHAT_SWITCH_OVERLAY:
                {
                    if (mWindow == null) return true;
                    // arg2 carries the horizontal velocity from openOverlay or closeOverlay.
                    if (msg.arg1 == LauncherOverlay.ARG_SWITCH_OVERLAY_OPEN) {
                        mWindow.showOverlay(msg.arg2);
                    } else {
                        mWindow.hideOverlay(msg.arg2);
                    }
                    break;
                }
            case LauncherOverlay.WHAT_NEW_INTENT:
                {
                    if (mWindow == null) break;
                    mWindow.onNewIntent((Intent) msg.obj);
                    break;
                }
            case LauncherOverlay.WHAT_SET_ALPHA:
                {
                    if (mWindow == null) break;
                    mWindow.setAlpha((Float) msg.obj);
                    break;
                }
            case LauncherOverlay.WHAT_SET_ALPHA_AND_SCALE:
                {
                    if (mWindow == null) break;
                    Pair<Float, Float> alphaAndScale = (Pair<Float, Float>) msg.obj;
                    mWindow.setAlphaAndScale(alphaAndScale.first, alphaAndScale.second);
                    break;
                }
            case LauncherOverlay.WHAT_SET_SCALE:
                {
                    if (mWindow == null) break;
                    mWindow.setScale((Float) msg.obj);
                    break;
                }
            case LauncherOverlay.WHAT_CONFIGURATION_CHANGE:
                if (mWindow == null) break;
                mWindow.onConfigurationChanged((Configuration) msg.obj);
                break;
            default:
                // Unknown codes fall back to BaseCallback, which returns true.
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Reading the field once keeps the null check and the call on the same window while
        // handleMessage may clear the field on the main thread.
        LauncherOverlayWindow window = mWindow;
        if (window != null) return window.call(method, arg, extras);
        return super.call(method, arg, extras);
    }

    public LauncherOverlayCallback(
            LauncherOverlayController controller, LauncherOverlay overlay) {
        mOverlayController = controller;
        mOverlay = overlay;
    }
}
