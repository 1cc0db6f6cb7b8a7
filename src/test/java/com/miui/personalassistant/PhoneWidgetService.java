package com.miui.personalassistant;

import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's widget service as the home page binds its widgets: by the provider's user profile
 * (Robolectric answers only the forms without one). A bind for a profile binds as the plain form.
 * Its installed providers are the phone's, whichever context's manager lists them (Robolectric
 * keeps a list per manager, and the page's cards ask through the page's own context).
 * As on the phone, a bound widget id gets its provider's update, and the views the provider sends
 * for an id reach the host's view of it (Robolectric keeps them in a view of its own).
 */
@Implements(AppWidgetManager.class)
public class PhoneWidgetService extends ShadowAppWidgetManager {
    private static final List<AppWidgetProviderInfo> installed = new CopyOnWriteArrayList<>();
    /** Each widget id's host view and the provider's last views for it. */
    private static final Map<Integer, WeakReference<AppWidgetHostView>> hostViews = new ConcurrentHashMap<>();
    private static final Map<Integer, RemoteViews> lastViews = new ConcurrentHashMap<>();
    /** The application (one per test) whose phone the lists and views belong to. */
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

    /** The same providers for the phone's user, whichever context's manager asks (the page asks with its own). */
    @Override
    @Implementation
    protected List<AppWidgetProviderInfo> getInstalledProvidersForProfile(UserHandle profile) {
        return profile == null || android.os.Process.myUserHandle().equals(profile)
                ? getInstalledProviders() : super.getInstalledProvidersForProfile(profile);
    }

    private static List<AppWidgetProviderInfo> providers() {
        forOwner();
        return installed;
    }

    /** Forgets an earlier test's phone (the lists outlive a test; widget ids are handed out again). */
    private static synchronized void forOwner() {
        if (phone != RuntimeEnvironment.getApplication()) {
            phone = RuntimeEnvironment.getApplication();
            installed.clear();
            hostViews.clear();
            lastViews.clear();
        }
    }

    @Implementation
    protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, UserHandle user, ComponentName provider, Bundle options) {
        return bindAppWidgetIdIfAllowed(appWidgetId, provider, options);
    }

    /**
     * Once bound, the provider gets ACTION_APPWIDGET_UPDATE for the new id, in a new receiver as the
     * phone delivers it (Robolectric's broadcast would reach every provider, whatever its component).
     */
    @Override
    @Implementation
    protected boolean bindAppWidgetIdIfAllowed(int appWidgetId, ComponentName provider, Bundle options) {
        boolean bound = super.bindAppWidgetIdIfAllowed(appWidgetId, provider, options);
        if (bound) {
            forOwner();
            lastViews.remove(appWidgetId);
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
            BroadcastReceiver receiver;
            try {
                receiver = (BroadcastReceiver) Class.forName(provider.getClassName()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return true; // a provider of an app that is not in this process
            }
            new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(RuntimeEnvironment.getApplication(), update));
        }
        return bound;
    }

    /** The host's view of the id gets the views on the main thread, as from the phone's host callback. */
    @Override
    @Implementation
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        super.updateAppWidget(appWidgetId, views);
        forOwner();
        lastViews.put(appWidgetId, views);
        WeakReference<AppWidgetHostView> ref = hostViews.get(appWidgetId);
        AppWidgetHostView view = ref == null ? null : ref.get();
        if (view != null) {
            new Handler(Looper.getMainLooper()).post(() -> view.updateAppWidget(views));
        }
    }

    /** A host gets a new widget id on each allocation, as from the phone (Robolectric hands out one fixed id). */
    @Implements(AppWidgetHost.class)
    public static class Host extends ShadowAppWidgetHost {
        private static int lastId;

        @Implementation
        protected int allocateAppWidgetId() {
            return ++lastId;
        }

        /** The view is kept for the id's updates and shows the provider's views already sent. */
        @Override
        @Implementation
        protected AppWidgetHostView createView(Context context, int appWidgetId, AppWidgetProviderInfo info) {
            AppWidgetHostView view = super.createView(context, appWidgetId, info);
            forOwner();
            hostViews.put(appWidgetId, new WeakReference<>(view));
            RemoteViews views = lastViews.get(appWidgetId);
            if (views != null) {
                view.updateAppWidget(views);
            }
            return view;
        }
    }
}
