/*
 * Supplier whose get returns Boolean true when the package named by key is not installed and false
 * when it is. The check uses the owner's context and runs again on every call.
 */
package com.miui.personalassistant.service.servicedelivery;

import com.miui.personalassistant.utils.CommonUtils;

import java.util.function.Supplier;

public final  class ServiceDeliveryEnabledSupplier implements Supplier {
    public final DeliveryWidgetDelegate owner;
    public final String key;

    public ServiceDeliveryEnabledSupplier(DeliveryWidgetDelegate store, String packageName) {
        this.owner = store;
        this.key = packageName;
    }

    @Override
    public final Object get() {
        return Boolean.valueOf(!CommonUtils.isPackageInstalled(this.owner.getContext(), this.key));
    }
}
