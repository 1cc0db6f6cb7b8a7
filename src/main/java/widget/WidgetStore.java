/*
 * Process-wide singleton over a WidgetRepository bound to the application context. saveWidget
 * hands a WidgetSaveSupplier to DeferredTask and delivers the resulting WidgetAction through
 * WidgetSaveCallback. saveStack keeps a stack's member rows in step with its stackItems list: it
 * first deletes stored rows that no longer belong, then updates or inserts each member together
 * with its position.
 */
package widget;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Consumer;

import com.miui.personalassistant.database.entity.WidgetInfoEntity;
import com.miui.personalassistant.database.repository.WidgetRepository;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.DeferredTask;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WidgetStore {
    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully built store.
     */
    public static volatile WidgetStore instance;
    public Context context;
    public WidgetRepository repository;

    /**
     * The context argument is used only on the call that creates the instance; later calls ignore
     * it.
     */
    public static WidgetStore getInstance(Context context) {
        if (instance == null) {
            synchronized (WidgetStore.class) {
                if (instance == null) {
                    WidgetStore widgetStore = new WidgetStore();
                    // Holding the application context keeps the singleton from pinning the
                    // caller's own context.
                    Context applicationContext = context.getApplicationContext();
                    widgetStore.context = applicationContext;
                    widgetStore.repository = new WidgetRepository(applicationContext);
                    instance = widgetStore;
                }
            }
        }
        return instance;
    }

    public final void saveStack(StackItemInfo stackItemInfo) {
        // This is a read-only view, not a copy, so this method cannot add or remove members.
        List<ItemInfo> list = Collections.unmodifiableList(stackItemInfo.stackItems);
        long stackItemId = stackItemInfo.id;
        WidgetRepository widgetRepository = this.repository;
        // Cleanup runs only for a stack that already has a row; a new stack has no old member rows
        // to prune.
        if (stackItemId > 0) {
            // Stored rows are matched by the stack's stackId, not by its row id.
            List<WidgetInfoEntity> allWidgetWithStackId = widgetRepository.getAllWidgetWithStackId(stackItemInfo.stackId);
            ArrayList arrayList = new ArrayList();
            for (WidgetInfoEntity widgetInfoEntity : allWidgetWithStackId) {
                if (widgetInfoEntity.itemType == 4) {
                    // entities of item type 4 are removed only when the stack holds exactly one item
                    if (list.size() == 1) {
                        arrayList.add(widgetInfoEntity);
                    }
                } else {
                    // Linear search, so the cost is members times stored rows. For example, with
                    // rows 11, 12 and 13 and members 11 and 13, only row 12 is deleted.
                    boolean found = false;
                    for (ItemInfo itemInfo : list) {
                        if (itemInfo.id == widgetInfoEntity.id) {
                            found = true;
                        }
                    }
                    if (!found) {
                        arrayList.add(widgetInfoEntity);
                    }
                }
            }
            // Deletion happens after the scan has finished.
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                widgetRepository.deleteById(((WidgetInfoEntity) it.next()).id);
            }
        }
        for (int i = 0; i < list.size(); i++) {
            ItemInfo stackItem = list.get(i);
            WidgetInfoEntity entity = stackItem.toDatabase(this.context);
            // Position in stackItems becomes the stored order, so the third member gets 2.
            entity.orderInStack = i;
            StringBuilder sb = new StringBuilder("save or update entity in stack ");
            sb.append(entity);
            Log.i("WidgetStore", sb.toString());
            if (entity.id > 0) {
                widgetRepository.updateOne(entity);
            } else {
                // A new member's id is written back, so the next saveStack updates its row instead
                // of inserting it again.
                stackItem.id = widgetRepository.storeOne(entity);
            }
        }
    }

    public final void saveWidget(Consumer callback, ItemInfo itemInfo) {
        // Returns at once; the save runs through DeferredTask, and a null callback is allowed
        // because WidgetSaveCallback checks for it.
        DeferredTask.of(new WidgetSaveSupplier(this, itemInfo))
                .subscribe(new WidgetSaveCallback(callback, itemInfo), null);
    }
}
