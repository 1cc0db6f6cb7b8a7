/*
 * Finds, by the widget item's provider class name, the matching entry in the given provider list
 * and wraps it, possibly null, in an UpdateAppInfo. AppWidgetRemoveConsumer runs it through
 * DeferredTask, with ProviderInfoConsumer applying the result.
 */
package widget;

import androidx.core.util.Supplier;

import com.miui.personalassistant.picker.util.PickerAppUtils;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;

public final class ProviderInfoSupplier implements Supplier {
    public final ArrayList widgets;
    public final AppWidgetItemInfo widgetItem;

    @Override
    public final Object get() {
        AppWidgetDelegate.UpdateAppInfo updateAppInfo = new AppWidgetDelegate.UpdateAppInfo();
        // widgetItem.provider must be non-null, since getClassName is called on it.
        updateAppInfo.setProviderInfo(PickerAppUtils.findWidgetProvider(this.widgetItem.provider.getClassName(), this.widgets));
        return updateAppInfo;
    }

    public ProviderInfoSupplier(ArrayList arrayList, AppWidgetItemInfo appWidgetItemInfo) {
        this.widgets = arrayList;
        this.widgetItem = appWidgetItemInfo;
    }
}
