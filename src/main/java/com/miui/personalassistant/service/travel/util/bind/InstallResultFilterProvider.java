/*
 * Builds a new IntentFilter on each call that matches two actions: an app-store
 * download-and-install result broadcast and the system package-added broadcast.
 */
package com.miui.personalassistant.service.travel.util.bind;

import android.content.IntentFilter;

import kotlin.jvm.functions.Function0;

/*
 * Filter for app store install results and newly added packages.
 */
public final class InstallResultFilterProvider implements Function0 {

    @Override
    public Object invoke() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.xiaomi.market.DOWNLOAD_INSTALL_RESULT");
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        return intentFilter;
    }
}
