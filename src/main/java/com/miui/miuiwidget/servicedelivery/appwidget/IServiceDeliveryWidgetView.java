/*
 * Defines the widget-view contract for service delivery, plus static helpers that keep per-view
 * delivery data in a view tag. setDeliveryWidgetData stores a Data record under one fixed tag id,
 * and getDeliveryWidgetData, getId, getIntentExtra and isInsideServiceDelivery all read it back
 * from that tag. A view counts as delivered only once it has been tagged with non-null data. The
 * default lifecycle hooks do nothing, so implementers override only the events they handle.
 */
package com.miui.miuiwidget.servicedelivery.appwidget;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.miui.miuiwidget.R;
import com.miui.miuiwidget.servicedelivery.animation.AnimationLogger;
import com.miui.miuiwidget.servicedelivery.view.AbsSmallServiceDeliveryLayout;

public interface IServiceDeliveryWidgetView extends WidgetViewLifecycle {
    String TAG = "IDeliveryServiceWidgetView";

    String MIUI_DELIVERY_EXTRA_WIDGET_ID = "miuiDeliveryWidgetId";
    String MIUI_DELIVERY_EXTRA_INTENT_OPTION = "miuiDeliveryIntentExtraOption";

    class Data {
        public final int parentWidgetId;
        public final String instanceId;
        public final String intentExtra;

        public Data(int parentWidgetId, String instanceId, String intentExtra) {
            this.parentWidgetId = parentWidgetId;
            this.instanceId = instanceId;
            this.intentExtra = intentExtra;
        }
    }

    /**
     * 返回该视图的瞬时ID
     */
    static String getId(View view) {
        Data delivery = getDeliveryWidgetData(view);
        if (delivery == null) {
            Log.i(TAG, "data is null");
            // Missing data gives an empty id here, while getIntentExtra gives null in the same
            // case.
            return "";
        }
        return delivery.instanceId;
    }

    static String getIntentExtra(View view) {
        Data delivery = getDeliveryWidgetData(view);
        if (delivery == null) {
            Log.i(TAG, "data is null");
            return null;
        }
        return delivery.intentExtra;
    }

    /**
     * 返回该视图是否属于卡片服务投递视图
     */
    static boolean isInsideServiceDelivery(View view) {
        return getDeliveryWidgetData(view) != null;
    }

    /**
     * Only ancestors are checked, never the view itself, and a view with no parent returns false.
     */
    static boolean isInsideSmallServiceDelivery(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof AbsSmallServiceDeliveryLayout) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    static void setDeliveryWidgetData(View view, Data data) {
        if (data != null) {
            AnimationLogger.appendAndLog(new StringBuilder("setDeliveryWidgetData ").append(data.parentWidgetId).append("instant id:"), data.instanceId, TAG);
        } else {
            Log.i(TAG, "setDeliveryWidgetData data == null");
        }
        // Passing null clears the tag, after which isInsideServiceDelivery reports false for this
        // view.
        view.setTag(R.id.delivery_widget_view_data_tag, data);
    }

    default String getProviderName() {
        return this.getClass().getSimpleName();
    }

    static Data getDeliveryWidgetData(View view) {
        // The cast throws ClassCastException if other code stores a non-Data object under this tag
        // id.
        return (Data) view.getTag(R.id.delivery_widget_view_data_tag);
    }

    default void resetVisibleInSession() {
    }

    default void onVisible() {}

    default void onInvisible() {}

    default void onSizeChanged() {}
}
