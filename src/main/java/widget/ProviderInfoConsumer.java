/*
 * Applies the result of a provider lookup to one widget item. The found provider info replaces the
 * item's providerInfo, and a null result leaves the old value untouched. The result is logged
 * before the item changes and the item after.
 */
package widget;

import android.appwidget.AppWidgetProviderInfo;
import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

public final class ProviderInfoConsumer implements Consumer {
    public final AppWidgetItemInfo widgetItem;

    public ProviderInfoConsumer(AppWidgetItemInfo appWidgetItemInfo) {
        this.widgetItem = appWidgetItemInfo;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be an UpdateAppInfo; toString on it is called unconditionally, so null
        // throws here.
        AppWidgetDelegate.UpdateAppInfo updateAppInfo = (AppWidgetDelegate.UpdateAppInfo) obj;
        StringBuilder sb = new StringBuilder("updateInstalledItemInfo UpdateAppInfo ");
        sb.append(updateAppInfo.toString());
        Log.i("AppWidgetDelegate", sb.toString());
        AppWidgetProviderInfo appWidgetProviderInfo = updateAppInfo.getProviderInfo();
        AppWidgetItemInfo appWidgetItemInfo = this.widgetItem;
        // The guard keeps a previously known provider when the lookup found no match.
        if (appWidgetProviderInfo != null) {
            appWidgetItemInfo.providerInfo = appWidgetProviderInfo;
        }
        Log.i("AppWidgetDelegate", "updateInstalledItemInfo itemInfo " + appWidgetItemInfo.toString());
    }
}
