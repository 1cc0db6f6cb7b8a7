/*
 * Converts implementation descriptions into widget items for the delivery code. toAppWidgetItem
 * matches a provider by class name among the installed widgets. toMamlWidgetItem parses a size
 * string, copies the download metadata, then looks for a matching local MAML to fill the resource
 * path. Both return null for null input. toAppWidgetItem also returns null when no provider
 * matches, and toMamlWidgetItem when the size is empty.
 */
package com.miui.miuiwidget.servicedelivery.bean;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.text.TextUtils;

import com.miui.maml.widget.edit.MamlWidget;
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem;
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem;
import com.miui.miuiwidget.servicedelivery.utils.MamlUtil;

import java.util.List;

public final class BeanUtil {

    private BeanUtil() {
    }

    public static AppWidgetItem toAppWidgetItem(Context context, WidgetImplInfo widgetImplInfo, List<AppWidgetProviderInfo> installedWidgets) {
        if (widgetImplInfo == null) {
            return null;
        }
        // Only the provider's class name is compared, not its package, so the first installed
        // provider with that class name is taken.
        AppWidgetProviderInfo appWidgetProviderInfo = installedWidgets.stream().filter(v -> v.provider.getClassName().equals(widgetImplInfo.widgetProviderName)).findFirst().orElse(null);
        if (appWidgetProviderInfo == null) {
            return null;
        }
        AppWidgetItem appWidgetItem = new AppWidgetItem();
        // With a null context the item is still returned, only without a title.
        if (context != null) {
            appWidgetItem.title = appWidgetProviderInfo.loadLabel(context.getPackageManager());
        }
        appWidgetItem.appWidgetProviderInfo = appWidgetProviderInfo;
        return appWidgetItem;
    }

    public static MamlWidgetItem toMamlWidgetItem(Context context, MamlImplInfo mamlImplInfo) {
        if (mamlImplInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(mamlImplInfo.mamlSize)) {
            return null;
        }
        // The size string is spanX then spanY, so "4x2" gives spanX 4 and spanY 2. Parts past the
        // second are ignored, and a string with no x or with non-numeric parts throws
        // ArrayIndexOutOfBoundsException or NumberFormatException.
        int[] mamlSize = new int[2];
        String[] split = mamlImplInfo.mamlSize.split("x");
        for (int i = 0; i < 2; i++) {
            mamlSize[i] = Integer.parseInt(split[i]);
        }
        MamlWidgetItem mamlWidgetItem = new MamlWidgetItem();
        mamlWidgetItem.title = mamlImplInfo.mamlTitle;
        mamlWidgetItem.productId = mamlImplInfo.productId;
        mamlWidgetItem.downloadUrl = mamlImplInfo.mamlDownloadUrl;
        mamlWidgetItem.versionCode = mamlImplInfo.mamlVersion;
        mamlWidgetItem.fileSizeKb = mamlImplInfo.mtzSizeInKb;
        mamlWidgetItem.spanX = mamlSize[0];
        mamlWidgetItem.spanY = mamlSize[1];
        // Looks for a local MAML with the same product id, spans and version. The first hit
        // supplies resPath; with no hit resPath stays unset, and WidgetController then treats the
        // item as not installed.
        final List<MamlWidget> widgets = MamlUtil.findLocalMamlInfo(context,
                mamlWidgetItem.productId, mamlWidgetItem.spanX, mamlWidgetItem.spanY, mamlWidgetItem.versionCode, "", true);
        if (!widgets.isEmpty()) {
            mamlWidgetItem.resPath = widgets.get(0).getResPath();
        }
        return mamlWidgetItem;
    }
}
