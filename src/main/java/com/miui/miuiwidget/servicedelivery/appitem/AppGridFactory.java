/*
 * Builds AppGrid views for two widget sizes. createMedium chooses the layout params, column and
 * row spacing, and grid shape from the layout style. createSmall always builds a 2 by 2 grid with
 * the same spacing both ways. Each method sets layout params on the new grid before calling init,
 * and passes the host, tracker and executor through to init as given.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.content.Context;
import android.content.res.Resources;
import android.widget.FrameLayout;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost;

import java.util.concurrent.Executor;

public class AppGridFactory {
    /**
     * Every style other than DEFAULT takes the same path. DEFAULT gives a 2 row by 5 column grid
     * with the full-size params. Any other style gives a 3 by 3 grid at the fixed delivery4x2
     * width and height.
     */
    public AppGrid createMedium(Context context, ServiceDeliveryLayout.LayoutStyle layoutStyle, ServiceDeliveryLayoutHost layoutHost, ServiceDeliveryTracker tracker, Executor executor) {
        int colSpacingRes;
        int rowSpacingRes;
        int rowCount;
        int colCount;
        Resources resources = context.getResources();
        AppGrid appGrid = new AppGrid(context);
        FrameLayout.LayoutParams layoutParams = layoutStyle == ServiceDeliveryLayout.LayoutStyle.DEFAULT ? new FrameLayout.LayoutParams(-1, -1) : new FrameLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.delivery_layout_delivery4x2_app_grid_width), resources.getDimensionPixelSize(R.dimen.delivery_layout_delivery4x2_app_grid_height));
        // center_vertical | right
        layoutParams.gravity = 21;
        appGrid.setLayoutParams(layoutParams);
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
            colSpacingRes = R.dimen.delivery_layout_default4x2_app_grid_spacing_h;
        } else {
            colSpacingRes = R.dimen.delivery_layout_delivery4x2_app_grid_spacing_h;
        }
        // Horizontal spacing between columns in pixels. init takes it before the vertical spacing.
        int dimensionPixelSize = resources.getDimensionPixelSize(colSpacingRes);
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
            rowSpacingRes = R.dimen.delivery_layout_default4x2_app_grid_spacing_v;
        } else {
            rowSpacingRes = R.dimen.delivery_layout_delivery4x2_app_grid_spacing_v;
        }
        int dimensionPixelSize2 = resources.getDimensionPixelSize(rowSpacingRes);
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
            rowCount = 2;
        } else {
            rowCount = 3;
        }
        if (layoutStyle == ServiceDeliveryLayout.LayoutStyle.DEFAULT) {
            colCount = 5;
        } else {
            colCount = 3;
        }
        // Argument order is rows, columns, then horizontal and vertical spacing. For example,
        // DEFAULT gives init(2, 5, h, v, ...), which is ten cells, while other styles give nine.
        appGrid.init(rowCount, colCount, dimensionPixelSize, dimensionPixelSize2, layoutHost, tracker, executor);
        return appGrid;
    }

    public AppGrid createSmall(Context context, ServiceDeliveryLayoutHost layoutHost, ServiceDeliveryTracker tracker, Executor executor) {
        Resources resources = context.getResources();
        AppGrid appGrid = new AppGrid(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        appGrid.setLayoutParams(layoutParams);
        // The one dimension serves as both the horizontal and the vertical spacing of the 2 by 2
        // grid.
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.delivery_layout_default2x2_app_grid_spacing_v_h);
        appGrid.init(2, 2, dimensionPixelSize, dimensionPixelSize, layoutHost, tracker, executor);
        return appGrid;
    }
}
