/*
 * Keeps a Binder connection to a remote transport service for one client id and tears it down
 * again. When the service connects, TransportConnection resolves the binder to a
 * TransportInterface. It then registers CallbackStub with the extras plus a client version and
 * timestamp, logs the server version and links DeathRecipientHandler. sendBinary sends bundles
 * through that interface. stop and binderDied both clear the shared connected flag and
 * transportAidl field, and only binderDied reports an error to the listener.
 */
package transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import aidl.RpcCallbackBase;
import aidl.TransportInterface;

import com.miui.personalassistant.PAApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import listener.TransportListener;
import logging.TransportLog;

public final class TransportClient {
    public final Context context;
    public String clientId;
    public TransportListener listener;
    public final String packageName;
    public Bundle extras;
    /**
     * Set true at the start of onServiceConnected, before registration finishes, and set false by
     * stop and binderDied; it is read only to ignore a repeated connect.
     */
    public final AtomicBoolean connected = new AtomicBoolean(false);
    public final CallbackStub callback;
    public final DeathRecipientHandler deathRecipient;
    /**
     * Null until the connect worker thread assigns it, and null again after stop or binderDied;
     * readers copy it to a local first, so a concurrent clear cannot cause a NullPointerException
     * partway through a call.
     */
    public TransportInterface transportAidl;
    public TransportConnection connection;

    public final void sendBinary(Bundle bundle) {
        TransportInterface transport = transportAidl;
        // With no live interface the bundle is dropped and only logged; a RemoteException below is
        // also just logged, and the caller is not told.
        if (transport == null) {
            TransportLog.error("sendBinary: TransportAIDL is null");
            return;
        }
        try {
            transport.send(2, clientId, bundle);
        } catch (RemoteException e) {
            TransportLog.error(TransportLog.stackTraceOf(e));
        }
    }

    public final void stop() {
        TransportLog.info("stop:" + clientId + ", mTransportAIDL=" + transportAidl);
        // Cleared first, so a connect callback that arrives after stop is handled as a fresh
        // connection.
        connected.set(false);
        TransportInterface transport = transportAidl;
        if (transport != null) {
            try {
                transport.unregisterCallback(clientId, callback);
                transport.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                TransportLog.error("stop: RemoteException when unregistering callback: " + TransportLog.stackTraceOf(e));
            } catch (Exception e10) {
                TransportLog.error("stop: unexpected error when unregistering callback: " + TransportLog.stackTraceOf(e10));
            } finally {
                // The finally clears the field even when unregistering or unlinking fails, so
                // later sendBinary calls log and return instead of using a stale interface.
                transportAidl = null;
            }
        }
        TransportConnection transportConnection = connection;
        if (transportConnection != null) {
            // Runs even when transportAidl was already null, for example after binderDied;
            // unbindService throws if this connection is not bound, and that error is logged
            // instead of propagated.
            try {
                context.unbindService(transportConnection);
            } catch (Exception e11) {
                TransportLog.error("stop: error when unbinding service: " + TransportLog.stackTraceOf(e11));
            }
        }
    }

    public TransportClient(PAApplication pAApplication, String str) {
        this.deathRecipient = new DeathRecipientHandler();
        this.context = pAApplication.getApplicationContext();
        this.packageName = str;
        this.callback = new CallbackStub();
        // A null package name throws IllegalArgumentException, after the callback and death
        // recipient have already been created.
        if (str == null) {
            throw new IllegalArgumentException("context or package is null");
        }
    }

    public final class CallbackStub extends RpcCallbackBase {
        public CallbackStub() {
            // Attaching the descriptor lets queryLocalInterface on this binder return the stub
            // itself when it is used in the same process.
            attachInterface(this, "com.xiaomi.ai.android.transport.IRPCCallback");
        }
    }

