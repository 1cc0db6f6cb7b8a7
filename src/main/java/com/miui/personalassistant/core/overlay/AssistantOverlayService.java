/*
 * Launcher overlay service that supplies an OverlayServiceHolder as its controller and ties two
 * receivers to its own lifetime. onCreate first runs the superclass setup and then registers the
 * clean-memory and transit-code receivers. onDestroy unregisters them in the same order and only
 * then runs the superclass teardown. Each register or unregister call runs while holding that
 * receiver's class monitor, so it cannot interleave with other code that locks the same class.
 */
package com.miui.personalassistant.core.overlay;

import android.content.Context;
import android.util.Log;

import com.miui.launcher.overlay.server.LauncherOverlayService;
import com.miui.personalassistant.service.shortcut.receiver.CleanMemoryReceiver;
import com.miui.personalassistant.service.shortcut.receiver.WechatTransitCodeReceiver;
import com.miui.personalassistant.utils.DebugLog;

import app.activity.guard.OverlayServiceHolder;

public class AssistantOverlayService extends LauncherOverlayService {
    @Override
    public final OverlayServiceHolder createController() {
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("AssistantOverlayService", "createOverlayController");
        // The service instance is passed as both constructor arguments.
        return new OverlayServiceHolder(this, this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Registration and unregistration both get the application context, so each pair of calls
        // uses the same context.
        Context applicationContext = getApplicationContext();
        CleanMemoryReceiver.Companion companion = CleanMemoryReceiver.Companion;
        synchronized (CleanMemoryReceiver.class) {
            CleanMemoryReceiver.register(applicationContext);
        }
        Context applicationContext2 = getApplicationContext();
        WechatTransitCodeReceiver.Companion companion2 = WechatTransitCodeReceiver.Companion;
        synchronized (WechatTransitCodeReceiver.class) {
            WechatTransitCodeReceiver.register(applicationContext2);
        }
    }

    @Override
    public final void onDestroy() {
        Context applicationContext = getApplicationContext();
        CleanMemoryReceiver.Companion companion = CleanMemoryReceiver.Companion;
        synchronized (CleanMemoryReceiver.class) {
            CleanMemoryReceiver.unregister(applicationContext);
        }
        Context applicationContext2 = getApplicationContext();
        WechatTransitCodeReceiver.Companion companion2 = WechatTransitCodeReceiver.Companion;
        synchronized (WechatTransitCodeReceiver.class) {
            WechatTransitCodeReceiver.unregister(applicationContext2);
        }
        // The superclass teardown runs last, after both receivers are unregistered.
        super.onDestroy();
    }
}
