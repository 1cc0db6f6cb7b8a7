/*
 * Small service-delivery layout that switches between a delivery container and an app grid as its
 * LayoutStyle changes. onLayoutStyleChanged stores the new style and updates blur. It then plays
 * the disappear animation of the outgoing view and passes it a cleanup runnable that removes that
 * view and resizes. Right after that, it builds the incoming view and refreshes data through
 * onLayoutStyleChangedInternal. Blur is requested only outside DELIVERY style. updateViewSize
 * sizes the delivery container from the UI adapter only while the style is DELIVERY and the
 * container exists.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.content.Context;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.miui.launcher.overlay.server.pane.DebugLogUtils;
import com.miui.maml.component.DispatchRunnable;
import com.miui.miuiwidget.servicedelivery.appitem.AppGrid;
import com.miui.miuiwidget.servicedelivery.model.DataSet;
import com.miui.miuiwidget.servicedelivery.utils.SmallServiceDeliveryNewUIAdapter;
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout.LayoutStyle;

public class SmallServiceDeliveryNewLayout extends AbsSmallServiceDeliveryLayout {
    private static final String TAG = "SmallServiceDeliveryNewLayout";
    /**
     * Kind 1 of DispatchRunnable bound to this layout. It is handed to
     * initializeDeliveryContainer, and any pending run is removed from the view's callbacks before
     * the delivery disappear animation starts.
     */
    private Runnable indicatorDisappearAnimation = new DispatchRunnable(this, 1);

    /**
     * Static entry point to the private indicator animation, so it can be triggered from outside
     * the class.
     */
    public static void runIndicatorDisappearAnimation(SmallServiceDeliveryNewLayout smallServiceDeliveryNewLayout) {
        smallServiceDeliveryNewLayout.startIndicatorDisappearAnimation();
    }

    /**
     * The new-UI adapter set here supplies the container width and height used by updateViewSize.
     */
    public SmallServiceDeliveryNewLayout(Context context, boolean isSmallWidgetSize) {
        super(context, isSmallWidgetSize);
        uiAdapter = new SmallServiceDeliveryNewUIAdapter();
    }

    private void startIndicatorDisappearAnimation() {
        ServiceDeliveryContainer container = this.deliveryContainer;
        // Returns without animating when no delivery container exists, for example after a switch
        // away from DELIVERY has nulled the field.
        if (container == null) {
            return;
        }
        ServiceDeliveryLayoutAnimation.startIndicatorDisappearAnimationNormal(container.getIndicator());
    }

    /**
     * Only the field of the incoming style stays set. The outgoing view survives only in the
     * locals captured by the cleanup runnable in onLayoutStyleChanged.
     */
    private void onLayoutStyleChangedInternal(DataSet lastDataSet, DataSet dataSet, LayoutStyle layoutStyle) {
        if (layoutStyle == LayoutStyle.DELIVERY) {
            this.appGrid = null;
            initializeDeliveryContainer(this.indicatorDisappearAnimation);
        } else {
            this.deliveryContainer = null;
            initializeAppGrid();
        }
        updateWhenDataSetChanged(lastDataSet, dataSet);
        // The grid appear animation plays only for DEFAULT. Other non-DELIVERY styles get a grid
        // without it.
        if (layoutStyle == LayoutStyle.DEFAULT) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3AppearAnimation(this.layoutHost.getCardInfo(), this.appGrid);
        }
    }

    private void setOrClearBlur() {
        // Blur is set only when setViewBlur is true and the style is not DELIVERY, which matches
        // needBlur.
        this.layoutHost.setOrClearBlur(this.setViewBlur && this.layoutStyle != LayoutStyle.DELIVERY);
    }

    @Override
    public boolean needBlur() {
        return this.layoutStyle != LayoutStyle.DELIVERY;
    }

    @Override
    public void onLayoutStyleChanged(DataSet lastDataSet, DataSet dataSet, LayoutStyle lastLayoutStyle, LayoutStyle layoutStyle) {
        // The old views are captured before onLayoutStyleChangedInternal nulls or replaces the
        // fields, so the deferred cleanup removes the outgoing views and not the new ones.
        final ServiceDeliveryContainer container = this.deliveryContainer;
        final AppGrid appGrid = this.appGrid;
        // The style is stored first so that setOrClearBlur and any later updateViewSize see the
        // new style.
        this.layoutStyle = layoutStyle;
        setOrClearBlur();
        Runnable updateFunc = new Runnable() {
            @Override
            public void run() {
                // This only runs as an animation end callback. After DEFAULT it removes the old
                // grid. Otherwise the last style was DELIVERY with a non-null container, which is
                // emptied of widgets and then removed.
                if (lastLayoutStyle == LayoutStyle.DEFAULT) {
                    SmallServiceDeliveryNewLayout.this.removeView(appGrid);
                } else {
                    container.removeAllWidgets();
                    SmallServiceDeliveryNewLayout.this.removeView(container);
                }
                SmallServiceDeliveryNewLayout.this.updateViewSize();
                if (layoutStyle == LayoutStyle.DELIVERY) {
                    SmallServiceDeliveryNewLayout.this.setParentBlur(false);
                }
            }
        };
        if (lastLayoutStyle == LayoutStyle.DEFAULT && this.appGrid != null) {
            ServiceDeliveryLayoutAnimation.startAppGrid3x3DisappearAnimation(this.layoutHost.getCardInfo(), this.appGrid, updateFunc);
        } else if (lastLayoutStyle == LayoutStyle.DELIVERY && this.deliveryContainer != null) {
            // Parent blur is turned back on while the delivery view animates out. The cleanup
            // turns it off again only if the new style is DELIVERY.
            setParentBlur(true);
            removeCallbacks(this.indicatorDisappearAnimation);
            ServiceDeliveryLayoutAnimation.startDeliveryLayoutDisappearAnimation(this.layoutHost.getCardInfo(), this.deliveryContainer.getCarousel(), this.deliveryContainer.getIndicator(), null, updateFunc);
        } else {
            // There is no outgoing view to animate, so sizes are refreshed at once and no cleanup
            // runs.
            updateViewSize();
        }
        // This runs immediately, not after the animation, so the new view is built while the old
        // one is still animating out.
        onLayoutStyleChangedInternal(lastDataSet, dataSet, layoutStyle);
    }

    public void setParentBlur(boolean isBlur) {
        // Nothing happens when the parent is not a BlurContainer, including when the view has no
        // parent yet.
        ViewParent parent = getParent();
        if (parent instanceof BlurContainer) {
            ((BlurContainer) parent).setContainerBlur(isBlur);
        }
    }

    @Override
    public void updateServiceDeliveryBackground() {
        ViewParent parent = getParent();
        if (parent instanceof BlurContainer) {
            ((BlurContainer) parent).updateBlur();
        }
    }

    @Override
    public void updateViewSize() {
        super.updateViewSize();
        StringBuilder sb = new StringBuilder();
        sb.append("SmallServiceDeliveryLayout:updateViewSize: is delivery : ");
        // This flag ends up true only when deliveryContainer is non-null, and it is used only for
        // the log line.
        boolean isDeliveryStyle = true;
        sb.append(this.layoutStyle == LayoutStyle.DELIVERY);
        sb.append(" is deliveryContainer not null : ");
        if (this.deliveryContainer == null) {
            isDeliveryStyle = false;
        }
        DebugLogUtils.appendBooleanAndLog(sb, TAG, isDeliveryStyle);
        // This is true only for DELIVERY style with a non-null container.
        if (!(this.layoutStyle != LayoutStyle.DELIVERY || this.deliveryContainer == null)) {
            int size = getUiAdapter().getContainerWidth();
            int containerHeight = getUiAdapter().getContainerHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, containerHeight);
            // Gravity 19 is Gravity.LEFT (3) combined with Gravity.CENTER_VERTICAL (16), which
            // centers the container vertically at the left edge.
            params.gravity = 19;
            this.deliveryContainer.setLayoutParams(params);
            this.deliveryContainer.updateViewSize();
        }
        // Grid sizing runs in every style, after the container branch.
        updateGridViewSize();
    }
}
