/*
 * Holds a kind and two objects so one Runnable type can post either of two actions. Kind 0 scrolls
 * a RecyclerView to the top through RecommendFabClickHelper, and any other kind delivers a
 * ResponseWrapper to a RequestCallback through BasicRequest.invokeCallback.
 */
package com.miui.personalassistant.picker.business.home.fab;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.picker.repository.base.BasicRequest;
import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;

public final class FabClickRunnable implements Runnable {
    public final int kind;
    public final Object second;
    public final Object source;

    /**
     * Arguments run kind, source, second, and source and second must match the types the chosen
     * kind casts them to.
     */
    public FabClickRunnable(int kind, Object source, Object second) {
        this.kind = kind;
        this.source = source;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                RecommendFabClickHelper.startScrollToTop((RecommendFabClickHelper) source, (RecyclerView) second);
                return;
            default:
                BasicRequest.invokeCallback((RequestCallback) source, (ResponseWrapper) second);
                return;
        }
    }
}
