/*
 * Small service-delivery card that shows either an app grid (DEFAULT style) or a delivery
 * container (DELIVERY style) and swaps between them. On a style change it fades out the outgoing
 * child and removes it once the animation ends. It then builds the new child, binds the new data
 * set, and for DEFAULT plays the grid's appear animation. The fields appGrid, deliveryContainer,
 * layoutStyle and setViewBlur are shared by sizing, blur and data-binding. Host blur is enabled
 * only when blur is allowed and the style is not DELIVERY.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.appitem.AppGridFactory;
import com.miui.miuiwidget.servicedelivery.model.AppItemDataSet;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.utils.SmallServiceDeliveryUIAdapter;

import java.util.Collections;

public class SmallServiceDeliveryLayout extends ServiceDeliveryLayout {

    private static final String TAG = "SmallServiceDeliveryLayout";
    public static final int DEFAULT_ROW_COL_COUNT = 2;
    // AppGrid 可视化默认为 2 x 2
    private AppGrid appGrid;

    /**
     * Fades the container's indicator; it is handed to the container on creation and cancelled
     * before the container's own disappear animation. The null check covers the case where the
     * container field was already cleared by a switch to DEFAULT.
     */
    private Runnable indicatorDisappearAnimation = () -> {
        if (null == deliveryContainer) {
            return;
        }
        ServiceDeliveryLayoutAnimation.startIndicatorDisappearAnimationNormal(deliveryContainer.getIndicator());
    };

    public SmallServiceDeliveryLayout(Context context, boolean viewBlur) {
        super(context, viewBlur);
        // Replaces the adapter set by the superclass; getUiAdapter casts to
        // SmallServiceDeliveryUIAdapter, so this field must keep that type.
        uiAdapter = new SmallServiceDeliveryUIAdapter();
    }

    @Override
    public DataSet defaultDataSet() {
        // Fallback data: an empty app list stamped with the current elapsed realtime.
        DataSet set = new DataSet();

        set.appItemDataSet = new AppItemDataSet();

        set.timestamp = SystemClock.elapsedRealtime();

        set.appItemDataSet.appList = Collections.emptyList();

        return set;
    }

    @Override
    public void onBlurSupportChanged(boolean supportBlurForView) {
        // The flag is stored first because both the background colour and the host blur below read
        // it.
        setViewBlur = supportBlurForView;
        initBackgroundColor();
        setOrClearBlur();
    }

    /** Without a container the card shows its own background: blur or the resource colour. */
    @Override
    public void updateServiceDeliveryBackground() {
        initBackgroundColor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        updateViewSize();
    }

    @Override
    public void onLayoutStyleChanged(DataSet old, DataSet now, LayoutStyle whatWillBeStyle, LayoutStyle whatStyle) {
        // Captured into locals because the after-animation callback runs later, after the switch
        // below has already reassigned or nulled the fields.
        final ServiceDeliveryContainer container = deliveryContainer;
        final AppGrid grid = appGrid;

        layoutStyle = whatStyle;

        // Runs after layoutStyle is updated, so blur follows the new style.
        setOrClearBlur();

        Runnable afterAnimation = () -> {
            // Going by this callback, whatWillBeStyle names the child being torn down: DEFAULT
            // drops the grid, anything else empties and drops the container. The size is updated
            // once the view is gone.
            if (whatWillBeStyle == LayoutStyle.DEFAULT) {
                // 服务投放归位
                removeView(grid);
            } else {
                // P1 - 容器里的卡片需要移除
                container.removeAllWidgets();
                // P2 - 移除容器自身
                removeView(container);
            }
            updateViewSize();
        };
        if (whatWillBeStyle == LayoutStyle.DEFAULT && appGrid != null) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3DisappearAnimation(layoutHost.getCardInfo(), appGrid, afterAnimation);
        } else if (whatWillBeStyle == LayoutStyle.DELIVERY && deliveryContainer != null) {
            removeCallbacks(indicatorDisappearAnimation);
            ServiceDeliveryLayoutAnimation.startDeliveryLayoutDisappearAnimation(layoutHost.getCardInfo(),
                    deliveryContainer.getCarousel(),
                    deliveryContainer.getIndicator(),
                    null,
                    afterAnimation);
        } else {
            // No child to animate out, so sizing is refreshed at once.
            updateViewSize();
        }

        onLayoutStyleChangedInternal(old, now, whatStyle);
    }

    private void onLayoutStyleChangedInternal(DataSet old, DataSet now, LayoutStyle style) {
        if (style == LayoutStyle.DELIVERY) {
            // Nulling the field stops updateViewSize from re-laying out the outgoing grid while it
            // is still attached and fading.
            appGrid = null;
            initializeDeliveryContainer(indicatorDisappearAnimation);
        } else {
            deliveryContainer = null;
            initializeAppGrid();
        }
        updateWhenDataSetChanged(old, now);
        // The appear animation starts only after the new grid has received the app list.
        if (style == LayoutStyle.DEFAULT) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3AppearAnimation(layoutHost.getCardInfo(), appGrid);
        }
    }

    @Override
    public void updateWhenDataSetChanged(DataSet old, DataSet now) {
        super.updateWhenDataSetChanged(old, now);

        // In any non-delivery style the grid was created by initializeAppGrid, so it is non-null
        // when the list is rebound.
        if (layoutStyle != LayoutStyle.DELIVERY) {
            appGrid.onDataSetChanged(now.appItemDataSet, true);
        }
    }

    @Override
    public void updateViewSize() {
        super.updateViewSize();

        Log.d(TAG, "SmallServiceDeliveryLayout:updateViewSize: is delivery : " + (layoutStyle == LayoutStyle.DELIVERY)
            + " is deliveryContainer not null : " + (deliveryContainer != null));
        // The container takes the adapter's fixed width and height, pinned to the left edge and
        // centred vertically.
        if (layoutStyle == LayoutStyle.DELIVERY && deliveryContainer != null) {
            int width = getUiAdapter().getContainerWidth();
            int height = getUiAdapter().getContainerHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            deliveryContainer.setLayoutParams(lp);
            deliveryContainer.updateViewSize();
        }

        Log.d(TAG, "updateViewSize: appGrid is not null : " + (appGrid != null));
        if (appGrid != null) {
            // The grid fills the card minus the adapter padding on every side. Item spacing is
            // then applied separately for the horizontal and vertical directions.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            int padding = getUiAdapter().getPadding();
            lp.setMargins(padding, padding, padding, padding);
            appGrid.setLayoutParams(lp);
            int spacingH = getUiAdapter().getGridItemPaddingH();
            int spacingV = getUiAdapter().getGridItemPaddingV();
            Log.d(TAG, "MediumServiceDeliveryLayout:updateViewSize: spacingH = " + spacingH + " spacingV = " + spacingV);
            appGrid.updateItemSpacing(spacingH, spacingV);
        }
    }

    private void initializeAppGrid() {
        AppGridFactory factory = new AppGridFactory();
        AppGrid grid = factory.createSmall(getContext(), layoutHost, tracker, backgroundExecutor);
        // The cast assumes the factory attached FrameLayout params; only the margins are changed
        // before the grid is added.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) grid.getLayoutParams();
        int padding = getUiAdapter().getPadding();
        lp.setMargins(padding, padding, padding, padding);
        grid.setLayoutParams(lp);
        Log.i(TAG, "initializeAppGrid:" + layoutHost.getCardInfo());
        addView(grid);
        appGrid = grid;
    }

    @Override
    public SmallServiceDeliveryUIAdapter getUiAdapter() {
        return (SmallServiceDeliveryUIAdapter) uiAdapter;
    }

    private void setOrClearBlur() {
        // For example, blur allowed with DELIVERY style passes false, so blur is cleared.
        layoutHost.setOrClearBlur(setViewBlur && layoutStyle != LayoutStyle.DELIVERY);
    }
}
