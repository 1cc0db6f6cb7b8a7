/*
 * Declares how the shopping service obtains its two request objects and its shopping item, so
 * MockFactory or OnlineFactory can be plugged in. Every method takes a Context, though
 * implementations may ignore it.
 */
package com.miui.home.launcher.assistant.transition.service.shopping.di;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.service.shopping.request.ShoppingRequest2;
import com.miui.home.launcher.assistant.transition.service.shopping.viewmodel.ShoppingItem;
import com.miui.personalassistant.shopping.request.ShoppingRequest;

/**
 * Interface for a Factory to create objects in shopping service.
 */
public interface DependencyFactory {
    ShoppingRequest getShoppingRequest(Context context);
    ShoppingRequest2 getShoppingRequest2(Context context);
    ShoppingItem getShoppingItem(Context context);
}
