/*
 * Keeps one client session with a remote transport service over Binder. When the service connects,
 * a worker thread resolves the binder to a TransportAidl (the local object or a proxy), starts a
 * session under appKey with the callback stub and version and timestamp extras, then links a death
 * recipient. sendBinary sends bundles through the live interface, and stop ends the session,
 * unlinks the death recipient and unbinds. The connecting flag blocks a second connection callback
 * and is reset by stop and by binder death. Binder death also clears the interface and reports an
 * error bundle to responseSender.
 */
package ai.transport;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.miui.personalassistant.PAApplication;

import java.util.concurrent.atomic.AtomicBoolean;

import app.channel.OfflineChannel;
import app.ipc.RpcCallbackStub;
import app.ipc.TransportAidl;

import logging.ClientLogger;

public final class TransportClient {
    public final Context context;
    /**
     * Set when a connection callback begins session setup, so a later onServiceConnected only
     * reports a duplicate. Cleared by stop and by binderDied.
     */
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Session key passed to startSession, queryBundle, dispatchEvent and stopSession, and included
     * in log lines.
     */
    public String appKey;
    public final String packageName;
    public final CallbackHandler rpcCallbackStub = new CallbackHandler(this);
    /**
     * Receives a bundle with code 820 and msg "binder death" when the service dies while a
     * transport is held.
     */
    public OfflineChannel responseSender;
    /**
     * Live interface to the service. It is null before connection, after stop and after binder
     * death, and each user checks for null before calling it.
     */
    public TransportAidl transportAidl;
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public final void binderDied() {
            ClientLogger.debug("binderDied, " + TransportClient.this.appKey);
            TransportClient.this.connecting.set(false);
            // Only a death seen while a transport is held is reported. The reference is cleared in
            // finally, so a failed unlink still drops it.
            if (TransportClient.this.transportAidl != null) {
                try {
                    TransportClient.this.transportAidl.asBinder().unlinkToDeath(TransportClient.this.deathRecipient, 0);
                } catch (Exception e) {
                    ClientLogger.error("binderDied: error when unlinking death recipient: " + ClientLogger.describe(e));
                } finally {
                    TransportClient.this.transportAidl = null;
                }
                if (TransportClient.this.responseSender != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 820);
                    bundle.putString("msg", "binder death");
                    TransportClient.this.responseSender.handleError(bundle);
                }
            }
        }
    };
    public TransportServiceConnection serviceConnection;
    /**
     * Optional session parameters. When set, this same Bundle gets clientVersion and timestamp
     * written into it before startSession.
     */
    public Bundle extras;

    /**
     * The callback binder handed to startSession/stopSession; RpcCallbackStub.onTransact casts
     * itself to this type and reaches the session through owner.
     */
    public static class CallbackHandler extends RpcCallbackStub {
        public final TransportClient owner;

        public CallbackHandler(TransportClient owner) {
            this.owner = owner;
            // Registers the descriptor so that a same-process queryLocalInterface for the callback
            // interface returns this object instead of a proxy.
            attachInterface(this, "com.xiaomi.ai.android.transport.IRPCCallback");
        }
    }

    public final class TransportServiceConnection implements ServiceConnection {
        @Override
        public final void onServiceConnected(ComponentName componentName, final IBinder service) {
            ClientLogger.debug("onServiceConnected:" + TransportClient.this.appKey);
            // A second callback during active setup is reported and ignored, so one session is
            // started per connection cycle.
            if (TransportClient.this.connecting.get()) {
                ClientLogger.instance.reportDuplicateConnection();
                return;
            }
            TransportClient.this.connecting.set(true);
            // Setup makes blocking Binder calls, so it runs on a new thread instead of the main
            // thread where ServiceConnection callbacks arrive.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    TransportClient client = TransportClient.this;
                    try {
                        if (service == null) {
                            ClientLogger.error("onServiceConnected: service is null");
                            return;
                        }
                        IInterface localInterface = service.queryLocalInterface("com.xiaomi.ai.android.transport.ITransportAIDL");
                        TransportAidl aidl;
                        // A same-process service yields its own TransportAidl object. Otherwise
                        // calls go through a proxy that holds the remote binder.
                        if (localInterface != null && localInterface instanceof TransportAidl) {
                            aidl = (TransportAidl) localInterface;
                        } else {
                            TransportAidl.TransportAidlStub.TransportAidlProxy proxy = new TransportAidl.TransportAidlStub.TransportAidlProxy();
                            aidl = proxy;
                            proxy.remote = service;
                        }
                        client.transportAidl = aidl;
                        TransportAidl transport = client.transportAidl;
                        if (transport == null) {
                            ClientLogger.error("onServiceConnected: mTransportAIDL is null");
                            return;
                        }
                        Bundle sessionExtras = client.extras;
                        if (sessionExtras == null) {
                            sessionExtras = new Bundle();
                        }
                        // Encodes "major.minor.patch" as major * 1000000 + minor * 1000 + patch.
                        int clientVersion;
                        try {
                            // For "1.0.15" this gives 1 * 1000000 + 0 * 1000 + 15 = 1000015. Any
                            // parse failure sends 0 instead.
                            String[] parts = "1.0.15".split("\\.");
                            clientVersion = Integer.parseInt(parts[0]) * 1000000 + Integer.parseInt(parts[1]) * 1000 + Integer.parseInt(parts[2]);
                        } catch (Exception e) {
                            ClientLogger.error(ClientLogger.describe(e));
                            clientVersion = 0;
                        }
                        sessionExtras.putInt("clientVersion", clientVersion);
                        sessionExtras.putLong("timestamp", System.currentTimeMillis());
                        // The session is started before the version query. The returned
                        // serverVersion is only logged and does not affect the session.
                        transport.startSession(client.appKey, client.rpcCallbackStub, sessionExtras);
                        Bundle serverInfo = transport.queryBundle(client.appKey);
                        if (serverInfo != null) {
                            ClientLogger.debug("serverVersion: " + serverInfo.getInt("serverVersion") + ", " + client.appKey);
                        }
                        // Linking comes last. If the service has already died, linkToDeath throws
                        // RemoteException, and the catch below tears everything down through stop.
                        service.linkToDeath(client.deathRecipient, 0);
                    } catch (RemoteException e) {
                        ClientLogger.error(ClientLogger.describe(e));
                        client.stop();
                    }
                }
            }).start();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            ClientLogger.debug("onServiceDisconnected");
        }

        public TransportServiceConnection() {
        }
    }

    public TransportClient(PAApplication application, String packageName) {
        this.context = application.getApplicationContext();
        this.packageName = packageName;
        // A null packageName fails construction with IllegalArgumentException.
        if (packageName == null) {
            throw new IllegalArgumentException("context or package is null");
        }
    }

    public final void sendBinary(Bundle bundle) {
        // Reads the field once, so a concurrent stop or binder death that nulls it cannot cause a
        // null dereference between the check and the call.
        TransportAidl transportAidl = this.transportAidl;
        if (transportAidl == null) {
            ClientLogger.error("sendBinary: TransportAIDL is null");
            return;
        }
        try {
            transportAidl.dispatchEvent(2, this.appKey, bundle);
        } catch (RemoteException e) {
            ClientLogger.error(ClientLogger.describe(e));
        }
    }

    public final void stop() {
        ClientLogger.debug("stop:" + this.appKey + ", mTransportAIDL=" + this.transportAidl);
        this.connecting.set(false);
        // Teardown is best effort. stopSession and unlink errors are logged, the transport
        // reference is cleared in every case, and unbind errors are logged rather than thrown.
        if (this.transportAidl != null) {
            try {
                try {
                    this.transportAidl.stopSession(this.appKey, this.rpcCallbackStub);
                    this.transportAidl.asBinder().unlinkToDeath(this.deathRecipient, 0);
                } catch (RemoteException e) {
                    ClientLogger.error("stop: RemoteException when unregistering callback: " + ClientLogger.describe(e));
                } catch (Exception e2) {
                    ClientLogger.error("stop: unexpected error when unregistering callback: " + ClientLogger.describe(e2));
                }
            } finally {
                this.transportAidl = null;
            }
        }
        TransportServiceConnection transportServiceConnection = this.serviceConnection;
        if (transportServiceConnection != null) {
            try {
                this.context.unbindService(transportServiceConnection);
            } catch (Exception e3) {
                ClientLogger.error("stop: error when unbinding service: " + ClientLogger.describe(e3));
            }
        }
    }
}
