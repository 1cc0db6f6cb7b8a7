/*
 * Creates a ServiceDeliveryContainer, gives it wrap-content FrameLayout params centered vertically
 * at the left, then initializes it with the host, widget controller, tracker, both executors, UI
 * adapter, ready callback and accessibility description. Callers receive it fully set up and still
 * unattached.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.miui.miuiwidget.servicedelivery.ServiceDeliveryAccessibilityDesc;
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController;
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUIAdapter;

import java.util.concurrent.Executor;

class ServiceDeliveryContainerFactory {
    public ServiceDeliveryContainerFactory() {
    }

    public final ServiceDeliveryContainer create(@NonNull Context context, @NonNull ServiceDeliveryLayoutHost layoutHost, @NonNull WidgetController widgetController
            , @NonNull ServiceDeliveryTracker tracker, @NonNull Executor executor, @NonNull Executor backgroundExecutor
            , @NonNull ServiceDeliveryUIAdapter uiAdapter, Runnable deliveryReadyCallBack, ServiceDeliveryAccessibilityDesc accessibilityDesc) {
        ServiceDeliveryContainer serviceDeliveryContainer = new ServiceDeliveryContainer(context);
        // These must stay FrameLayout.LayoutParams, because
        // MediumServiceDeliveryLayout.updateViewSize casts the container's params to that type and
        // then edits them.
        FrameLayout.LayoutParams carouselLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        carouselLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        serviceDeliveryContainer.setLayoutParams(carouselLayoutParams);
        // init runs after the params are set, so the container already carries its layout params
        // during initialization.
        serviceDeliveryContainer.init(layoutHost, widgetController, tracker, executor, backgroundExecutor, uiAdapter, deliveryReadyCallBack, accessibilityDesc);

        return serviceDeliveryContainer;
    }
}
