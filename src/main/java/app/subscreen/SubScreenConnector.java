/*
 * Keeps one process-wide proxy to the widget service, obtained by peeking at an already running
 * service rather than binding to it. The static block decides once, through a hidden platform
 * class reached by reflection, whether the device has an independent rear display, and only then
 * does the constructor start connecting. connect retries every second on the main-thread handler
 * while the peek yields null. Once connected, a ServiceDeathRecipient clears service and calls
 * connect again when the binder dies. Callers check isServiceUnavailable before using service.
 */
package app.subscreen;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * 副屏控制器，自动连接副屏服务端。
 */
public final class SubScreenConnector {
    public static final boolean isIndependentRearDevice;
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connectRunnable = this::connect;
    public volatile ISubScreen service;
    
    static {
        boolean independentRearDevice;
        try {
            @SuppressLint("PrivateApi") Class<?> clazz = Class.forName("miui.util.MiuiMultiDisplayTypeInfo");
            @SuppressLint("DiscouragedPrivateApi") Method method = clazz.getDeclaredMethod("isIndependentRearDevice");
            // The method is static, so the receiver given to invoke is ignored; any failure,
            // including the class not existing, leaves the flag false.
            independentRearDevice = (boolean) method.invoke(clazz);
        } catch (Exception e) {
            independentRearDevice = false;
            Log.d("SubScreenCenter_Service", "Not support IndependentRearDevice");
        }
        isIndependentRearDevice = independentRearDevice;
        
        try {
            @SuppressLint("DiscouragedApi")
            Field fieldSubDisplay = Display.class.getDeclaredField("SUB_BUILTIN_DISPLAY");
            fieldSubDisplay.setAccessible(true);
            fieldSubDisplay.getInt(null);
        } catch (Throwable t) {
            Log.w("SubScreenCenter_Service", "SUB_BUILTIN_DISPLAY not available, default to 1", t);
        }
    }
    
    /**
     * 全局单例
     */
    public static volatile SubScreenConnector instance;
    
    /**
     * Double-checked locking: instance is volatile, so a thread that sees it non-null also sees a
     * fully built connector.
     */
    public static SubScreenConnector getInstance() {
        if (instance == null) {
            synchronized (SubScreenConnector.class) {
                if (instance == null) {
                    instance = new SubScreenConnector();
                }
            }
        }
        return instance;
    }
    
    @SuppressWarnings({"LoggingSimilarMessage", "LoggingConditional"})
    public SubScreenConnector() {
        // Otherwise nothing connects here and service stays null until isServiceUnavailable calls
        // connect.
        if (!isIndependentRearDevice) {
            return;
        }
        
        connect();
    }
    
    public void connect() {
        // Drops a queued retry first, so one call does not stack a second pending connectRunnable.
        handler.removeCallbacks(connectRunnable);
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.xiaomi.subscreencenter", "com.xiaomi.subscreencenter.service.SubScreenService");
        intent.setComponent(cn);
        
        try {
            @SuppressLint("PrivateApi")
            IActivityManager activityManager = IActivityManager.Stub.asInterface(ServiceManager.getService("activity"));
            // peekService only hands back the binder of a service that is already running; it does
            // not start one.
            IBinder serviceBinder = activityManager.peekService(intent, null, ActivityThread.currentOpPackageName());
            
            // 若服务进程未启动或已经被杀，peek到的是null
            service = ISubScreen.Stub.asInterface(serviceBinder);
            
            if (service == null) {
                Log.d("SubScreenCenter_Service", "get null service, retry!");
                handler.postDelayed(connectRunnable, TimeUnit.SECONDS.toMillis(1));
                return;
            }
            
            Log.d("SubScreenCenter_Service", "connected!");
            
            // Linked only after a non-null peek; if the binder is already dead, linkToDeath throws
            // and the catch below logs it, with no retry queued.
            serviceBinder.linkToDeath(new ServiceDeathRecipient(SubScreenConnector.this), 0);
            
        } catch (Exception | NoSuchMethodError e) {
            Log.e("SubScreenCenter_Service", "Can't connect SubScreenService! This app must have system signature. ", e);
        }
    }
    
    public boolean isServiceUnavailable(String caller) {
        // 服务未连接或已死亡，则尝试重新连接
        if (service == null) {
            Log.e("SubScreenCenter_Service", "isServiceUnavailable: mService is null, try connect");
            connect();
        }
        
        // 重新连接后仍然不可用，则返回不可用
        if (service == null) {
            Log.e("SubScreenCenter_Service", "isServiceUnavailable: mService still null after connect, source: ".concat(caller));
            return true;
        }
        
        return false;
    }
}
