package com.miui.personalassistant;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's widget service as the home page binds its widgets: by the provider's user profile
 * (Robolectric answers only the forms without one). A bind for a profile binds as the plain form.
 * Its installed providers are the phone's, whichever context's manager lists them (Robolectric
 * keeps a list per manager, and the page's cards ask through the page's own context).
 */
@Implements(AppWidgetManager.class)
public class PhoneWidgetService extends ShadowAppWidgetManager {
    private static final List<AppWidgetProviderInfo> installed = new CopyOnWriteArrayList<>();
    /** The application (one per test) whose phone the list belongs to. */
    private static Application phone;

    @Override
    public void addInstalledProvider(AppWidgetProviderInfo info) {
        super.addInstalledProvider(info);
        providers().add(info);
    }

    @Implementation
    protected List<AppWidgetProviderInfo> getInstalledProviders() {
        return new ArrayList<>(providers());
    }

    private static synchronized List<AppWidgetProviderInfo> providers() {
        if (phone != RuntimeEnvironment.getApplication()) {
            phone = RuntimeEnvironment.getApplication();
            installed.clear();
        }
        return installed;
    }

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
