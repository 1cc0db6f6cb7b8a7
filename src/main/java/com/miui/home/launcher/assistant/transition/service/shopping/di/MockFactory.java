/*
 * Produces exactly what OnlineFactory produces. Each call creates a new ShoppingRequest from the
 * context and a new ShoppingRequest2, and the ShoppingItem comes from ShoppingItem.getInstance.
 * Choosing this factory therefore yields identical objects.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.di;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.shopping.request.ShoppingRequest2;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.ShoppingItem;
import com.miui.personalassistant.shopping.request.ShoppingRequest;

/**
 * A mock Factory that creates the ShoppingRequest and ShoppingItem objects used by the service.
 */
public class MockFactory implements DependencyFactory {

    @Override
    public ShoppingRequest getShoppingRequest(Context context) {
        return new ShoppingRequest(context);
    }

    @Override
    public ShoppingRequest2 getShoppingRequest2(Context context) {
        // The context is not passed to ShoppingRequest2.
        return new ShoppingRequest2();
    }

    @Override
    public ShoppingItem getShoppingItem(Context context) {
        return ShoppingItem.getInstance(context);
    }
}
