/*
 * Builds and removes widget views by handing work to one factory per widget kind. createWidgetView
 * first tries to fill an empty MAML resource path from the MAML factory's preset. The item then
 * counts as installed when it is not MAML or now has a resource path. Installed items go to the
 * app-widget or MAML factory by type, and the rest go to the pending factory. removeWidgetView
 * frees a type 1 item's id in the AppWidgetHost or deletes a type 2 item's MAML files.
 */
package com.miui.miuiwidget.servicedelivery.appwidget;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem;
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.utils.MamlUtil;

import java.util.Objects;

public class WidgetController {
    private static final String TAG = "WidgetController";
    private final AppWidgetHost appWidgetHost;
    private final AppWidgetFactory appWidgetFactory;
    private final MamlWidgetFactory mamlWidgetFactory;
    private final PendingWidgetFactory pendingWidgetFactory;

    public WidgetController(AppWidgetHost appWidgetHost,
                            AppWidgetFactory appWidgetFactory,
                            MamlWidgetFactory mamlWidgetFactory,
                            PendingWidgetFactory pendingWidgetFactory) {
        this.appWidgetHost = appWidgetHost;
        this.appWidgetFactory = appWidgetFactory;
        // Only the MAML factory is null-checked here; a null host or other factory surfaces later
        // as a NullPointerException on first use.
        this.mamlWidgetFactory = Objects.requireNonNull(mamlWidgetFactory, "mamlWidgetFactory must not be null");
        this.pendingWidgetFactory = pendingWidgetFactory;
    }

    public View createWidgetView(WidgetItem item) {
        Log.i(TAG, "createWidgetView" + item.toString());
        // The preset path is written into the caller's item, so checkInstall below sees it; a null
        // or empty preset leaves resPath empty.
        if (item instanceof MamlWidgetItem && TextUtils.isEmpty(((MamlWidgetItem) item).resPath)) {
            String resolved = mamlWidgetFactory.preparePresetResPath((MamlWidgetItem) item);
            if (!TextUtils.isEmpty(resolved)) {
                ((MamlWidgetItem) item).resPath = resolved;
                Log.i(TAG, "createWidgetView preset res ready, productId=" + ((MamlWidgetItem) item).productId + " resPath=" + resolved);
            }
        }
        // Example: a type 2 item with an empty resPath and no preset fails checkInstall and gets a
        // pending view; with a preset path it gets a MAML view.
        if (checkInstall(item)) {
            return createWidget(item);
        } else {
            return createPendingWidget(item);
        }
    }

    public int allocMamlWidgetId() {
        return mamlWidgetFactory.allocMamlWidgetId();
    }

    public boolean shouldReuseMamlWidgetId(MamlWidgetItem item) {
        return mamlWidgetFactory.shouldReuseWidgetId(item);
    }

    public boolean isAppWidgetFactoryInitialized() {
        return appWidgetFactory.isInitialized();
    }

    public void removeWidgetView(Context context, WidgetItem item) {
        if (item == null) {
            Log.e(TAG, "removeWidgetView item == null");
            return;
        }
        switch (item.type) {
            case 1:
                // Failures to delete the id are logged and swallowed, so removal does not throw
                // for type 1.
                try {
                    appWidgetHost.deleteAppWidgetId(item.widgetId);
                    Log.i(TAG, "removeWidgetView widgetId:" + item.widgetId
                            + "implUniqueCode:");
                } catch (Exception e) {
                    Log.e(TAG, "removeWidgetView", e);
                }
                break;
            case 2:
                // A type 2 item that is not a MamlWidgetItem is skipped with no log.
                if (item instanceof MamlWidgetItem) {
                    MamlUtil.deleteFiles(context, (MamlWidgetItem) item);
                }
                break;
            default:
                Log.e(TAG, "unknown type:" + item.type);
        }
    }

    private boolean checkInstall(WidgetItem item) {
        // Every non-MAML type passes, unknown ones included, and for those createWidget then
        // returns null instead of a pending view.
        if (item.type != 2) {
            return true;
        }
        MamlWidgetItem mamlWidgetItem = (MamlWidgetItem) item;
        return (!TextUtils.isEmpty(mamlWidgetItem.resPath));
    }

    private View createWidget(WidgetItem item) {
        switch (item.type) {
            case 1:
                return (View) appWidgetFactory.create((AppWidgetItem) item);

            case 2:
                return (View) mamlWidgetFactory.create((MamlWidgetItem) item);
        }
        return null;
    }

    private View createPendingWidget(WidgetItem item) {
        return (View) pendingWidgetFactory.create(item);
    }
}
