/*
 * Base bound service that lets overlay clients attach to the launcher. A subclass supplies an
 * OverlayServiceHolder in onCreate, and the holder's widgetCache maps a caller uid to one
 * LauncherOverlayStub. onBind checks the caller described by the intent's data URI and returns an
 * existing or new stub as the binder. onUnbind, onDestroy and the replacement of a stub after a
 * version change each post message code 3 to that stub's handler, and configuration changes reach
 * every stub as message 12. onBind, onUnbind, onConfigurationChanged and onDestroy hold the
 * holder's lock while they read or change widgetCache.
 */
package com.miui.launcher.overlay.server;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import app.activity.guard.OverlayServiceHolder;

import app.overlay.LauncherOverlayStub;

import app.overlay.OverlayCallbackBase;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

public abstract class LauncherOverlayService extends Service {
    /**
     * Assigned once in onCreate; every other callback here dereferences it.
     */
    public OverlayServiceHolder controller;

    /**
     * Called once from onCreate. The returned holder supplies the contextService and widgetCache
     * that the callbacks use.
     */
    public abstract OverlayServiceHolder createController();

    @Override
    public final void dump(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        super.dump(fileDescriptor, printWriter, strArr);
        // Walks the clients from the last cache slot to the first. The number printed is the slot
        // index within widgetCache, not the uid key.
        SparseArray sparseArray = this.controller.widgetCache;
        printWriter.println("LauncherOverlayController, num clients : " + sparseArray.size());
        printWriter.println("    BuildInfo.CLIENT_VERSION_CODE : 3");
        printWriter.println("    BuildInfo.SERVER_VERSION_CODE : 6");
        for (int size = sparseArray.size() - 1; size >= 0; size--) {
            LauncherOverlayStub clientConnection = (LauncherOverlayStub) sparseArray.valueAt(size);
            if (clientConnection != null) {
                printWriter.println("  dump of client " + size);
                printWriter.println("    mCallerUid: " + clientConnection.ownerUid);
                printWriter.println("    mClientVersion: " + clientConnection.overlayVersion);
                printWriter.println("    mServerVersion: " + clientConnection.launcherVersion);
                // A client whose callback is set appends its own lines, using the same arguments.
                OverlayCallbackBase clientDumper = clientConnection.baseCallback;
                if (clientDumper != null) {
                    clientDumper.dump(fileDescriptor, printWriter, strArr);
                }
            } else {
                printWriter.println("  null client: " + size);
            }
        }
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        OverlayServiceHolder overlayServiceHolder = this.controller;
        synchronized (overlayServiceHolder) {
            Log.d("LauncherOverlay.Controller", "onBind:" + intent);
            // The data URI describes the caller: the host is its package name and the port is its
            // uid. For example, a port of 10123 binds only if uid 10123 owns the package named as
            // the host.
            Uri data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                if (host == null) {
                    Log.d("LauncherOverlay.Controller", "bind failed : host null");
                    return null;
                }
                int port = data.getPort();
                String[] packagesForUid = overlayServiceHolder.contextService.getPackageManager().getPackagesForUid(port);
                // A caller is rejected if its stated package is not among the stated uid's
                // packages. An unknown uid is also rejected, because its package list is null.
                if (packagesForUid == null || !Arrays.asList(packagesForUid).contains(host)) {
                    Log.d("LauncherOverlay.Controller", "bind failed : uid error");
                    return null;
                }
                // Both version parameters are required. Each must be a decimal integer; a
                // non-numeric value throws NumberFormatException, and the catch below turns that
                // into a failed bind.
                String queryParameter = data.getQueryParameter("sv");
                String queryParameter2 = data.getQueryParameter("cv");
                if (queryParameter != null && queryParameter2 != null) {
                    try {
                        int parseInt = Integer.parseInt(queryParameter);
                        int parseInt2 = Integer.parseInt(queryParameter2);
                        PackageManager packageManager = overlayServiceHolder.contextService.getPackageManager();
                        // Throws NameNotFoundException if the package is not installed, which also
                        // ends in the catch below.
                        int flags = packageManager.getApplicationInfo(host, 0).flags;
                        // Only debuggable or system applications may bind
                        if ((flags & 2) != 0 || (flags & 1) != 0) {
                            // There is one stub per uid. A cached stub is reused only if its
                            // launcherVersion equals the sv value. For example, a cached value of
                            // 5 with sv=6 sends that stub message 3, and a new stub replaces it
                            // under the same uid.
                            LauncherOverlayStub clientConnection = (LauncherOverlayStub) overlayServiceHolder.widgetCache.get(port);
                            if (clientConnection != null && clientConnection.launcherVersion != parseInt) {
                                Message.obtain(clientConnection.handler, 3, 0, 0).sendToTarget();
                                clientConnection = null;
                            }
                            if (clientConnection == null) {
                                clientConnection = new LauncherOverlayStub(overlayServiceHolder, port, parseInt, parseInt2);
                                overlayServiceHolder.widgetCache.put(port, clientConnection);
                            }
                            Log.d("LauncherOverlay.Controller", "bind success");
                            return clientConnection;
                        }
                        Log.d("LauncherOverlay.Controller", "bind failed : application not system or debug");
                        return null;
                    } catch (Exception e) {
                        Log.d("LauncherOverlay.Controller", "bind failed", e);
                        return null;
                    }
                } else {
                    Log.d("LauncherOverlay.Controller", "bind failed : version error " + queryParameter + "," + queryParameter2);
                    return null;
                }
            } else {
                Log.d("LauncherOverlay.Controller", "bind failed : data null");
            }
        }
        return null;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i("LauncherOverlayService", "setActivityState  onConfigurationChanged");
        OverlayServiceHolder overlayServiceHolder = this.controller;
        synchronized (overlayServiceHolder) {
            // Posts the configuration as the obj of message 12 to each client's handler, so
            // clients handle it on their handler's looper rather than inside this callback.
            for (int i = 0; i < overlayServiceHolder.widgetCache.size(); i++) {
                LauncherOverlayStub clientConnection = (LauncherOverlayStub) overlayServiceHolder.widgetCache.valueAt(i);
                if (clientConnection != null) {
                    Message.obtain(clientConnection.handler, 12, configuration).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any bind, because every other callback locks on this holder and reads
        // from it.
        this.controller = createController();
    }

    @Override
    public void onDestroy() {
        OverlayServiceHolder overlayServiceHolder = this.controller;
        synchronized (overlayServiceHolder) {
            Log.d("LauncherOverlay.Controller", "onDestroy");
            // Every remaining client receives message 3 before the cache is emptied, so no stub
            // stays in widgetCache once the service is gone.
            for (int i = 0; i < overlayServiceHolder.widgetCache.size(); i++) {
                LauncherOverlayStub clientConnection = (LauncherOverlayStub) overlayServiceHolder.widgetCache.valueAt(i);
                if (clientConnection != null) {
                    Message.obtain(clientConnection.handler, 3, 0, 0).sendToTarget();
                }
            }
            overlayServiceHolder.widgetCache.clear();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        OverlayServiceHolder overlayServiceHolder = this.controller;
        synchronized (overlayServiceHolder) {
            Log.d("LauncherOverlay.Controller", "onUnbind:" + intent);
            if (intent.getData() == null) {
                Log.d("LauncherOverlay.Controller", "bind failed : data null");
            } else {
                // Posts message 3 to the uid's stub, if one exists, and then drops it. Removing an
                // absent key from a SparseArray does nothing.
                int port = intent.getData().getPort();
                LauncherOverlayStub clientConnection = (LauncherOverlayStub) overlayServiceHolder.widgetCache.get(port);
                if (clientConnection != null) {
                    Message.obtain(clientConnection.handler, 3, 0, 0).sendToTarget();
                }
                overlayServiceHolder.widgetCache.remove(port);
            }
        }
        // Returning false means the system will not call onRebind, so a later bind from the same
        // client goes through onBind again.
        return false;
    }
}
