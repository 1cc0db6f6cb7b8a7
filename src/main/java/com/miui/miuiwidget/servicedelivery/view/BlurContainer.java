/*
 * Contract for views that can refresh or toggle their blur effect.
 */
package com.miui.miuiwidget.servicedelivery.view;

public interface BlurContainer {
    void updateBlur();

    void setContainerBlur(boolean enable);
}
