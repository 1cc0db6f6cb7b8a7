/*
 * Takes a WidgetBucket of the shape AppWidgetRemoveSupplier returns and removes the bucket's
 * selected widgets, first from the delegate's container and then one by one through
 * deleteAppWidget. Each widget still listed in the delegate's appWidgetItems for the same package
 * then gets a deferred task. That task uses ProviderInfoSupplier to look up the widget's provider
 * among the bucket's items, and ProviderInfoConsumer stores the result on the widget.
 */
package widget;

import androidx.core.util.Consumer;

import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;

public final class AppWidgetRemoveConsumer implements Consumer {
    public final AppWidgetDelegate dao;
    public final String packageName;

    @Override
    public final void accept(Object obj) {
        AppWidgetDelegate.WidgetBucket widgetRecords = (AppWidgetDelegate.WidgetBucket) obj;
        AppWidgetDelegate widgetContainerDelegate = this.dao;
        // The whole selected list is removed from the container in one call, before any per-item
        // deletion runs.
        widgetContainerDelegate.container.removeWidget(widgetRecords.getAllItems());
        int index = 0;
        int removedIndex = 0;
        while (true) {
            // getAllItems is read again on each pass, and the loop ends once removedIndex reaches
            // its size.
            ArrayList arrayList = widgetRecords.getAllItems();
            if (removedIndex >= arrayList.size()) {
                break;
            }
            widgetContainerDelegate.deleteAppWidget((AppWidgetItemInfo) arrayList.get(removedIndex));
            removedIndex++;
        }
        ArrayList appWidgetItems = widgetContainerDelegate.appWidgetItems;
        // The size is read once, so the loop covers exactly the entries present at this point.
        int size = appWidgetItems.size();
        while (index < size) {
            Object item = appWidgetItems.get(index);
            index++;
            AppWidgetItemInfo widgetItem = (AppWidgetItemInfo) item;
            // Widgets of other packages are skipped. appPackageName must be non-null, or equals
            // throws.
            if (!widgetItem.appPackageName.equals(this.packageName)) {
                continue;
            }
            // Each matching widget gets its own task: the provider lookup runs in the supplier,
            // and the consumer writes the result back onto that widget.
            DeferredTask.of(new ProviderInfoSupplier((ArrayList) widgetRecords.getItems(), widgetItem))
                    .subscribe(new ProviderInfoConsumer(widgetItem), null);
        }
    }

    public AppWidgetRemoveConsumer(AppWidgetDelegate widgetContainerDelegate, String packageName) {
        this.dao = widgetContainerDelegate;
        this.packageName = packageName;
    }
}
