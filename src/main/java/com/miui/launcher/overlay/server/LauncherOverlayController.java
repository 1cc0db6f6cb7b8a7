/*
 * Checks bind requests from launcher clients and keeps one LauncherOverlay per client uid,
 * building windows through the subclass's createOverlayWindow. onBind reads package, uid and
 * versions from the intent's uri, accepts only a debuggable or system package owned by that uid,
 * and reuses or replaces the stored overlay. Unbind, destroy and configuration changes are
 * forwarded to the stored overlays. All access to the client map happens under this object's lock.
 */
package com.miui.launcher.overlay.server;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

public abstract class LauncherOverlayController {

    private static final String TAG = "LauncherOverlay.Controller";

    private final Context mContext;

    /**
     * Keyed by the uid taken from the bind uri port.
     */
    private final SparseArray<LauncherOverlay> mClients = new SparseArray<>();

    public LauncherOverlayController(Context context) {
        mContext = context;
    }

    public final synchronized IBinder onBind(Intent intent) {

        Log.d(TAG, "onBind:" + intent);

        // The uri is read as: host is the client package, port its uid, query parameters sv and cv
        // the server and client versions. Example: port 10123 with sv=2 and cv=5 gives uid 10123,
        // server version 2 and client version 5.
        Uri data = intent.getData();
        if (data == null) {
            Log.d(TAG, "bind failed : data null");
            return null;
        }

        String packageName = data.getHost();
        if (packageName == null) {
            Log.d(TAG, "bind failed : host null");
            return null;
        }

        // the client passes its uid as the port of the bind uri
        int uid = data.getPort();
        // The package must belong to that uid; a uid with no packages gives null and fails.
        String[] packagesForUid = mContext.getPackageManager().getPackagesForUid(uid);
        if (packagesForUid == null || !Arrays.asList(packagesForUid).contains(packageName)) {
            Log.d(TAG, "bind failed : uid error");
            return null;
        }

        String sv = data.getQueryParameter("sv");
        String cv = data.getQueryParameter("cv");
        if (sv == null || cv == null) {
            Log.d(TAG, "bind failed : version error " + sv + "," + cv);
            return null;
        }

        try {
            // Non-numeric versions throw NumberFormatException, caught below as a failed bind.
            final int versionServer = Integer.parseInt(sv);
            final int versionClient = Integer.parseInt(cv);

            final int flags =
                    mContext.getPackageManager()
                            .getApplicationInfo(packageName, 0)
                            .flags;
            // Only debuggable or system apps may bind; an unknown package makes getApplicationInfo
            // throw, which also ends in the catch.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0
                    && (flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                Log.d(TAG, "bind failed : application not system or debug");
                return null;
            }

            LauncherOverlay overlay = mClients.get(uid);
            // An existing overlay for the uid is reused unless the server version changed; a
            // different client version alone keeps the old overlay with its old client version.
            if (overlay != null
                    && overlay.getServerVersion() != versionServer) {
                // Its window is detached and status 0 reported before the new overlay takes its
                // place.
                overlay.onDestroy();
                overlay = null;
            }
            if (overlay == null) {
                overlay =
                        new LauncherOverlay(
                                this, packageName, uid, versionServer, versionClient);
                mClients.put(uid, overlay);
            }
            Log.d(TAG, "bind success");
            return overlay;
        } catch (Exception e) {
            Log.d(TAG, "bind failed", e);
            return null;
        }
    }

    public final synchronized void onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind:" + intent);
        if (intent.getData() == null) {
            Log.d(TAG, "bind failed : data null");
            return;
        }

        // The uid comes from the same uri port used at bind.
        int uid = intent.getData().getPort();
        LauncherOverlay overlay = mClients.get(uid);
        if (overlay != null) overlay.onDestroy();
        mClients.remove(uid);
    }

    public abstract LauncherOverlayWindow createOverlayWindow(
            @Nullable Configuration config, int versionServer, int versionClient);

    /**
     * Detaches every client's window and forgets all clients.
     */
    public final void onDestroy() {
        synchronized (this) {
            Log.d(TAG, "onDestroy");
            for (int i = 0; i < mClients.size(); i++) {
                LauncherOverlay overlay = mClients.valueAt(i);
                if (overlay != null) overlay.onDestroy();
            }
            mClients.clear();
        }
    }

    /**
     * Not final, so subclasses may override it; forwards the new configuration to every stored
     * overlay.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        synchronized (this) {
            for (int i = 0; i < mClients.size(); i++) {
                LauncherOverlay overlay = mClients.valueAt(i);
                if (overlay != null) overlay.onConfigurationChanged(newConfig);
            }
        }
    }

    public final void dump(FileDescriptor fd, PrintWriter writer, String[] args) {}
}
