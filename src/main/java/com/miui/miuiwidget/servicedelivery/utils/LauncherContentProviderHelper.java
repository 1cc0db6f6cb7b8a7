/*
 * Reads the home launcher's favorites table through its content provider to learn which packages
 * sit on given screens or in the dock. Each query acquires an unstable provider client, projects
 * only iconPackage under a selection, copies each row into a list, and closes cursor and client in
 * a finally block. Every failure, whether null client, null cursor, missing column or exception,
 * ends in an empty list rather than an error.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.personalassistant.utils.IOUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherContentProviderHelper {

    private static final String TAG = "LauncherContentProviderHelper";
    /**
     * Both queries acquire the client for, and query, this one URI.
     */
    private static final Uri URI_COM_MIUI_HOME_LAUNCHER_SETTINGS_FAVORITES = Uri.parse("content://com.miui.home.launcher.settings/favorites");

    private static final String COLUMN_APP_WIDGET_ID = "appWidgetId";
    private static final String COLUMN_APP_WIDGET_PROVIDER = "appWidgetProvider";
    private static final String COLUMN_CONTAINER = "container";
    private static final String COLUMN_ICON_PACKAGE = "iconPackage";
    private static final String COLUMN_INTENT = "intent";
    private static final String COLUMN_ITEM_FLAGS = "itemFlags";
    private static final String COLUMN_ITEM_TYPE = "itemType";
    private static final String COLUMN_LABEL = "label";
    private static final String COLUMN_ORIGIN_WIDGET_ID = "originWidgetId";
    private static final String COLUMN_SCREEN = "screen";
    private static final String COLUMN_SPAN_X = "spanX";
    private static final String COLUMN_SPAN_Y = "spanY";
    private static final String COLUMN_URI = "uri";
    private static final String COLUMN_PRODUCT_ID = "product_id";

    /**
     * Kept as a String because it is bound as a selection argument, which must be text.
     */
    private static final String ITEM_TYPE_APP = "0";
    static final int ITEM_TYPE_WIDGET = 4;

    private static final int ITEM_FLAGS_MIUI_WIDGET = 0x20;

    static final int ITEM_TYPE_MAML = 19;

    private LauncherContentProviderHelper() {
    }

    /**
     * Results are concatenated in the order screen, screen - 1, screen + 1 with duplicates kept;
     * screen - 1 is queried even when screen is 0.
     */
    public static List<String> getAppsAtScreen(Context context, int screen, boolean isIncludeAdjacent) {
        List<String> result = getAppsAtScreen(context, screen);
        if (isIncludeAdjacent) {
            result.addAll(getAppsAtScreen(context, screen - 1));
            result.addAll(getAppsAtScreen(context, screen + 1));
        }
        return result;
    }

    // Packages of the items placed in the launcher's dock container (-101)
    public static List<String> getAppsInDocker(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        ContentProviderClient client = null;
        Cursor c = null;
        try {
            // An unstable client means a crash of the launcher process does not kill this process;
            // the query then fails and the catch returns an empty list.
            client = context
                    .getContentResolver()
                    .acquireUnstableContentProviderClient(URI_COM_MIUI_HOME_LAUNCHER_SETTINGS_FAVORITES);
            if (client == null) {
                Log.i(TAG, "cannot get docker app, client is null");
                return Collections.emptyList();
            }
            // The container is bound as the text "-101"; the empty sort order leaves row order to
            // the provider.
            c = client.query(URI_COM_MIUI_HOME_LAUNCHER_SETTINGS_FAVORITES,
                    new String[]{COLUMN_ICON_PACKAGE},
                    COLUMN_CONTAINER + " = ?",
                    new String[]{Integer.toString(-101)},
                    "");

            List<String> apps;
            // A null cursor and an empty one both end in an empty list, so callers cannot tell
            // them apart.
            if (c != null && c.getCount() > 0) {
                apps = new ArrayList<>();
            } else {
                Log.i(TAG, "cannot get docker app, no data");
                return Collections.emptyList();
            }

            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if the provider omits iconPackage, and the catch
                // then returns an empty list, dropping rows already read; a null column value is
                // added as null.
                apps.add(c.getString(c.getColumnIndexOrThrow(COLUMN_ICON_PACKAGE)));
            }
            return apps;
        } catch (Exception e) {
            Log.e(TAG, "getAppsInDocker", e);
        } finally {
            // Runs on every exit after the try starts, including the early returns; c or client
            // may still be null here.
            IOUtils.closeQuietly(c);
            IOUtils.closeProviderClientQuietly(client);
        }
        return Collections.emptyList();
    }

    /**
     * A null context fails inside the try and also comes back as an empty list; an empty cursor
     * yields a new empty list.
     */
    private static List<String> getAppsAtScreen(Context context, int screen) {
        ContentProviderClient client = null;
        Cursor c = null;
        try {
            client = context
                    .getContentResolver()
                    .acquireUnstableContentProviderClient(URI_COM_MIUI_HOME_LAUNCHER_SETTINGS_FAVORITES);
            if (client == null) {
                Log.d(TAG, "client is null");
                return Collections.emptyList();
            }
            // Both screen and item type must match, so non-app items on that screen are excluded;
            // screen 2, for example, binds {"2", "0"}.
            c = client.query(URI_COM_MIUI_HOME_LAUNCHER_SETTINGS_FAVORITES,
                    new String[]{COLUMN_ICON_PACKAGE},
                    COLUMN_SCREEN + " = ? and " + COLUMN_ITEM_TYPE + " = ?",
                    new String[]{String.valueOf(screen), ITEM_TYPE_APP},
                    null);
            if (c == null) {
                Log.d(TAG, "cursor is null");
                return Collections.emptyList();
            }
            List<String> apps = new ArrayList<>();
            while (c.moveToNext()) {
                apps.add(c.getString(c.getColumnIndexOrThrow(COLUMN_ICON_PACKAGE)));
            }
            Log.i(TAG, "getAppsAtScreen: " + apps);
            return apps;
        } catch (Exception e) {
            Log.e(TAG, "getAppsAtScreen error: ", e);
        } finally {
            IOUtils.closeQuietly(c);
            IOUtils.closeProviderClientQuietly(client);
        }
        return Collections.emptyList();
    }
}
