/*
 * Runnable whose type picks between two jobs. Type 0 logs a Bluetooth permission grant for an
 * AbsFeatureFragment; any other type makes a TitleTextHolder's whole parent view pass touches to
 * its delegate view.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.graphics.Rect;
import android.view.TouchDelegate;

import com.miui.personalassistant.utils.AppLog;

import holder.TitleTextHolder;

public final class TouchDelegateRunnable implements Runnable {
    public final int type;

    public TouchDelegateRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    public final Object target;

    @Override
    public final void run() {
        int currentType = this.type;
        Object obj = this.target;
        switch (currentType) {
            case 0:
                AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) obj;
                AppLog.info(absFeatureFragment.logTag, "onBluetoothPermissionGranted()");
                return;
            default:
                // The parent's current width and height are used, so the area only covers the
                // parent once it has been laid out; before layout both are 0 and the rectangle is
                // empty.
                TitleTextHolder titleTextHolder = (TitleTextHolder) obj;
                // Let the whole parent area forward touches to the delegate view
                Rect rect = new Rect(0, 0, titleTextHolder.parentView.getWidth(), titleTextHolder.parentView.getHeight());
                TouchDelegate touchDelegate = new TouchDelegate(rect, titleTextHolder.delegateView);
                // A view holds a single TouchDelegate, so this replaces any delegate set on the
                // parent before.
                titleTextHolder.parentView.setTouchDelegate(touchDelegate);
                return;
        }
    }
}
