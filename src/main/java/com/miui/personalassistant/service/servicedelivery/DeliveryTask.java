/*
 * Runnable carrying one of three actions selected by a type code: deleting widget id records from
 * a list, widening a host view's touch area to its full bounds, or handling a NumberPickerPanel
 * confirmation. The class that target must have depends on type.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.graphics.Rect;
import android.util.Log;
import android.view.TouchDelegate;

import com.miui.miuiwidget.servicedelivery.database.WidgetIdRecordRepository;
import com.miui.personalassistant.PAApplication;

import java.util.Iterator;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;

import miuix.appcompat.app.NumberPickerPanel;

import touch.TouchAreaExpander;

public final class DeliveryTask implements Runnable {

    public final int type;
    public final Object target;

    public DeliveryTask(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0: {
                // 逐个删除 widget 记录，删除失败只记录日志
                WidgetIdRecordRepository instance = WidgetIdRecordRepository.getInstance(PAApplication.instance);
                // Elements must be Numbers and are read with intValue; any other element throws
                // ClassCastException.
                Iterator iterator = ((List) target).iterator();
                while (iterator.hasNext()) {
                    int widgetId = ((Number) iterator.next()).intValue();
                    Object result;
                    // Each deletion is wrapped in a Kotlin Result, so a throwing deleteRecord
                    // becomes a failure value instead of ending the loop, and later ids are still
                    // attempted.
                    try {
                        result = Result.constructor_impl(instance.deleteRecord(widgetId));
                    } catch (Throwable th) {
                        result = Result.constructor_impl(ResultKt.createFailure(th));
                    }
                    Throwable error = Result.exceptionOrNull_impl(result);
                    // Failures are only logged, with the widget id in the message.
                    if (error != null) {
                        String message = androidx.appcompat.view.menu.s_2.a(widgetId, "delete widget record failed: ");
                        Log.e("DeliveryWidgetDelegate", message, error);
                    }
                }
                return;
            }
            case 1: {
                // 将触摸区域扩展到整个宿主 View
                TouchAreaExpander expander = (TouchAreaExpander) target;
                // A host with zero width or height, as before layout, gives an empty rectangle.
                Rect rect = new Rect(0, 0, expander.hostView.getWidth(), expander.hostView.getHeight());
                TouchDelegate touchDelegate = new TouchDelegate(rect, expander.delegateView);
                expander.hostView.setTouchDelegate(touchDelegate);
                return;
            }
            default: {
                NumberPickerPanel numberPickerPanel = (NumberPickerPanel) target;
                NumberPickerPanel.OnValueConfirmedListener onValueConfirmedListener = numberPickerPanel.l;
                // Nothing happens when the listener read from the panel is null.
                if (onValueConfirmedListener != null) {
                    numberPickerPanel.e.getValue();
                    onValueConfirmedListener.a();
                }
                return;
            }
        }
    }

    /**
     * Shortcut for the record-deletion action: type is fixed at 0 and the list becomes the target.
     */
    public DeliveryTask(List list, DeliveryWidgetDelegate deliveryRecordStore) {
        this.type = 0;
        this.target = list;
    }
}
