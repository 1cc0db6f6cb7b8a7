/*
 * Supplies the shopping service's live dependencies. Each call creates a fresh ShoppingRequest
 * bound to the given context and a fresh ShoppingRequest2 that ignores the context. The
 * ShoppingItem comes from ShoppingItem.getInstance, which leaves its lifetime to that class.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.di;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.shopping.request.ShoppingRequest2;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.ShoppingItem;
import com.miui.personalassistant.shopping.request.ShoppingRequest;

/**
 * Produce objects for the live code running in the service.
 */
public class OnlineFactory implements DependencyFactory {
    @Override
    public ShoppingRequest getShoppingRequest(Context context) {
        return new ShoppingRequest(context);
    }

    @Override
    public ShoppingRequest2 getShoppingRequest2(Context context) {
        return new ShoppingRequest2();
    }

    @Override
    public ShoppingItem getShoppingItem(Context context) {
        return ShoppingItem.getInstance(context);
    }
}
