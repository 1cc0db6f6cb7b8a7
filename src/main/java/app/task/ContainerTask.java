/*
 * Runnable whose type picks its action: 0 removes a blur target from the shared blur manager, and
 * any other value passes the payload to ServiceDeliveryContainer.b.
 */
package app.task;

import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryContainer;
import com.miui.miuiwidget.servicedelivery.view.WidgetContainer;
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager;

public final class ContainerTask implements Runnable {
    public final int type;
    public final Object payload;

    public ContainerTask(Object payload, int type) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // For type 0 the payload must be a BackgroundBlurTarget, or this cast throws
                // ClassCastException.
                BackgroundBlurTarget target = (BackgroundBlurTarget) this.payload;
                WidgetBackgroundBlurManager.INSTANCE.getClass();
                WidgetBackgroundBlurManager.INSTANCE.removeObserver(target);
                break;
            default:
                // Any nonzero type expects a WidgetContainer payload, or the cast fails.
                ServiceDeliveryContainer.b((WidgetContainer) this.payload);
                break;
        }
    }
}
