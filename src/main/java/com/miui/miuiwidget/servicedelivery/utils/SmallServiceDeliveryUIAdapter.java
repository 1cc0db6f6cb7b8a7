package com.miui.miuiwidget.servicedelivery.utils;

/**
 * The sizes of the small (2x2) service delivery card: the card fills its cell, the page indicator
 * and padding are small fractions of it. The old and new small layouts give their own ratios.
 */
public class SmallServiceDeliveryUIAdapter extends ServiceDeliveryUIAdapter {
    private static final float INDICATOR_WIDTH = 0.0325f;
    private static final float INDICATOR_PADDING_H = 0.03125f;
    private static final float INDICATOR_PADDING_V = 0.025f;
    private static final float PADDING = 0.05f;

    @Override
    public int getServiceDeliveryHeight(int parentHeight) {
        return parentHeight;
    }

    @Override
    public int getServiceDeliveryWidth(int parentWidth) {
        return parentWidth;
    }

    @Override
    public int getContainerHeight() {
        return totalHeight;
    }

    @Override
    public int getContainerWidth() {
        return totalWidth;
    }

    @Override
    public int getStyle() {
        return ServiceDeliveryUIAdapter.STYLE_SMALL;
    }

    @Override
    public int getIndicatorWidth() {
        return (int) (INDICATOR_WIDTH * totalWidth);
    }

    @Override
    public int getIndicatorPaddingH() {
        return (int) (INDICATOR_PADDING_H * totalWidth);
    }

    @Override
    public int getIndicatorPaddingV() {
        return (int) (INDICATOR_PADDING_V * totalHeight);
    }

    @Override
    public int getPadding() {
        return (int) (PADDING * totalWidth);
    }

    /** Margin around the app grid: the card padding, as the medium card uses one padding for both. */
    public int getGridPadding() {
        return getPadding();
    }

    /** Horizontal space between grid items, the same fraction of the width as the padding. */
    public int getGridItemPaddingH() {
        return (int) (PADDING * totalWidth);
    }

    /** Vertical space between grid items, the same fraction of the height. */
    public int getGridItemPaddingV() {
        return (int) (PADDING * totalHeight);
    }
}
