package com.miui.personalassistant;

import android.app.ActivityObserverHost;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityTaskManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's activity task manager service as the vendor framework gives it: Robolectric's, with
 * the vendor's activity observers (android.app.ActivityObserverHost, which reports the activities
 * that come to the front).
 */
@Implements(value = ActivityTaskManager.class, minSdk = 29, isInAndroidSdk = false)
public class PhoneActivityTaskManager extends ShadowActivityTaskManager {
    @Implementation
    protected static IActivityTaskManager getService() {
        return ActivityObserverHost.withObservers(ReflectionHelpers.createDeepProxy(IActivityTaskManager.class));
    }
}
