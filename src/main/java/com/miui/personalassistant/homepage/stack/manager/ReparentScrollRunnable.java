/*
 * Turns a fake scroll, held as a negative translationY on the expand layer's content container,
 * into a real scroll of its NestedScrollView, then logs the scrollY it was built with.
 */
package com.miui.personalassistant.homepage.stack.manager;

import android.util.Log;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.miui.personalassistant.R;
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer;
import com.miui.personalassistant.utils.DebugLog;

public final class ReparentScrollRunnable implements Runnable {
    public final StackExpandLayer expandLayer;
    public final int scrollY;

    public ReparentScrollRunnable(StackExpandLayer expandLayer, int scrollY) {
        this.expandLayer = expandLayer;
        this.scrollY = scrollY;
    }

    @Override
    public final void run() {
        StackExpandLayer layer = this.expandLayer;
        ViewGroup contentContainer = layer.contentContainer;
        // A translation of -120 means the content is shown 120 px scrolled, so 120 is read here; 0
        // means there is nothing to convert.
        int fakeScrollY = -((int) contentContainer.getTranslationY());
        if (fakeScrollY != 0) {
            NestedScrollView scroller = (NestedScrollView) layer.findViewById(R.id.scroller);
            // Clearing the translation and then scrolling by the same amount leaves the content
            // where it already appears on screen.
            contentContainer.setTranslationY(0.0f);
            scroller.scrollTo(0, fakeScrollY);
        }
        String message = "reparentToOverlay: converted fake scroll to real scrollY=" + this.scrollY;
        boolean debugEnabled = DebugLog.debugEnabled;
        Log.i("ViewTransitionManager", message);
    }
}
