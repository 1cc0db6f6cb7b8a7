/*
 * Persists one ItemInfo while holding its monitor. A stack first has its member rows saved through
 * WidgetStore.saveStack. The item is then converted to an entity and inserted when its id is 0 or
 * below, or updated otherwise. The result is returned as a WidgetAction of type 2 with the new id,
 * or type 1 with updateOne's result.
 */
package widget;

import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.MapHostMasker;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.entity.WidgetAction;

public final class WidgetSaveSupplier implements Supplier {
    public final WidgetStore store;
    public final ItemInfo item;


    public WidgetSaveSupplier(WidgetStore widgetStore, ItemInfo itemInfo) {
        this.store = widgetStore;
        this.item = itemInfo;
    }

    @Override
    public final Object get() {
        WidgetAction widgetAction;
        WidgetStore widgetStore = this.store;
        ItemInfo itemInfo = this.item;
        // Locking the item makes the id check and the id write-back atomic for that item, so two
        // concurrent saves cannot both insert it.
        synchronized (itemInfo) {
            if (itemInfo instanceof StackItemInfo) {
                // Member rows are saved before the stack's own entity is built and stored.
                widgetStore.saveStack((StackItemInfo) itemInfo);
            }
            WidgetInfoEntity entity = itemInfo.toDatabase(widgetStore.context);
            StringBuilder sb = new StringBuilder("saveWidget entity:");
            sb.append(MapHostMasker.maskMapHost(entity.toString()));
            Log.i("WidgetStore", sb.toString());
            if (entity.id <= 0) {
                long insert = widgetStore.repository.storeOne(entity);
                // Writing the new id back means the next save of the same item takes the update
                // path.
                itemInfo.id = insert;
                widgetAction = new WidgetAction(2, insert);
            } else {
                widgetAction = new WidgetAction(1, widgetStore.repository.updateOne(entity));
            }
        }
        return widgetAction;
    }
}
