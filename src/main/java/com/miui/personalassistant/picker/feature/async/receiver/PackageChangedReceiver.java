/*
 * Turns package added, replaced and removed broadcasts into entries queued on one shared
 * PackageChangeHub. Each valid broadcast first tells CompressedAppListHelper that packages
 * changed, then files the package name into the hub's added, replaced or removed set. The first
 * change sends a single delayed message to the hub's handler. While the hub's scheduled flag stays
 * set, later broadcasts only add entries, so a burst of changes is handed on together.
 */
package com.miui.personalassistant.picker.feature.async.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.miui.personalassistant.utils.CompressedAppListHelper;
import com.miui.personalassistant.utils.PALog;

import packagechange.PackageChangeHub;

import java.util.HashSet;

public class PackageChangedReceiver extends BroadcastReceiver {
    public static boolean registered;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Change code: 1 added, 2 replaced, 3 removed, and -1 for any other action, which is
        // logged and otherwise ignored.
        int i;
        String action = intent.getAction();
        Uri data = intent.getData();
        if (data == null) {
            PALog.w("PackageChangedReceiver", "data is null on action: " + action);
            return;
        }
        // For a package broadcast the data URI has the form package:com.example.app, so the
        // scheme-specific part is the package name.
        String schemeSpecificPart = data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(schemeSpecificPart)) {
            PALog.w("PackageChangedReceiver", "package is empty on action: " + action);
            return;
        }
        PALog.d("PackageChangedReceiver", "received BroadCast: { action: " + action + ", package: " + schemeSpecificPart + "}");
        switch (action) {
            case "android.intent.action.PACKAGE_REMOVED":
                i = 3;
                break;
            case "android.intent.action.PACKAGE_REPLACED":
                i = 2;
                break;
            case "android.intent.action.PACKAGE_ADDED":
                i = 1;
                break;
            default:
                PALog.w("PackageChangedReceiver", "Unknown action: " + action);
                i = -1;
                break;
        }
        if (i != -1) {
            CompressedAppListHelper.INSTANCE.onPackageChanged(context);
            // Lazily creates the shared hub. The second null check inside the class lock keeps two
            // receivers racing here from each building one, and the three sets are filled in
            // before the hub is published.
            if (PackageChangeHub.sInstance == null) {
                synchronized (PackageChangeHub.class) {
                    if (PackageChangeHub.sInstance == null) {
                        PackageChangeHub created = new PackageChangeHub();
                        created.context = context;
                        created.addedPackages = new HashSet<>();
                        created.removedPackages = new HashSet<>();
                        created.replacedPackages = new HashSet<>();
                        PackageChangeHub.sInstance = created;
                    }
                }
            }
            PackageChangeHub hub = PackageChangeHub.sInstance;
            PackageChangeHub.PackageEntry entry = new PackageChangeHub.PackageEntry();
            entry.packageName = schemeSpecificPart;
            SystemClock.uptimeMillis();
            // Example: a PACKAGE_REPLACED broadcast sets i to 2, so its entry lands in
            // replacedPackages only.
            if (i == 1) {
                hub.addedPackages.add(entry);
            } else if (i == 3) {
                hub.removedPackages.add(entry);
            } else if (i == 2) {
                hub.replacedPackages.add(entry);
            }
            if (hub.handler == null) {
                hub.handler = new Handler(hub);
            }
            // Collect changes and handle them together after a delay
            if (!hub.scheduled) {
                // The flag is set before sending, so further broadcasts skip this block and only
                // add to the sets until it is cleared.
                hub.scheduled = true;
                hub.handler.sendEmptyMessageDelayed(1, 15000L);
            }
        }
    }
}
