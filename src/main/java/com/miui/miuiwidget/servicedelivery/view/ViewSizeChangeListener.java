package com.miui.miuiwidget.servicedelivery.view;

/**
 * Told when the view it is set on changed its size.
 */
public interface ViewSizeChangeListener {
    void onViewSizeChange();
}
