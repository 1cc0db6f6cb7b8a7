/*
 * Lays out a medium service delivery card in one of two styles: a centered app grid in DEFAULT, or
 * a delivery container at the top left with the app grid pinned to the top right in DELIVERY. A
 * style change first plays a disappear animation whose end runnable removes the old views. It then
 * builds the new grid, plus the container in DELIVERY, either at once or, if the view has not been
 * measured yet, in a posted task. That posted task gives up if the newest data set now maps to a
 * different style. All sizes come from the MediumServiceDeliveryUIAdapter, which is reloaded on
 * configuration changes before updateViewSize reapplies them, and grid sizing is always posted to
 * run later.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miuiwidget.servicedelivery.appitem.AppFilter;
import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.appitem.AppGridFactory;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.utils.MediumServiceDeliveryUIAdapter;

public class MediumServiceDeliveryLayout extends ServiceDeliveryLayout {
    public static final int DEFAULT_ROW_COUNT = 2;
    public static final int DEFAULT_COL_COUNT = 5;
    public static final int DELIVERY_COL_COUNT = 3;
    public static final int DELIVERY_ROW_COUNT = 3;
    public final String TAG = "MediumServiceDeliveryLayout";
    
    public MediumServiceDeliveryLayout(@NonNull Context context, boolean darkMode) {
        super(context, darkMode);
        // Set after super so getUiAdapter's cast holds; any other adapter type stored here would
        // make every getUiAdapter call throw ClassCastException.
        uiAdapter = new MediumServiceDeliveryUIAdapter(context.getResources());
    }

    /**
     * Each call adds a new grid view without removing the previous one; removing the old grid is
     * left to the style-switch runnable. The field is assigned before sizing because
     * updateAppGridSize does nothing while appGrid is null.
     */
    private void initializeAppGrid(LayoutStyle layoutStyle) {
        AppGridFactory appGridFactory = new AppGridFactory();
        AppGrid appGrid = appGridFactory.createMedium(getContext(), layoutStyle, layoutHost, tracker, backgroundExecutor);
        Log.i(TAG, "initializeAppGrid:" + layoutHost.getCardInfo()
                + " row:" + appGrid.getRowCount() + "col:" + appGrid.getColCount()
                + " layoutStyle:" + layoutStyle);

        addView(appGrid);
        this.appGrid = appGrid;
        updateAppGridSize();
    }

    /** Sizes the app grid of {@code layout} for its current layout style. */
    public static void refreshAppGridSize(MediumServiceDeliveryLayout layout) {
        layout.updateAppGridSize();
    }

    /**
     * Reads the layoutStyle field, not the style the grid was built for; onLayoutStyleChanged sets
     * the field before building, so the two match on that path.
     */
    private void updateAppGridSize() {
        if (appGrid != null) {
            int appGridWidth = getUiAdapter().getGridWidth(layoutStyle);
            int appGridHeight = getUiAdapter().getGridHeight(layoutStyle);

            Log.d("MediumServiceDeliveryLayout", "MediumServiceDeliveryLayout:updateViewSize: appGridWidth = " + appGridWidth + " appGridHeight = " + appGridHeight);


            FrameLayout.LayoutParams appGridLayoutParams = new FrameLayout.LayoutParams(appGridWidth, appGridHeight);
            // DEFAULT centers the grid with gridPadding on the sides and padding above and below.
            // DELIVERY anchors it top right with one margin on top and right, leaving the top left
            // to the delivery container.
            if (layoutStyle == LayoutStyle.DEFAULT) {
                int gridPadding = getUiAdapter().getGridPadding();
                int padding = getUiAdapter().getPadding();
                appGridLayoutParams.gravity = Gravity.CENTER;
                appGridLayoutParams.leftMargin = gridPadding;
                appGridLayoutParams.rightMargin = gridPadding;
                appGridLayoutParams.topMargin = padding;
                appGridLayoutParams.bottomMargin = padding;

            } else {
                int appGridMargin = getUiAdapter().getGrid3x3Margin();
                appGridLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                appGridLayoutParams.topMargin = appGridMargin;
                appGridLayoutParams.rightMargin = appGridMargin;
            }
            this.appGrid.setLayoutParams(appGridLayoutParams);

            int appGridSpacingH = getUiAdapter().getGridItemPaddingH();
            int appGridSpacingV = getUiAdapter().getGridItemPaddingV();
            Log.d("MediumServiceDeliveryLayout", "MediumServiceDeliveryLayout:updateViewSize: spacingH = " + appGridSpacingH + " spacingV = " + appGridSpacingV);
            // Item spacing is applied after the layout params so both use the same reloaded
            // adapter values.
            appGrid.updateItemSpacing(appGridSpacingH, appGridSpacingV);


        }
    }

    @NonNull
    @Override
    public DataSet defaultDataSet() {
        DataSet dataSet = new DataSet();
        dataSet.appItemDataSet = new AppItemDataSet();
        // elapsedRealtime counts from boot and keeps rising, so this timestamp is not affected by
        // wall-clock changes.
        dataSet.timestamp = SystemClock.elapsedRealtime();
        dataSet.appItemDataSet.appList = AppFilter.BUILT_IN_APP_ITEMS;
        return dataSet;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // The adapter must reload before updateViewSize, otherwise sizes would still come from the
        // resources of the old configuration.
        getUiAdapter().reload(getResources());
        Log.i(TAG, "MediumServiceDeliveryLayout:onConfigurationChanged: ");
        updateViewSize();
    }

    @Override
    public void onLayoutStyleChanged(DataSet lastDataSet, @NonNull DataSet newDataSet, LayoutStyle lastLayoutStyle, @NonNull LayoutStyle newLayoutStyle) {
        //in listener, we need to get the up-to-date appGrid, deliveryContainer and layoutStyle.
        AppGrid appGrid = this.appGrid;
        ServiceDeliveryContainer deliveryContainer = this.deliveryContainer;
        // The field is switched before any animation so that updateViewSize, run from the runnable
        // or the posted task, sizes for the new style. The locals above pin the current grid and
        // container, so the runnable removes these, not the ones built afterwards.
        this.layoutStyle = newLayoutStyle;
        MediumServiceDeliveryLayout serviceDeliveryLayout = MediumServiceDeliveryLayout.this;
        // Runs when the disappear animation ends. Leaving DEFAULT removes only the old grid;
        // leaving DELIVERY clears the container's widgets, removes it, and removes the old grid
        // only once it has faded to alpha 0.
        Runnable switchLayoutStyleRunnable = () -> {
            if (lastLayoutStyle == LayoutStyle.DEFAULT) {
                serviceDeliveryLayout.removeView(appGrid);
            } else {
                deliveryContainer.removeAllWidgets();
                serviceDeliveryLayout.removeView(deliveryContainer);
                if (appGrid != null && appGrid.getAlpha() == 0f) {
                    serviceDeliveryLayout.removeView(appGrid);
                }
            }
            updateViewSize();
        };
        // With nothing to animate, for example a null grid or a null container in DELIVERY, no
        // runnable runs and sizes are applied right away.
        if (lastLayoutStyle == LayoutStyle.DEFAULT && appGrid != null) {
            ServiceDeliveryLayoutAnimation.startDefaultLayoutDisappearAnimation(layoutHost.getCardInfo(), appGrid, switchLayoutStyleRunnable);
        } else if (lastLayoutStyle == LayoutStyle.DELIVERY && deliveryContainer != null && appGrid != null) {
            ServiceDeliveryLayoutAnimation.startDeliveryLayoutDisappearAnimation(layoutHost.getCardInfo(), deliveryContainer.getCarousel(), deliveryContainer.getIndicator(), appGrid, switchLayoutStyleRunnable);
        } else {
            updateViewSize();
        }

        // defer until the view has been measured
        if (getMeasuredWidth() == 0) {
            MediumServiceDeliveryLayout serviceDeliveryView = this;
            post(() -> {
                DataSet latestDataSet = newDataSet;
                if (serviceDeliveryView.lastNewDataSet != null) {
                    latestDataSet = serviceDeliveryView.lastNewDataSet;
                }
                LayoutStyle latestLayoutStyle = getLayoutStyle(latestDataSet);
                if (latestLayoutStyle != newLayoutStyle) {
                    Log.i(TAG, "onLayoutStyleChanged: skip stale deferred layout, expected:"
                            + newLayoutStyle + " latest:" + latestLayoutStyle + layoutHost.getCardInfo());
                    return;
                }

                onLayoutStyleChangedInternal(lastDataSet, latestDataSet, newLayoutStyle);
            });
        } else {
            onLayoutStyleChangedInternal(lastDataSet, newDataSet, newLayoutStyle);
        }
    }

    /**
     * Clearing deliveryContainer outside DELIVERY makes updateViewSize and
     * startDeliveryLayoutAppearAnimation skip it. Data is pushed into the new grid only after it
     * exists. Only the DEFAULT grid fades in here; the delivery appear animation starts
     * separately.
     */
    private void onLayoutStyleChangedInternal(DataSet lastDataSet, DataSet newDataSet, LayoutStyle layoutStyle) {
        Log.i(TAG, "onLayoutStyleChangedInternal:" + layoutStyle);
        initializeAppGrid(layoutStyle);
        if (layoutStyle == LayoutStyle.DELIVERY) {
            initializeDeliveryContainer();
        } else {
            deliveryContainer = null;
        }

        updateWhenDataSetChanged(lastDataSet, newDataSet);

        if (layoutStyle == LayoutStyle.DEFAULT) {
            ServiceDeliveryLayoutAnimation.startDefaultLayoutAppearAnimation(layoutHost.getCardInfo(), appGrid);
        }
    }


    @Override
    public void startDeliveryLayoutAppearAnimation() {
        Log.i(TAG, "startDeliveryLayoutAppearAnimation");
        // Returns early when the DEFAULT style or a deferred build has left no container.
        if (deliveryContainer == null) {
            Log.w(TAG, "startDeliveryLayoutAppearAnimation: deliveryContainer == null");
            return;
        }
            
        ServiceDeliveryLayoutAnimation.startDeliveryLayoutAppearAnimation(layoutHost.getCardInfo(), deliveryContainer.getCarousel(), deliveryContainer.getIndicator(), appGrid);
    }

    @Override
    public void updateServiceDeliveryBackground() {
        //do nothing
    }

    @Override
    public void updateViewSize() {
        super.updateViewSize();
        Log.i("MediumServiceDeliveryLayout", "MediumServiceDeliveryLayout:updateViewSize: is delivery : " + (layoutStyle == LayoutStyle.DELIVERY) +
                " is deliveryContainer not null : " + (deliveryContainer != null) + "appGrid is not null : " + (appGrid != null) + layoutHost.getCardInfo());

        // Reuses the FrameLayout params given by ServiceDeliveryContainerFactory and overwrites
        // size, gravity and the shared top/left carousel margin.
        if (layoutStyle == LayoutStyle.DELIVERY && deliveryContainer != null) {
            int containerWidth = getUiAdapter().getContainerWidth();
            int containerHeight = getUiAdapter().getContainerHeight();

            FrameLayout.LayoutParams carouselLayoutParams = (FrameLayout.LayoutParams) deliveryContainer.getLayoutParams();
            carouselLayoutParams.width = containerWidth;
            carouselLayoutParams.height = containerHeight;
            carouselLayoutParams.topMargin = carouselLayoutParams.leftMargin = getUiAdapter().getCarouselMargin();
            carouselLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            deliveryContainer.setLayoutParams(carouselLayoutParams);

            deliveryContainer.updateViewSize();
        }
        // Grid sizing is posted, so it runs on a later message-loop pass rather than inside this
        // call.
        post(this::updateAppGridSize);

    }

    @Override
    public void updateWhenDataSetChanged(@Nullable DataSet lastDataSet, DataSet newDataSet) {
        super.updateWhenDataSetChanged(lastDataSet, newDataSet);
        // update appGrid
        if (appGrid == null) {
            Log.w(TAG, "updateWhenDataSetChanged: appGrid == null, wait layout initialization " + layoutHost.getCardInfo());
        } else {
            appGrid.onDataSetChanged(newDataSet.appItemDataSet, false);
        }
    }

    @Override
    public void updateWhenDataSetNotChange(DataSet newDataSet) {
        super.updateWhenDataSetNotChange(newDataSet);
    }

    @Override
    public MediumServiceDeliveryUIAdapter getUiAdapter() {
        // Unchecked cast that relies on the constructor having stored a
        // MediumServiceDeliveryUIAdapter.
        return (MediumServiceDeliveryUIAdapter) uiAdapter;
    }

}
