/*
 * Bridges an androidx lifecycle Observer to a detail callback. Each value delivered to onChanged
 * goes unchanged to the wrapped DetailCallbackInvoker's invoke.
 */
package com.miui.personalassistant.service.zalneza.food.page;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.picker.business.detail.DetailCallbackInvoker;

public final class FoodObserver implements Observer {
    public final DetailCallbackInvoker callback;

    public FoodObserver(DetailCallbackInvoker detailCallbackInvoker) {
        this.callback = detailCallbackInvoker;
    }

    @Override
    public final void onChanged(Object value) {
        this.callback.invoke(value);
    }
}
