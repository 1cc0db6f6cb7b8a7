/*
 * A FrameLayout that holds at most one service-delivery widget view, along with that view's item
 * and data, and passes visibility, size and session calls on to it. setWidgetView replaces the
 * view, destroying the old one unless it is the same object, then lays out the new view, pushes
 * its data and adds it. destroyWidgetView tears everything down. takeWidgetViewForReuse detaches
 * the view without destroying it and hands it back. detachWidgetViewForReuse only removes the
 * child and keeps the references. When scaling is on, the outline clips the child to a rounded
 * square.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView;
import com.miui.miuiwidget.servicedelivery.model.WidgetItem;
import com.miui.miuiwidget.servicedelivery.utils.ServiceDeliveryUIAdapter;
import com.miui.personalassistant.utils.ClipShaderCompat;

public class WidgetContainer extends FrameLayout implements IServiceDeliveryWidgetView {

    private static final String TAG = "ServiceDelivery:WidgetContainer";

    /**
     * The adapter supplies the total and carousel sizes used to compute the scale.
     */
    private final ServiceDeliveryUIAdapter uiAdapter;

    /**
     * setWidgetView sets the view, item and data together, and destroyWidgetView and
     * takeWidgetViewForReuse clear them together. resetData replaces the item and data but keeps
     * the view.
     */
    private @Nullable
    WidgetItem widgetItem = null;
    private IServiceDeliveryWidgetView.Data widgetData = null;

    private @Nullable
    IServiceDeliveryWidgetView widgetView;

    /**
     * This flag is remembered from the last setWidgetView call and is read when laying out the
     * widget view.
     */
    private boolean shouldScale = false;

    public WidgetContainer(@NonNull Context context, ServiceDeliveryUIAdapter uiAdapter) {
        super(context);
        this.uiAdapter = uiAdapter;
        // Children are clipped to the outline; updateWidgetViewLayout picks the outline provider.
        setClipToOutline(true);
        ClipShaderCompat.setOutlineClipShaderMergeLevel(3, this);
    }

    /**
     * With no old view, or with the same view passed again, the children are only removed, with no
     * destroy callbacks, so re-setting the same view keeps it alive. Otherwise the old view gets
     * onInvisible and then onWidgetDestroy, and a host view is also given null content.
     */
    private void destroyCurrentWidgetViewIfNeeded(View newView) {
        IServiceDeliveryWidgetView oldView = widgetView;
        if (oldView == null || oldView == newView) {
            removeAllViews();
            return;
        }
        removeAllViews();

        Log.i(TAG, "destroyWidgetView: " + oldView.getProviderName());
        oldView.onInvisible();
        oldView.onWidgetDestroy();
        if (oldView instanceof AppWidgetHostView) {
            AppWidgetHostView appWidgetHostView = (AppWidgetHostView) oldView;
            appWidgetHostView.updateAppWidget(null);
        }
    }

    public void destroyWidgetView() {
        // Passing null means any existing view is destroyed, because it can never be the same
        // object.
        destroyCurrentWidgetViewIfNeeded(null);
        widgetView = null;
        widgetItem = null;
        widgetData = null;
    }

    /**
     * The child is removed but the view, item and data are kept, so forwarded calls still reach
     * the detached view.
     */
    public void detachWidgetViewForReuse() {
        removeAllViews();
    }

    public IServiceDeliveryWidgetView.Data getWidgetData() {
        return widgetData;
    }

    public WidgetItem getWidgetItem() {
        return widgetItem;
    }

    public IServiceDeliveryWidgetView getWidgetView() {
        return widgetView;
    }

    @Override
    public void onInvisible() {
        if (widgetView != null) {
            if (widgetItem != null) {
                Log.d(TAG, "onInvisible :" + widgetItem.widgetId + " implUniqueCode:" + widgetItem.implUniqueCode);
            }
            widgetView.onInvisible();
        }
    }

    @Override
    public void onSizeChanged() {
        if (widgetView != null) {
            widgetView.onSizeChanged();
        }
    }

    @Override
    public void onVisible() {
        if (widgetView != null) {
            if (widgetItem != null) {
                Log.d(TAG, "onVisible widgetId:" + widgetItem.widgetId + " implUniqueCode:" + widgetItem.implUniqueCode);
            }
            widgetView.onVisible();
        }
    }

    /**
     * widgetItem must be non-null, because its widgetId is read for the log. The session
     * visibility is reset before the new data is pushed.
     */
    public void resetData(WidgetItem widgetItem, IServiceDeliveryWidgetView.Data data) {
        this.widgetItem = widgetItem;
        this.widgetData = data;
        Log.i(
                TAG,
                "resetData, providerName: "
                        + (this.widgetView == null ? "null" : this.widgetView.getProviderName())
                        + ", widgetId: "
                        + widgetItem.widgetId
        );
        resetVisibleInSession();
        setDeliveryWidgetData(data);
    }

    @Override
    public void resetVisibleInSession() {
        if (widgetView != null) {
            widgetView.resetVisibleInSession();
        }
    }

    public void setDeliveryWidgetData(IServiceDeliveryWidgetView.Data data) {
        if (null != data){
            // When data is non-null, widgetItem must already be set, because its id is read here.
            Log.i(TAG, "setDeliveryWidgetData instanceId:" + data.instanceId + "widgetItem id" + widgetItem.widgetId + "widget id:" +data.parentWidgetId);
        }else{
            Log.e(TAG, "setDeliveryWidgetData widget data == null:");
        }

        // Data, null included, is pushed only when the current widget view is a View; otherwise
        // nothing is pushed.
        if(widgetView instanceof View) {
            IServiceDeliveryWidgetView.setDeliveryWidgetData((View) widgetView,data);
        }else{
            Log.i(TAG, "widgetView not IServiceDeliveryWidgetView ");
        }
    }

    public void setWidgetView(View widgetView, WidgetItem widgetItem, IServiceDeliveryWidgetView.Data widgetData) {
        // This overload always turns scaling on.
        setWidgetView(widgetView, widgetItem, widgetData, true);
    }

    /**
     * Unlike destroyWidgetView, this sends no destroy callbacks. The caller owns the returned
     * view, which is null when there is none.
     */
    public View takeWidgetViewForReuse() {
        IServiceDeliveryWidgetView oldWidgetView = widgetView;
        View view = oldWidgetView instanceof View ? (View) oldWidgetView : null;
        removeAllViews();
        widgetView = null;
        widgetItem = null;
        widgetData = null;
        return view;
    }

    public void updateWidgetViewLayout(View widgetView) {
        Log.d(TAG, "WidgetContainer:updateWidgetViewLayout: shouldScale = " + shouldScale);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Example: with totals of 400 by 300, size is 300. If the adapter's carousel size works
        // out to 240, the scale is 0.8, so the view is laid out at 300 by 300, scaled to 240, and
        // clipped to a 240 by 240 rounded outline. The scale is capped at 1, so the view is never
        // enlarged.
        if (shouldScale) {
            Resources resources = getResources();

            // The adapter's totals are used when positive; otherwise a dimension resource stands
            // in for each.
            int totalWidth = uiAdapter.totalWidth > 0 ? uiAdapter.totalWidth :
                    resources.getDimensionPixelSize(R.dimen.delivery_widget_size);
            int totalHeight = uiAdapter.totalHeight > 0 ? uiAdapter.totalHeight :
                    resources.getDimensionPixelSize(R.dimen.delivery_widget_size);
            int size = Math.min(totalWidth, totalHeight);
            int carouselSize = Math.min(uiAdapter.getServiceDeliveryWidth(totalWidth),
                    uiAdapter.getServiceDeliveryHeight(totalHeight));
            float scale = Math.min(carouselSize * 1.0f / (size * 1.0f), 1f);
            Log.d(TAG, "WidgetContainer:updateWidgetViewLayout:size = " + size +
                    "  carouselSize = " + carouselSize + "scale = " + scale);
            layoutParams.width = size;
            layoutParams.height = size;

            // With the pivot at the top-left, the view shrinks toward the origin, which matches
            // the outline drawn from (0,0).
            widgetView.setPivotX(0);
            widgetView.setPivotY(0);
            widgetView.setScaleX(scale);
            widgetView.setScaleY(scale);

            int outLineSize = (int) (size * scale);

            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, outLineSize, outLineSize),
                            resources.getDimension(R.dimen.delivery_widget_radius));
                    // With alpha 0 the outline casts no visible shadow, but it still clips.
                    outline.setAlpha(0f);
                }
            });
        } else {
            widgetView.setScaleX(1f);
            widgetView.setScaleY(1f);
            // Unscaled views are reset to scale 1 and clipped to the background's outline.
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        }
        widgetView.setLayoutParams(layoutParams);
    }

    public void setWidgetView(View widgetView, WidgetItem widgetItem, IServiceDeliveryWidgetView.Data data, boolean shouldScale) {
        // A view that doesn't implement the interface is ignored, and the current view, item and
        // data stay as they were.
        if (!(widgetView instanceof IServiceDeliveryWidgetView)) {
            Log.w(TAG, "view is not a IDeliveryServiceWidgetView");
            return;
        }

        if (this.widgetItem != null) {
            Log.i(TAG, "setWidgetView removeView: "
                    + (this.widgetView == null ? "null" : this.widgetView.getProviderName())
                    + "-" + this.widgetItem.widgetId);
        }
        // The old view is handled before the fields change. Passing the new view skips destruction
        // when it is the same object.
        destroyCurrentWidgetViewIfNeeded(widgetView);
        this.shouldScale = shouldScale;
        this.widgetItem = widgetItem;
        this.widgetData = data;
        // Layout params and scale are applied before the view is added, so it is first laid out at
        // its final size.
        updateWidgetViewLayout(widgetView);
        this.widgetView = (IServiceDeliveryWidgetView) widgetView;
        IServiceDeliveryWidgetView.setDeliveryWidgetData(widgetView, data);
        if (widgetItem != null && data != null) {
            Log.i(TAG, "setWidgetView widgetId " + widgetItem.widgetId + " instanceId " + data.instanceId);
        }
        addView(widgetView);
    }
}
