/*
 * Deletes one widget record by id through the store's repository. For service-delivery items with
 * a positive appWidgetId, it also clears that widget id's city-inherit and container records in
 * the shared record repository. It then passes the id to the callback, if one was given.
 */
package widget;

import androidx.core.util.Consumer;

import com.miui.miuiwidget.servicedelivery.database.WidgetIdRecordRepository;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class WidgetDeleteRunnable implements Runnable {
    public final Consumer callback;
    public final long id;
    public final WidgetStore store;
    public final ItemInfo item;

    public WidgetDeleteRunnable(WidgetStore widgetStore, long id, ItemInfo itemInfo, Consumer callback) {
        this.store = widgetStore;
        this.id = id;
        this.item = itemInfo;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The row is deleted by the id given at construction, not by item.id.
        WidgetRepository widgetRepository = this.store.repository;
        long id = this.id;
        widgetRepository.deleteById(id);
        ItemInfo itemInfo = this.item;
        // A null item fails instanceof, so only the row delete and the callback run.
        if (itemInfo instanceof ServiceDeliveryItemInfo) {
            int appWidgetId = ((ServiceDeliveryItemInfo) itemInfo).appWidgetId;
            // An appWidgetId of 0 or below skips the record cleanup.
            if (appWidgetId > 0) {
                WidgetIdRecordRepository instance = WidgetIdRecordRepository.getInstance(PAApplication.appContext);
                instance.removeCityInherit(appWidgetId);
                instance.removeRecordsByContainer(appWidgetId);
            }
        }
        Consumer callback = this.callback;
        if (callback != null) {
            // The callback receives the id boxed as a Long and runs on whichever thread ran this
            // runnable. It is reached only if the repository calls above did not throw.
            callback.accept(id);
        }
    }
}
