/*
 * Supplies true when the given package is not installed. The check uses the delegate's context and
 * runs on each get call rather than once at construction.
 */
package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.utils.MiscUtils;

import java.util.function.Supplier;

public final class NegatedCheckSupplier implements Supplier {
    public final DeliveryWidgetDelegate delegate;
    public final String packageName;

    public NegatedCheckSupplier(DeliveryWidgetDelegate deliveryWidgetDelegate, String packageName) {
        this.delegate = deliveryWidgetDelegate;
        this.packageName = packageName;
    }

    @Override
    public final Object get() {
        // The boolean is boxed because Supplier is used raw.
        return !MiscUtils.isPackageInstalled(this.delegate.getContext(), this.packageName);
    }
}
