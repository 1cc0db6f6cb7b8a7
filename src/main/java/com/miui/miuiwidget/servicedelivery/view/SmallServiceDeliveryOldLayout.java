/*
 * A small service-delivery layout that shows one of two children: an app grid for the DEFAULT
 * style, or a delivery container for DELIVERY. On a style change it first captures the current
 * children. It then animates the outgoing child away and removes it in a finish callback. After
 * that it builds the incoming child, refreshes the data, and animates the grid in when the new
 * style is DEFAULT. updateViewSize sizes the delivery container from the UI adapter's dimensions
 * and then updates the grid size.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.core.os.UserManagerCompat;

import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.utils.SmallServiceDeliveryOldUIAdapter;

public class SmallServiceDeliveryOldLayout extends AbsSmallServiceDeliveryLayout {

    private static final String TAG = "SmallServiceDeliveryOldLayout";

    public SmallServiceDeliveryOldLayout(Context context, boolean shouldFilter) {
        super(context, shouldFilter);
        // The adapter is assigned after the parent constructor, so anything the parent constructor
        // does can't see it yet.
        uiAdapter = new SmallServiceDeliveryOldUIAdapter();
    }

    /**
     * The field for the unused style is nulled, so later sizing and data updates only touch the
     * new child. The app grid is created only once the user is unlocked; until then it stays null.
     */
    private void onLayoutStyleChangedInternal(DataSet oldDataSet, DataSet dataSet, LayoutStyle layoutStyle) {
        if (layoutStyle == LayoutStyle.DELIVERY) {
            appGrid = null;
            initializeDeliveryContainer();
        } else {
            deliveryContainer = null;
            if (UserManagerCompat.isUserUnlocked(getContext())){
                Log.i(TAG, "onLayoutStyleChanged: isUserUnlocked initializeWidgetContainer");
                initializeAppGrid();
            }
            Log.i(TAG, "onLayoutStyleChanged: isUserUnlocked false wait unlocked broadcast");
        }
        // The data refresh runs after the new child is built, so it lands in the view that will be
        // shown.
        updateWhenDataSetChanged(oldDataSet, dataSet);
        if (layoutStyle == LayoutStyle.DEFAULT) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3AppearAnimation(layoutHost.getCardInfo(), appGrid);
        }
    }

    @Override
    public void onLayoutStyleChanged(DataSet oldDataSet, DataSet dataSet, LayoutStyle from, LayoutStyle layoutStyle) {
        // The current children are held in locals before onLayoutStyleChangedInternal replaces the
        // fields. This way the finish callback removes the views that were showing, not the new
        // ones.
        ServiceDeliveryContainer deliveryContainer = this.deliveryContainer;
        AppGrid appGrid = this.appGrid;

        // The new style is stored first, so updateViewSize, whether it runs now or inside the
        // finish callback, sizes for the new style.
        this.layoutStyle = layoutStyle;
        Runnable finishRunnable = () -> {
            if (from == LayoutStyle.DEFAULT) {
                removeView(appGrid);
            } else {
                deliveryContainer.removeAllWidgets();
                removeView(deliveryContainer);
            }
            updateViewSize();
        };
        // If the outgoing child is missing, or the old style is neither DEFAULT nor DELIVERY,
        // nothing is animated or removed and sizing runs at once.
        if (from == LayoutStyle.DEFAULT && appGrid != null) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3DisappearAnimation(layoutHost.getCardInfo(), appGrid,
                    finishRunnable);
        } else if (from == LayoutStyle.DELIVERY && deliveryContainer != null) {
            // At this point the field still holds the outgoing container, which is the same object
            // as the local copy.
            ServiceDeliveryLayoutAnimation.startDeliveryLayoutDisappearAnimation(layoutHost.getCardInfo(),
                    this.deliveryContainer.getCarousel(),
                    this.deliveryContainer.getIndicator(), null, finishRunnable);
        } else {
            updateViewSize();
        }
        onLayoutStyleChangedInternal(oldDataSet, dataSet, layoutStyle);
    }

    @Override
    public void updateServiceDeliveryBackground() {

    }

    @Override
    public void updateViewSize() {
        super.updateViewSize();
        Log.i(TAG, "SmallServiceDeliveryLayout:updateViewSize: is delivery : " + (this.layoutStyle == LayoutStyle.DELIVERY)
                + " is deliveryContainer not null : " + (deliveryContainer != null));
        // The container is resized only in the DELIVERY style and only when it exists. It takes
        // the adapter's width and height, is left-aligned and vertically centred, and uses the
        // adapter's padding as its left margin.
        if (this.layoutStyle == LayoutStyle.DELIVERY){
            if (deliveryContainer != null) {
                int containerWidth = getUiAdapter().getContainerWidth();
                int containerHeight = getUiAdapter().getContainerHeight();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(containerWidth, containerHeight);
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                layoutParams.leftMargin = getUiAdapter().getPadding();
                deliveryContainer.setLayoutParams(layoutParams);
                deliveryContainer.updateViewSize();
            }
        }
        // The grid sizing runs in every style, after any container sizing.
        updateGridViewSize();
    }

}
