/*
 * Supplies pixel measurements for the medium service delivery layout as a
 * ServiceDeliveryUIAdapter. Ten dimension resources are read into fields at construction and again
 * on reload, and the getters either return one of them or derive sizes from totalHeight, a field
 * not set in this class. The carousel item is kept square by taking the carousel margin twice off
 * a height and using the result for both sides, and the grid width is derived so three columns of
 * square cells fit.
 */
package com.miui.miuiwidget.servicedelivery.utils;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout;

public class MediumServiceDeliveryUIAdapter extends ServiceDeliveryUIAdapter {

    private int carouselMarginPx;
    private int grid3x3MarginPx;
    private int gridPaddingHPx;
    private int gridPaddingVPx;
    private int gridItemSpacingHPx;
    private int gridItemSpacingVPx;
    private int indicatorDotSizePx;
    private int indicatorMarginEndPx;
    private int indicatorDotSpacingPx;
    private int carouselIndicatorGapPx;

    public MediumServiceDeliveryUIAdapter(Resources res) {
        loadDimens(res);
    }

    private void loadDimens(Resources res) {
        carouselMarginPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_carousel_margin);
        grid3x3MarginPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_3x3_margin);
        gridPaddingHPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_grid_padding_h);
        gridPaddingVPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_grid_padding_v);
        gridItemSpacingHPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_grid_item_spacing_h);
        gridItemSpacingVPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_grid_item_spacing_v);
        indicatorDotSizePx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_indicator_dot_size);
        indicatorMarginEndPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_indicator_margin_end);
        indicatorDotSpacingPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_indicator_dot_spacing);
        carouselIndicatorGapPx = res.getDimensionPixelSize(R.dimen.pa_medium_service_delivery_carousel_indicator_gap);
    }

    public int getCarouselMargin() {
        return carouselMarginPx;
    }

    @Override
    public int getContainerHeight() {
        // Example: totalHeight 300 and carousel margin 10 give 280; Math.max keeps a margin over
        // half the height from yielding a negative size.
        return Math.max(0, totalHeight - carouselMarginPx * 2);
    }

    @Override
    public int getContainerWidth() {
        // Adds the indicator column beside the square item: gap, dot size and end margin; with 280
        // for the item and 8, 6 and 12 for those, the width is 306.
        return Math.max(0, totalHeight - carouselMarginPx * 2) + carouselIndicatorGapPx + indicatorDotSizePx + indicatorMarginEndPx;
    }

    public int getGrid3x3Margin() {
        return grid3x3MarginPx;
    }

    public int getGridHeight(ServiceDeliveryLayout.LayoutStyle layoutStyle) {
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DELIVERY) {
            // Only DELIVERY gets a fixed height, the total less the 3x3 margin on both sides;
            // other styles fill the parent.
            return Math.max(0, totalHeight - grid3x3MarginPx * 2);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getGridItemPaddingH() {
        // Returns the horizontal item spacing.
        return gridItemSpacingHPx;
    }

    public int getGridItemPaddingV() {
        return gridItemSpacingVPx;
    }

    public int getGridPadding() {
        return gridPaddingHPx;
    }

    public int getGridWidth(ServiceDeliveryLayout.LayoutStyle layoutStyle) {
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DELIVERY) {
            int gridHeight = getGridHeight(layoutStyle);
            // Two vertical gaps separate three rows and are removed first; a grid height of 270
            // with spacing 5 leaves 260, rows of 86 after integer division, 258 across three
            // columns, plus two horizontal gaps of 3 for 264.
            int gridViewHeight = gridHeight - gridItemSpacingVPx * 2;
            int gridItemHeight = Math.max(0, gridViewHeight / 3);
            int gridWidth = gridItemHeight * 3;
            return gridWidth + gridItemSpacingHPx * 2;
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getIndicatorPaddingH() {
        return indicatorMarginEndPx;
    }

    @Override
    public int getIndicatorPaddingV() {
        // Returns the dot spacing.
        return indicatorDotSpacingPx;
    }

    @Override
    public int getIndicatorWidth() {
        return indicatorDotSizePx;
    }

    @Override
    public int getPadding() {
        // The outer padding is the vertical grid padding; the horizontal one comes from
        // getGridPadding.
        return gridPaddingVPx;
    }

    @Override
    public int getServiceDeliveryHeight(int totalHeight) {
        // Uses the argument rather than the totalHeight field; it matches getContainerHeight only
        // when the two are equal.
        return Math.max(0, totalHeight - carouselMarginPx * 2);
    }

    @Override
    public int getServiceDeliveryWidth(int totalHeight) {
        // width equals height: the item is square
        return Math.max(0, totalHeight - carouselMarginPx * 2);
    }

    @Override
    public int getStyle() {
        return 2;
    }

    public void reload(Resources res) {
        // Re-reads all ten values so later getter calls follow the given Resources; sizes callers
        // already computed are not updated.
        loadDimens(res);
    }
}
