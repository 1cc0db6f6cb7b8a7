/*
 * Dispatches one of three deferred actions chosen by the type code from construction. Code 0
 * refreshes a view's material blur effect, and 1 runs a vsync render update. Any other code hands
 * a pending widget task to the scheduled pool from TaskPools.
 */
package app.async;

import android.view.View;

import app.task2.TaskPools;

import com.miui.maml.RenderVsyncUpdater;
import com.miui.personalassistant.core.blur.BlurManager;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryPendingWidgetView;

public final class TaskRunnable implements Runnable {
    @Override
    public final void run() {
        int pendingWidgetCount = this.type;
        Object obj = this.single;
        switch (pendingWidgetCount) {
            case 0:
                BlurManager blurManager = BlurManager.instance;
                View view = (View) obj;
                blurManager.getClass();
                BlurManager.updateMaterialEffect(view);
                return;
            case 1:
                RenderVsyncUpdater.runUpdate((RenderVsyncUpdater) obj);
                return;
            default:
                int pendingWidgetCount2 = ServiceDeliveryPendingWidgetView.pendingWidgetCount;
                TaskPools.getInstance().scheduledPool.execute((ServiceDeliveryPendingWidgetView.PendingTask) obj);
                return;
        }
    }

    /**
     * The stored object must be the type the code expects: a View, a RenderVsyncUpdater or a
     * PendingTask. A mismatch shows up as a ClassCastException only when run() is called.
     */
    public TaskRunnable(Object obj, int i) {
        this.type = i;
        this.single = obj;
    }

    public final int type;
    public final Object single;
}
