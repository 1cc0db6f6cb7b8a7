/*
 * Requests short performance boosts through two reflective paths, each throttled by an uptime
 * deadline kept in a static field. scheduleTurboBoost gets the handler of the platform
 * BackgroundThread by reflection and posts a TurboSchedBinder to it. That binder looks up the
 * render thread id through getRenderThreadId, and it may set boostUnsupported, which stops all
 * later scheduleTurboBoost calls. boostPerformance calls MiSpeedApi on the calling thread. A
 * permission check gates requests for high CPU frequency, high GPU frequency and a thread priority
 * boost, and each request runs even if the one before it failed.
 */
package com.miui.personalassistant.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ThreadedRenderer;
import android.view.View;

import com.android.internal.os.BackgroundThread;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mibridge.ErrorLogger;
import mibridge.MiSpeedApi;

public final class MiSpeedHelper {
    /**
     * A value of 0 means the id has not been looked up yet.
     */
    public static int renderThreadId;
    /**
     * Set by TurboSchedBinder when the turbo sched class or instance cannot be made; once true,
     * scheduleTurboBoost returns at once for the life of the process.
     */
    public static boolean boostUnsupported;
    public static Class<?> turboSchedClass;
    /**
     * Created lazily by TurboSchedBinder and reused by each later boost.
     */
    public static Object turboSchedInstance;
    /**
     * End of the current boostPerformance window in uptime milliseconds, not the time of the last
     * boost.
     */
    public static long lastCpuBoostTime;
    public static long nextBoostTime;

    public static void scheduleTurboBoost(View topView, long boostDuration) {
        Handler handler;
        if (boostUnsupported) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        // Example: a call at uptime 1000 with boostDuration 500 sets the next allowed time to
        // 1500, so calls made before then are dropped.
        if (currentTime < nextBoostTime) {
            return;
        }
        nextBoostTime = currentTime + boostDuration;
        try {
            Class<?>[] parameterTypes = ReflectUtils.PRIMITIVE_CLASSES;
            // Any failure in this reflective lookup is logged and ends the call without a boost,
            // but the throttle window set above still applies.
            Method getHandlerMethod = BackgroundThread.class.getDeclaredMethod("getHandler");
            getHandlerMethod.setAccessible(true);
            handler = (Handler) getHandlerMethod.invoke(null);
        } catch (Exception exception) {
            Log.e("MiSpeedBridge", exception.getMessage());
            handler = null;
        }
        if (handler == null) {
            Log.e("MiSpeedBridge", "handler is null");
            return;
        }
        handler.post(new TurboSchedBinder(topView, boostDuration));
    }

    /**
     * Reads the native proxy value from the renderer's superclass and passes it to that class's
     * private native method to get the render thread id. Reflection failures are thrown to the
     * caller, and the id is cached after the first success.
     */
    public static int getRenderThreadId(View view) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        if (renderThreadId != 0) {
            return renderThreadId;
        }
        ThreadedRenderer threadedRenderer = view.getThreadedRenderer();
        Class<?> superclass = threadedRenderer.getClass().getSuperclass();
        Method getRenderThreadTid = superclass.getDeclaredMethod("nGetRenderThreadTid", Long.TYPE);
        getRenderThreadTid.setAccessible(true);
        Field declaredField = superclass.getDeclaredField("mNativeProxy");
        declaredField.setAccessible(true);
        long mRenderProxy = declaredField.getLong(threadedRenderer);
        int tid = (Integer) getRenderThreadTid.invoke(threadedRenderer, mRenderProxy);
        com.miui.launcher.overlay.server.pane.StringLogUtils.logInt(tid, "getRenderThreadId tid=", "MiSpeedBridge");
        renderThreadId = tid;
        return renderThreadId;
    }

    public static void boostPerformance(int durationMs) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime < lastCpuBoostTime) {
            return;
        }

        // The window starts before the permission check, so a failed check still blocks further
        // calls for durationMs.
        lastCpuBoostTime = currentTime + durationMs;
        String packageName = "com.miui.personalassistant";
        boolean supportMiSpeed = false;
        int uid = android.os.Process.myUid();
        try {
            // Any exception leaves supportMiSpeed false, which ends the call below.
            supportMiSpeed = (boolean) MiSpeedApi.checkPermissionMethod.invoke(MiSpeedApi.service, packageName, uid);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("check permission failed , e:"), "MiBridge");
        }

        if (supportMiSpeed) {
            Log.i("MiSpeedBridge", "MiSpeed works"); // 是否支持米加速
        } else {
            Log.i("MiSpeedBridge", "MiSpeed check permission failed");
            return;
        }

        // Each request starts at -1 and keeps that value if the call throws, so -1 in the log
        // means the request failed before returning.
        int cpuHighFreq = -1;
        try {
            cpuHighFreq = (Integer) MiSpeedApi.requestCpuHighFreqMethod.invoke(MiSpeedApi.service, uid, 1, durationMs);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("request cpu high failed , e:"), "MiBridge");
        }
        com.miui.launcher.overlay.server.pane.OverlayLogger.log(cpuHighFreq, "MiSpeed cpuHighFreq = ", "MiSpeedBridge");

        int gpuHighFreq = -1;
        try {
            gpuHighFreq = (Integer) MiSpeedApi.requestGpuHighFreqMethod.invoke(MiSpeedApi.service, uid, 1, durationMs);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("request Gpu high failed , e:"), "MiBridge");
        }
        Log.i("MiSpeedBridge", "MiSpeed gpuHighFreq = " + gpuHighFreq);

        int result = -1;
        int tid = android.os.Process.myTid();
        try {
            // Uses the calling thread's id, so the priority boost lands on whichever thread called
            // boostPerformance.
            result = (Integer) MiSpeedApi.setThreadPriorityMethod.invoke(MiSpeedApi.service, uid, tid, durationMs);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("request thread priority failed , e:"), "MiBridge");
        }
        Log.d("MiSpeedBridge", "Thread  priority is " + Thread.currentThread().getPriority());
        Log.i("MiSpeedBridge", "MiSpeed thread result = " + result);
    }
}
