/*
 * Supplier run for a stack host view: when the view's item is a stack, it schedules a
 * PageOpenTracker through TaskBase with the stored edit flag and open way.
 */
package app.stack.tracking;

import android.os.Handler;

import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.widget.entity.ItemInfo;

import functions.NoArgSupplier;
import app.task2.TaskBase;
import kotlin.Unit;

public final class StackTrackTask implements NoArgSupplier {
    public final StackHostView hostView;
    public final boolean isEdit;
    public final String pageOpenWay;

    public StackTrackTask(StackHostView hostView, boolean isEdit, String pageOpenWay) {
        this.hostView = hostView;
        this.isEdit = isEdit;
        this.pageOpenWay = pageOpenWay;
    }

    @Override // app.function.NoArgSupplier
    public final Object invoke() {
        ItemInfo itemInfo = hostView.getItemInfo();
        StackItemInfo stackItemInfo = null;
        // Any other item type, or no item, produces no event.
        if (itemInfo instanceof StackItemInfo) {
            stackItemInfo = (StackItemInfo) itemInfo;
        }
        if (stackItemInfo != null) {
            boolean edit = isEdit;
            String openWay = pageOpenWay;
            Handler handler = MainHandler.mainHandler;
            TaskBase.execute(new PageOpenTracker(edit, stackItemInfo, openWay));
        }
        // Returns Unit in every case, so callers get no sign of whether tracking was scheduled.
        return Unit.INSTANCE;
    }
}
