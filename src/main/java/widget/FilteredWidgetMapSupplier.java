/*
 * Takes a map from Integer keys to lists of AppWidgetItemInfo for one package. It returns a new
 * map keeping, per key, only the widgets whose package is not installed or whose provider is not
 * installed. Keys left with no such widgets are dropped. As a side effect, every widget whose
 * provider class appears among the package's current providers gets that providerInfo assigned,
 * whether or not it is kept.
 */
package widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FilteredWidgetMapSupplier implements Supplier {
    public final WidgetController2 manager;
    public final String packageName;
    public final HashMap widgetsByKey;

    @Override
    public final Object get() {
        WidgetController2 controller = this.manager;
        Context context = controller.getContext();
        String targetPackage = this.packageName;
        // Both lookups run once per call and are reused for every entry and widget below.
        ArrayList<AppWidgetProviderInfo> appWidgetsForPackage = PickerAppUtils.getAppWidgetsForPackage(context, targetPackage);
        boolean isPackageInstalled = MiscUtils.isPackageInstalled(context, targetPackage);
        HashMap hashMap = new HashMap();
        Iterator it = this.widgetsByKey.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Integer key = (Integer) entry.getKey();
            List<AppWidgetItemInfo> list = (List) entry.getValue();
            ArrayList arrayList = new ArrayList();
            for (AppWidgetItemInfo appWidgetItemInfo : list) {
                // Short-circuit: with the package uninstalled, each widget is kept without
                // checking its provider. For example, an installed package with this widget's
                // provider present drops the widget from the result.
                if (!isPackageInstalled || !PickerAppUtils.isAppWidgetInstalled(context, appWidgetItemInfo.provider)) {
                    arrayList.add(appWidgetItemInfo);
                }
                // This runs for kept widgets too, and a null result leaves any earlier
                // providerInfo in place.
                AppWidgetProviderInfo findWidgetProvider = PickerAppUtils.findWidgetProvider(appWidgetItemInfo.provider.getClassName(), appWidgetsForPackage);
                if (findWidgetProvider != null) {
                    appWidgetItemInfo.providerInfo = findWidgetProvider;
                }
            }
            // Only keys with at least one kept widget appear, so an empty result map means nothing
            // under any key was kept.
            if (!arrayList.isEmpty()) {
                hashMap.put(key, arrayList);
            }
        }
        // The map is wrapped as element 0 of a one-element array, so callers must unwrap it from
        // there.
        return new Object[]{hashMap};
    }

    public FilteredWidgetMapSupplier(WidgetController2 manager, String packageName, HashMap hashMap) {
        this.manager = manager;
        this.packageName = packageName;
        this.widgetsByKey = hashMap;
    }
}
