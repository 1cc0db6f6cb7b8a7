package com.miui.personalassistant;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The phone's widget service as the home page binds its widgets: by the provider's user profile
 * (Robolectric answers only the forms without one). A bind for a profile binds as the plain form.
 */
@Implements(AppWidgetManager.class)
public class PhoneWidgetService extends ShadowAppWidgetManager {
    @Implementation
    protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, UserHandle user, ComponentName provider, Bundle options) {
        return bindAppWidgetIdIfAllowed(appWidgetId, provider, options);
    }

    /** A host gets a new widget id on each allocation, as from the phone (Robolectric hands out one fixed id). */
    @Implements(AppWidgetHost.class)
    public static class Host extends ShadowAppWidgetHost {
        private static int lastId;

        @Implementation
        protected int allocateAppWidgetId() {
            return ++lastId;
        }
    }
}
