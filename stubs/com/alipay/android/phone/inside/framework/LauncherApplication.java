// Stand-in for the payment SDK's inside-framework application holder
// (com.alipay.android.phone.inside.framework.LauncherApplication): the application the framework
// runs in, here the app's own PAApplication.
package com.alipay.android.phone.inside.framework;

import android.app.Application;

import com.miui.personalassistant.PAApplication;

public final class LauncherApplication {
    public static Application getInstance() {
        return PAApplication.Companion.get();
    }
}
