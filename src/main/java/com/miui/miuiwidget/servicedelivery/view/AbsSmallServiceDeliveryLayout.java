/*
 * Base layout for small service delivery widgets that shows a 2×2 app grid inside the card. The
 * grid is created once by initializeAppGrid and is given margins from the UI adapter.
 * updateGridViewSize rebuilds its layout params and item spacing. Data-set changes are forwarded
 * to the grid unless the layout style is DELIVERY. The inherited uiAdapter is read through
 * getUiAdapter as a SmallServiceDeliveryUIAdapter, so the parent must hold an adapter of that
 * type.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.miui.launcher.overlay.server.pane.DebugLogUtils;
import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.appitem.AppGridFactory;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.utils.SmallServiceDeliveryUIAdapter;

import java.util.Collections;

public abstract class AbsSmallServiceDeliveryLayout extends ServiceDeliveryLayout {

    private static final String TAG = "SmallServiceDeliveryLayout";

    /**
     * default grid size is 2*2
     */
    public static final int DEFAULT_ROW_COL_COUNT = 2;
    protected AppGrid appGrid;


    public AbsSmallServiceDeliveryLayout(Context context, boolean cardEnable) {
        super(context, cardEnable);
    }


    @Override
    public DataSet defaultDataSet() {
        DataSet dataSet = new DataSet();
        dataSet.appItemDataSet = new AppItemDataSet();
        dataSet.timestamp = SystemClock.elapsedRealtime();
        dataSet.appItemDataSet.appList = Collections.emptyList();
        return dataSet;
    }

    /**
     * Must run before the grid is resized or given data: until then the appGrid field is null and
     * both updateGridViewSize and updateWhenDataSetChanged skip the grid. The cast expects the
     * factory to give the grid FrameLayout layout params. The same grid padding is applied to all
     * four margins.
     */
    public void initializeAppGrid() {
        AppGrid appGrid = new AppGridFactory().createSmall(getContext(), layoutHost, tracker, this.backgroundExecutor);
        FrameLayout.LayoutParams cardLayoutParams = (FrameLayout.LayoutParams) appGrid.getLayoutParams();
        int padding = getUiAdapter().getGridPadding();
        cardLayoutParams.setMargins(padding, padding, padding, padding);
        appGrid.setLayoutParams(cardLayoutParams);
        Log.i(TAG, "initializeAppGrid:" + layoutHost.getCardInfo());
        addView(appGrid);
        // The field is assigned after addView, so it only points to a grid that is already
        // attached.
        this.appGrid = appGrid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateViewSize();
    }

    /**
     * Replaces the grid's params with new MATCH_PARENT, vertically centred params each time, so
     * margins come fresh from the adapter's current values. Item spacing is then pushed to the
     * grid horizontally and vertically.
     */
    public void updateGridViewSize() {
        DebugLogUtils.appendBooleanAndLog(new StringBuilder("updateViewSize: appGrid is not null : "), TAG, appGrid != null);
        if (appGrid != null) {
            FrameLayout.LayoutParams cardLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cardLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            int padding = getUiAdapter().getGridPadding();
            cardLayoutParams.setMargins(padding, padding, padding, padding);
            appGrid.setLayoutParams(cardLayoutParams);
            int spacingH = getUiAdapter().getGridItemPaddingH();
            int spacingV = getUiAdapter().getGridItemPaddingV();
            Log.d(TAG, "MediumServiceDeliveryLayout:updateViewSize: spacingH = " + spacingH + " spacingV = " + spacingV);
            appGrid.updateItemSpacing(spacingH, spacingV);
        }
    }

    /**
     * The parent's update runs first. The new app item set reaches the grid only when the layout
     * style is not DELIVERY and the grid exists.
     */
    @Override
    public void updateWhenDataSetChanged(DataSet oldDataSet, DataSet dataSet) {
        super.updateWhenDataSetChanged(oldDataSet, dataSet);
        if (layoutStyle != LayoutStyle.DELIVERY) {
            if (appGrid != null) {
                appGrid.onDataSetChanged(dataSet.appItemDataSet, true);
            }
        }

    }

    @Override
    public SmallServiceDeliveryUIAdapter getUiAdapter() {
        return (SmallServiceDeliveryUIAdapter) this.uiAdapter;
    }

}
