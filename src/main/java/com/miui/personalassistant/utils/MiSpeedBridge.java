/*
 * Asks the system for performance help in two ways, each limited by an uptime deadline kept in a
 * static field. requestBoost posts a TurboSchedBindTask to the platform background handler. That
 * task reads the render thread id through getRenderThreadId and may set bindFailed, which stops
 * later boosts. requestHighPerformance checks a MiBridge permission and, if it is granted,
 * requests CPU frequency, GPU frequency and a thread priority for the calling thread, all through
 * reflection.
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

import mibridge.MiBridge;

public final class MiSpeedBridge {

    /**
     * Uptime before which requestBoost ignores calls.
     */
    public static long handlerNextTime;
    /**
     * Set by TurboSchedBindTask when the scheduler manager cannot be obtained. Once true,
     * requestBoost returns at once.
     */
    public static boolean bindFailed = false;

    public static void requestBoost(View view, long durationMs) {
        long uptimeMillis;
        // Example: durationMs 500 at uptime 1000 moves the deadline to 1500, so a call at 1200 is
        // ignored and a call at 1500 proceeds.
        if (bindFailed || (uptimeMillis = SystemClock.uptimeMillis()) < handlerNextTime) {
            return;
        }
        handlerNextTime = uptimeMillis + durationMs;

        Handler backgroundHandler = null;
        try {
            Class<?>[] primitiveClasses = ReflectUtils.PRIMITIVE_CLASSES;
            // The handler is obtained reflectively. Any failure is logged and leaves it null, so
            // no task is posted, although the deadline has already moved.
            Method declaredMethod = BackgroundThread.class.getDeclaredMethod("getHandler");
            declaredMethod.setAccessible(true);
            backgroundHandler = (Handler) declaredMethod.invoke(null);
        } catch (Exception e) {
            Log.e("MiSpeedBridge", e.getMessage());
        }
        if (backgroundHandler == null) {
            Log.e("MiSpeedBridge", "handler is null");
        } else {
            backgroundHandler.post(new TurboSchedBindTask(view, durationMs));
        }
    }

    public static int getRenderThreadId(View view) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Zero means the id has not been read yet; the first successful read is cached for later
        // calls.
        if (renderThreadId == 0) {
            Object[] args = new Object[1];
            ThreadedRenderer threadedRenderer = view.getThreadedRenderer();
            // The native method and the mNativeProxy pointer are declared on the superclass of the
            // renderer's runtime class. The pointer value is passed as the long argument.
            Class cls = threadedRenderer.getClass().getSuperclass();
            Method declaredMethod = cls.getDeclaredMethod("nGetRenderThreadTid", Long.TYPE);
            declaredMethod.setAccessible(true);
            Field declaredField = cls.getDeclaredField("mNativeProxy");
            declaredField.setAccessible(true);
            args[0] = declaredField.getLong(threadedRenderer);
            int intValue = (Integer) declaredMethod.invoke(threadedRenderer, args);
            com.miui.launcher.overlay.server.pane.StringLogUtils.logInt(intValue, "getRenderThreadId tid=", "MiSpeedBridge");
            renderThreadId = intValue;
        }
        return renderThreadId;
    }

    /**
     * Uptime before which requestHighPerformance ignores calls.
     */
    public static long cpuBoostUntil;
    public static int renderThreadId;
    /**
     * Loaded and created lazily by TurboSchedBindTask on its first run, then reused.
     */
    public static Class<?> turboSchedClass;
    public static Object turboSchedManager;


    public static void requestHighPerformance(int timeout) {
        // Each result stays -1 when its reflective call fails, and that is what the logs then
        // show.
        int gpuHighFreq = -1;
        int threadPriorityResult = -1;
        int cpuHighFreq = -1;
        long uptimeMillis = SystemClock.uptimeMillis();
        if (uptimeMillis < cpuBoostUntil)
            return;
        cpuBoostUntil = uptimeMillis + timeout;

        boolean checkPermission = false;
        Object[] permissionArgs = new Object[2];
        permissionArgs[0] = "com.miui.personalassistant";
        int myUid = android.os.Process.myUid();
        // The permission check receives this package name and the process uid. Any exception
        // counts as no permission.
        try {
            Method checkPermissionMethod = MiBridge.checkPermissionMethod;
            Object bridge = MiBridge.bridgeInstance;
            permissionArgs[1] = myUid;
            checkPermission = (Boolean) checkPermissionMethod.invoke(bridge, permissionArgs);
        } catch (Exception e) {
            androidx.appfunctions.internal.m_2.b(e, new StringBuilder("check permission failed , e:"), "MiBridge");
            checkPermission = false;
        }

        if (checkPermission) {
            Log.i("MiSpeedBridge", "MiSpeed works");

            // The three requests are independent: a failure in one is logged and the next is still
            // tried.
            try {
                cpuHighFreq = (Integer) MiBridge.cpuHighFreqMethod.invoke(MiBridge.bridgeInstance, myUid, 1, timeout);
            } catch (Exception e) {
                androidx.appfunctions.internal.m_2.b(e, new StringBuilder("request cpu high failed , e:"), "MiBridge");
            }
            com.miui.launcher.overlay.server.pane.OverlayLogger.log(cpuHighFreq, "MiSpeed cpuHighFreq = ", "MiSpeedBridge");

            try {
                gpuHighFreq = (Integer) MiBridge.gpuHighFreqMethod.invoke(MiBridge.bridgeInstance, myUid, 1, timeout);
            } catch (Exception e) {
                androidx.appfunctions.internal.m_2.b(e, new StringBuilder("request Gpu high failed , e:"), "MiBridge");
            }
            Log.i("MiSpeedBridge", "MiSpeed gpuHighFreq = " + gpuHighFreq);

            // OS thread id of the calling thread is passed.
            int threadID = android.os.Process.myTid();
            try {
                threadPriorityResult = (Integer) MiBridge.threadPriorityMethod.invoke(MiBridge.bridgeInstance, myUid, threadID, timeout);
            } catch (Exception e) {
                androidx.appfunctions.internal.m_2.b(e, new StringBuilder("request thread priority failed , e:"), "MiBridge");
            }
            Log.d("MiSpeedBridge", "Thread  priority is " + Thread.currentThread().getPriority());
            Log.i("MiSpeedBridge", "MiSpeed thread result = " + threadPriorityResult);

        } else {
            Log.i("MiSpeedBridge", "MiSpeed check permission failed");
        }
    }
}
