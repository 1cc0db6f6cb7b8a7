/*
 * A single Runnable type that picks one of three actions from the type code given at construction,
 * and casts the stored object to match. Code 0 registers a blur target with BlurManager, and 1
 * applies a pending update to a service delivery layout. Any other code posts count-limit events
 * on the shared EventBus.
 */
package app.async;

import app.task.BackgroundBlurTarget;
import app.widget.limit.CountLimitStrategy;
import app.widget.limit.LimitResult;
import com.miui.miuiwidget.servicedelivery.view.MediumServiceDeliveryLayout;
import com.miui.personalassistant.core.blur.BlurManager;

import event.EventBus;

public final class DispatchRunnable implements Runnable {
    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                BlurManager blurManager = BlurManager.INSTANCE;
                BackgroundBlurTarget target = (BackgroundBlurTarget) this.single;
                blurManager.getClass();
                BlurManager.INSTANCE.addObserver(target);
                return;
            case 1:
                MediumServiceDeliveryLayout.applyPendingUpdate((MediumServiceDeliveryLayout) this.single);
                return;
            default:
                CountLimitStrategy countLimitStrategy = (CountLimitStrategy) this.single;
                EventBus eventBus = EventBus.Holder.instance;
                eventBus.post(1, 112, countLimitStrategy.countLimitResult, false);
                LimitResult limitResult = countLimitStrategy.countLimitResult;
                // Event 109 goes out only when a limit result exists and reports being over the
                // limit. A null result counts as not over, so only event 112 is posted.
                if (limitResult != null ? limitResult.isOverLimit() : false) {
                    eventBus.post(1, 109, null, true);
                    return;
                }
                return;
        }
    }

    public DispatchRunnable(Object obj, int i) {
        this.type = i;
        this.single = obj;
    }

    public final int type;
    public final Object single;
}
