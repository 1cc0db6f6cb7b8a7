/*
 * Base class for proportional sizing of a service delivery widget. Callers store the measured size
 * in totalWidth and totalHeight. Subclasses then turn those sizes into pixel values for the
 * content, the container, padding and the page indicator.
 */
package com.miui.miuiwidget.servicedelivery.utils;

public abstract class ServiceDeliveryUIAdapter {

    public abstract int getPadding();

    public abstract int getIndicatorWidth();

    public abstract int getIndicatorPaddingH();

    public abstract int getIndicatorPaddingV();

    public static final int STYLE_SMALL = 1;
    public static final int STYLE_MEDIUM = 2;

    public final float SERVICE_DELIVERY_INDICATOR_WIDTH_DEF = 3.6f;
    /**
     * Stays 0 until a caller sets it, so every size derived from it is 0 until then.
     */
    public int totalWidth = 0;
    public int totalHeight = 0;

    /**
     * measure controller
     */
    public abstract int getServiceDeliveryHeight(int parentHeight);

    public abstract int getServiceDeliveryWidth(int parentWidth);

    /**
     * Convenience overload that measures against the stored totalHeight instead of a passed parent
     * height.
     */
    public int getServiceDeliveryHeight() {
        return getServiceDeliveryHeight(totalHeight);
    }

    public int getServiceDeliveryWidth() {
        return getServiceDeliveryWidth(totalWidth);
    }

    public abstract int getContainerHeight();

    public abstract int getContainerWidth();


    /**
     * height/width combination values
     */
    public abstract int getStyle();
}
