/*
 * Binds to an external travel service, registers a callback with it, and asks it for travel card
 * data; each JSON reply is parsed into a TravelCardBean and passed to a listener that is held
 * weakly. The process-wide instance comes from getInstance, whose constructor starts binding at
 * once. requestContent calls ensureService, which binds only when no bind is pending and no
 * service is connected. A request made before the connection arrives is kept as a flag and sent
 * from onServiceConnected. Disconnection or binding death runs unbind, which clears mService and
 * mConnecting so the next request binds again.
 */
package com.miui.home.launcher.assistant.transition.service.travel.smarttravel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.service.travel.data.TravelCardBean;
import com.miui.personalassistant.config.PALog;
import com.miui.smarttravel.service.IClientCallback;
import com.miui.smarttravel.service.ITravelService;

import java.lang.ref.WeakReference;

public class SmartTravelClient {
    private static final String TAG = "SmartTravelClient";
    /**
     * Request code passed to invokeService to ask the service for card data.
     */
    private static final int CODE_REQUEST_DATA = 1;

    //the version of travel card
    private static final int CARD_VERSION = 17;

    /**
     * Set after bindService returns true and cleared when the connection arrives or unbind runs,
     * so ensureService does not bind a second time while one bind is still pending.
     */
    private volatile boolean mConnecting = false;
    private final Object mConnLock = new Object();
    private Context mContext;
    private ITravelService mService;
    /**
     * Weak so this long-lived singleton does not keep the listener alive; once the listener is
     * collected, sendData drops incoming data.
     */
    private WeakReference<ITravelDataListener> mListenerRef;

    // a request made before the service connected, sent once it connects
    private boolean mRequested = false;

    /**
     * Registered with the service in onServiceConnected and unregistered in unbind; the remote
     * service calls sendData with a JSON string for one card.
     */
    private IClientCallback mCallback = new IClientCallback.Stub() {
        @Override
        public void sendData(String data) {
            PALog.d(TAG, "receive form travel service: " + data);
            TravelCardBean bean = JSON.parseObject(data, TravelCardBean.class);
            if (bean == null) {
                PALog.w(TAG,  "Data is invalid.");
                return;
            }

            // The field is read once into a local, so a concurrent setListener cannot swap it
            // between the null check and get().
            WeakReference<ITravelDataListener> listenerRef = mListenerRef;
            ITravelDataListener listener = listenerRef == null ? null : listenerRef.get();
            if (listener == null) {
              return;
            }

            listener.onDataReceived(bean);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            PALog.i(TAG, "onServiceConnected");
            // Uses the same lock as ensureService, so a request cannot see mConnecting and
            // mService in a half-updated state and start a second bind.
            synchronized(mConnLock) {
                mConnecting = false;
                mService = ITravelService.Stub.asInterface(binder);
            }
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Only one pending request is kept. Three requestContent calls made before the
            // connection arrives lead to a single requestContentInternal call here.
            if (mRequested) {
                mRequested = false;
                requestContentInternal();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            PALog.i(TAG, "onServiceDisconnected");
            unbind();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            PALog.i(TAG, "onBindingDied");
            unbind();
        }
    };

    private static volatile SmartTravelClient sInstance;

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is used;
     * contexts passed in later calls are ignored.
     */
    public static SmartTravelClient getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SmartTravelClient.class) {
                if (sInstance == null) {
                    sInstance = new SmartTravelClient(context);
                }
            }
        }
        return sInstance;
    }

    private SmartTravelClient(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        bind();
    }

    public void bind() {
        try {
            Intent serviceIntent = new Intent();
            ComponentName component = new ComponentName("com.miui.smarttravel",
                    "com.miui.smarttravel.service.TravelService");
            serviceIntent.setComponent(component);

            // The service is auto-created, not raised to foreground priority, and open to
            // out-of-memory management. mConnecting is set only when the bind succeeds; after a
            // false result or an exception, the next ensureService tries again.
            boolean bound = mContext.bindService(serviceIntent, mConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND
                            | Context.BIND_ALLOW_OOM_MANAGEMENT);
            PALog.i(TAG, "bindService: " + bound);
            if (bound) {
                mConnecting = true;
            }
        } catch (Exception e) {
            PALog.e(TAG, "bind " + e);
        }
    }

    public void unbind() {
        PALog.i(TAG, "unbind");
        // Unregister happens only while the binder is alive; unbind happens whenever a service was
        // connected. The fields below are reset either way, so the next request binds again.
        if (mService != null) {
            PALog.i(TAG, "unbindService");
            try {
                mContext.unbindService(mConnection);
                if (mService.asBinder().isBinderAlive()) {
                    mService.unregisterCallback(mCallback);
                }
            } catch (Exception e) {
                PALog.e(TAG, "unbind " + e);
            }
        }
        this.mService = null;
        this.mConnecting = false;
    }

    public interface ITravelDataListener {
        void onDataReceived(TravelCardBean data);
    }

    /**
     * A null listener clears the current reference in place instead of dropping it, so sendData
     * finds null and returns.
     */
    public void setListener(ITravelDataListener listener) {
        if (listener == null) {
            if (mListenerRef != null) {
                mListenerRef.clear();
            }
        } else {
            mListenerRef = new WeakReference<>(listener);
        }
    }

    private void ensureService() {
        synchronized(mConnLock) {
            if (mConnecting || mService != null)
                return;
            bind();
        }
    }

    /**
     * Example: on the first call with no connection, ensureService binds and sets mConnecting, and
     * mService is still null, so mRequested is set; onServiceConnected later clears it and sends
     * the request.
     */
    public void requestContent() {
        ensureService();
        if (mService == null) {
            mRequested = true;
        } else {
            requestContentInternal();
        }
    }

    private void requestContentInternal() {
        try {
            // The payload is a HapMsgData built from CARD_VERSION and serialized to JSON, sent
            // under CODE_REQUEST_DATA.
            HapMsgData ext = new HapMsgData(CARD_VERSION);
            mService.invokeService(CODE_REQUEST_DATA, JSON.toJSONString(ext));
        } catch (RemoteException e) {
            PALog.e(TAG, "requestContentInternal " + e);
        }
    }
}