    public final class DeathRecipientHandler implements IBinder.DeathRecipient {
        @Override // android.os.IBinder.DeathRecipient
        public final void binderDied() {
            TransportClient transportClient = TransportClient.this;
            TransportLog.info("binderDied, " + transportClient.clientId);
            transportClient.connected.set(false);
            IInterface transport = transportClient.transportAidl;
            // Acts only while an interface is still held, so a death after stop has cleared it
            // neither unlinks again nor sends error 820 to the listener.
            if (transport != null) {
                try {
                    transport.asBinder().unlinkToDeath(transportClient.deathRecipient, 0);
                } catch (Exception e) {
                    TransportLog.error("binderDied: error when unlinking death recipient: " + TransportLog.stackTraceOf(e));
                } finally {
                    transportClient.transportAidl = null;
                }
                if (transportClient.listener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 820);
                    bundle.putString("msg", "binder death");
                    transportClient.listener.onError(bundle);
                }
            }
        }
    }

    public final class TransportConnection implements ServiceConnection {
        @Override // android.content.ServiceConnection
        public final void onServiceConnected(ComponentName name, final IBinder service) {
            final TransportClient transportClient = TransportClient.this;
            TransportLog.info("onServiceConnected:" + transportClient.clientId);
            AtomicBoolean isConnected = transportClient.connected;
            // The flag is set before the worker thread starts, so a second connect is dropped even
            // while the first registration is still running.
            if (isConnected.get()) {
                TransportLog.INSTANCE.logAlreadyConnected();
                return;
            }
            isConnected.set(true);
            // Registration makes several blocking remote calls, so it runs on a new thread and not
            // on the thread that delivered onServiceConnected.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (service == null) {
                        TransportLog.error("onServiceConnected: service is null");
                        return;
                    }
                    IInterface localInterface = service.queryLocalInterface("com.xiaomi.ai.android.transport.ITransportAIDL");
                    TransportInterface transport;
                    // A service in the same process returns its own TransportInterface; otherwise
                    // a proxy wraps the remote binder.
                    if (localInterface instanceof TransportInterface) {
                        transport = (TransportInterface) localInterface;
                    } else {
                        TransportInterface.Stub.Proxy proxy = new TransportInterface.Stub.Proxy();
                        transport = proxy;
                        proxy.remote = service;
                    }
                    transportClient.transportAidl = transport;
                    TransportInterface current = transportClient.transportAidl;
                    if (current == null) {
                        TransportLog.error("onServiceConnected: mTransportAIDL is null");
                        return;
                    }
                    Bundle bundle = transportClient.extras;
                    // A missing extras bundle is replaced by an empty one; a bundle that was
                    // provided gets clientVersion and timestamp written into it in place.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    int clientVersion;
                    try {
                        // Encodes "major.minor.patch" as major * 1000000 + minor * 1000 + patch.
                        String[] parts = "1.0.15".split("\\.");
                        int major = Integer.parseInt(parts[0]) * 1000000;
                        // For "1.0.15" this gives 1 * 1000000 + 0 * 1000 + 15 = 1000015; if
                        // parsing fails, 0 is sent.
                        clientVersion = Integer.parseInt(parts[1]) * 1000 + major + Integer.parseInt(parts[2]);
                    } catch (Exception e) {
                        TransportLog.error(TransportLog.stackTraceOf(e));
                        clientVersion = 0;
                    }
                    try {
                        bundle.putInt("clientVersion", clientVersion);
                        bundle.putLong("timestamp", System.currentTimeMillis());
                        current.registerCallback(transportClient.clientId, transportClient.callback, bundle);
                        Bundle serverInfo = current.getServerInfo(transportClient.clientId);
                        if (serverInfo != null) {
                            TransportLog.info("serverVersion: " + serverInfo.getInt("serverVersion") + ", " + transportClient.clientId);
                        }
                        // Linking to death comes last, after registration has succeeded; any
                        // RemoteException in this block, including one for a binder that is
                        // already dead, makes stop undo the registration and unbind.
                        service.linkToDeath(transportClient.deathRecipient, 0);
                    } catch (RemoteException e) {
                        TransportLog.error(TransportLog.stackTraceOf(e));
                        transportClient.stop();
                    }
                }
            }).start();
        }

        @Override // android.content.ServiceConnection
        public final void onServiceDisconnected(ComponentName name) {
            // Only logs; the connected flag and the interface stay as they are until
            // DeathRecipientHandler or stop clears them.
            TransportLog.info("onServiceDisconnected");
        }
    }
}
