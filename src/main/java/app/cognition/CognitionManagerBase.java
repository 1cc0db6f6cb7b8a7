/*
 * Connects a callback object to the remote core service. On connect it turns the binder into an
 * AicrCoreService, taking the in-process object when the binder is local and wrapping it in a
 * proxy otherwise. It then records itself in a shared set and hands the service to the subclass.
 * On disconnect it clears the service and the connected flag and marks the geofence monitor, if
 * one is set, as no longer connected.
 */
package app.cognition;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import app.renvitra.AiCrLogger;
import aicr.AicrCallbackStub;
import aicr.AicrCoreService;
import aicr.AicrServiceProxy;
import com.miui.personalassistant.travelservice.util.GeofenceErrorHandler;

import java.util.HashSet;

public abstract class CognitionManagerBase extends AicrCallbackStub implements ServiceConnection {
    /**
     * Shared by every instance; each entry is the toString of an instance that has connected.
     */
    public static final HashSet<String> instances = new HashSet();
    public static final Object LOCK = new Object();

    public volatile boolean connected;
    public AicrCoreService service;
    public GeofenceErrorHandler geofenceMonitor;

    public abstract void onCognitionServiceReady(AicrCoreService service);

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        AicrCoreService aicrCoreService;
        // A null binder leaves service null, and onCognitionServiceReady still receives that null.
        if (binder == null) {
            aicrCoreService = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.xiaomi.aicr.IAiCrCoreService");
            // queryLocalInterface returns the object only when the binder lives in this process;
            // otherwise it returns null and calls must go through the proxy.
            if (localInterface != null && (localInterface instanceof AicrCoreService)) {
                aicrCoreService = (AicrCoreService) localInterface;
            } else {
                // 跨进程时通过代理访问远程 Binder
                AicrServiceProxy proxy = new AicrServiceProxy();
                aicrCoreService = proxy;
                proxy.remote = binder;
            }
        }
        this.service = aicrCoreService;
        instances.add(toString());
        AiCrLogger.logDebug("CognitionManagerBase", "onServiceConnected,1 current: " + toString());
        onCognitionServiceReady(this.service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AiCrLogger.logDebug("CognitionManagerBase", "onServiceDisconnected, current: " + toString());
        this.service = null;
        this.connected = false;

        // This cast requires the instance to be a CognitionCallback; any other subclass throws
        // ClassCastException here, after service is cleared but before the monitor is updated.
        CognitionCallback manager = (CognitionCallback) this;

        AiCrLogger.logDebug("CognitiveManager", "Service 断开连接");
        GeofenceErrorHandler monitor = manager.geofenceMonitor;
        if (monitor != null) {
            monitor.geofenceMonitor.serviceConnected = false;
            Log.i("travelService_GeofenceMonitor", "service disconnected");
        }
    }

    @Override
    public final String toString() {
        // Joins LOCK's string and the superclass string with a slash, giving the text used in the
        // logs and the instances set.
        return LOCK.toString() + "/" + super.toString();
    }
}
