/*
 * Small-style sizing where content and container fill the whole measured area. Indicator and
 * padding sizes are fixed fractions of totalWidth or totalHeight, truncated to whole pixels.
 */
package com.miui.miuiwidget.servicedelivery.utils;

public class SmallServiceDeliveryNewUIAdapter extends SmallServiceDeliveryUIAdapter {
    /**
     * A factor of 1.0 makes the content size equal to the size passed in.
     */
    public final float SERVICE_DELIVERY_WIDTH = 1.0f;
    public final float SERVICE_DELIVERY_HEIGHT = 1.0f;

    public final float SERVICE_DELIVERY_CONTAINER_WIDTH = 1.0f;
    public final float SERVICE_DELIVERY_CONTAINER_HEIGHT = 1.0f;

    /**
     * With totalWidth 400, the indicator width is (int)(0.0325 * 400) = 13 px.
     */
    public final float SERVICE_DELIVERY_INDICATOR_WIDTH = 0.0325f;
    /**
     * With totalWidth 400, the horizontal padding is (int)(0.03125 * 400) = 12 px, because the
     * 12.5 result is truncated.
     */
    public final float SERVICE_DELIVERY_INDICATOR_PADDING_H = 0.03125f;
    public final float SERVICE_DELIVERY_INDICATOR_PADDING_V = 0.025f;
    /**
     * With totalWidth 400, the padding is 20 px.
     */
    public final float SMALL_SERVICE_DELIVERY_PADDING = 0.05f;

    @Override
    public int getServiceDeliveryHeight(int parentHeight) {
        return (int) (SERVICE_DELIVERY_HEIGHT * parentHeight);
    }

    @Override
    public int getServiceDeliveryWidth(int parentWidth) {
        return (int) (SERVICE_DELIVERY_WIDTH * parentWidth);
    }

    @Override
    public int getContainerHeight() {
        return (int) (SERVICE_DELIVERY_CONTAINER_HEIGHT * totalHeight);
    }

    @Override
    public int getContainerWidth() {
        return (int) (SERVICE_DELIVERY_CONTAINER_WIDTH * totalWidth);
    }

    @Override
    public int getStyle() {
        return ServiceDeliveryUIAdapter.STYLE_SMALL;
    }

    @Override
    public int getIndicatorWidth() {
        return (int) (SERVICE_DELIVERY_INDICATOR_WIDTH * totalWidth);
    }

    @Override
    public int getIndicatorPaddingH() {
        return (int) (SERVICE_DELIVERY_INDICATOR_PADDING_H * totalWidth);
    }

    @Override
    public int getIndicatorPaddingV() {
        // Vertical padding scales with totalHeight, unlike the other indicator values, which scale
        // with totalWidth.
        return (int) (SERVICE_DELIVERY_INDICATOR_PADDING_V * totalHeight);
    }

    @Override
    public int getPadding() {
        return (int) (SMALL_SERVICE_DELIVERY_PADDING * totalWidth);
    }

}
