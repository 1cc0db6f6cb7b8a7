/*
 * Small-style sizing where the content takes 90% of each dimension and the container takes full
 * width but 90% of height. Indicator and padding sizes are fractions of the stored totals,
 * truncated to whole pixels.
 */
package com.miui.miuiwidget.servicedelivery.utils;

public class SmallServiceDeliveryOldUIAdapter extends SmallServiceDeliveryUIAdapter {
    /**
     * With totalWidth 400, the content width is (int)(0.9f * 400) = 360 px.
     */
    public final float SERVICE_DELIVERY_WIDTH = 0.9f;
    public final float SERVICE_DELIVERY_HEIGHT = 0.9f;

    public final float SERVICE_DELIVERY_CONTAINER_WIDTH = 1f;
    /**
     * The container keeps full width but is shortened vertically. With totalHeight 400, the
     * container height is 360 px.
     */
    public final float SERVICE_DELIVERY_CONTAINER_HEIGHT = 0.9f;

    public final float SERVICE_DELIVERY_INDICATOR_WIDTH = 0.022499999f;
    public final float SERVICE_DELIVERY_INDICATOR_PADDING_H = 0.06375f;
    public final float SERVICE_DELIVERY_INDICATOR_PADDING_V = 0.025f;

    public final float SERVICE_DELIVERY_PADDING = 0.05f;

    /**
     * Measures directly against the stored totalHeight, giving the same value as the base overload
     * applied to totalHeight.
     */
    @Override
    public int getServiceDeliveryHeight() {
        return (int) (SERVICE_DELIVERY_HEIGHT * totalHeight);
    }

    @Override
    public int getServiceDeliveryWidth() {
        return (int) (SERVICE_DELIVERY_WIDTH * totalWidth);
    }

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
        return STYLE_SMALL;
    }

    @Override
    public int getIndicatorWidth() {
        // Uses the same truncating scale as the other getters, so a totalWidth of 0 gives 0.
        return (int) (SERVICE_DELIVERY_INDICATOR_WIDTH * totalWidth);
    }

    @Override
    public int getIndicatorPaddingH() {
        return (int) (SERVICE_DELIVERY_INDICATOR_PADDING_H * totalWidth);
    }

    @Override
    public int getIndicatorPaddingV() {
        // Scales with totalHeight. With totalHeight 400, the result is 10 px.
        return (int) (SERVICE_DELIVERY_INDICATOR_PADDING_V * totalHeight);
    }

    @Override
    public int getPadding() {
        return (int) (SERVICE_DELIVERY_PADDING * totalWidth);
    }
}
