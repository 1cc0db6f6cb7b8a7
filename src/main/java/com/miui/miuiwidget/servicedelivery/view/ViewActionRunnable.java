/*
 * Runs one of three actions on one untyped argument, chosen by type. Type 0 tells a widget
 * container it is visible. Type 1 queues focus and a deferred task on a trip record view's input
 * field. Any other type records that a stack widget was deleted.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.widget.EditText;

import app.stack.StackTracker;

import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.service.travel.page.TravelDeferredTask;
import com.miui.personalassistant.core.view.FocusRunnable;
import com.miui.personalassistant.service.travel.views.TripRecordView;

/** Runnable whose action is selected by {@code type}. */
public final class ViewActionRunnable implements Runnable {
    public final int type;
    public final Object v;

    public ViewActionRunnable(Object v, int type) {
        this.type = type;
        this.v = v;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                // The container's card is told it is visible, as the carousel's posted tasks do.
                ((WidgetContainer) this.v).onVisible();
                return;
            case 1:
                TripRecordView tripRecordView = (TripRecordView) this.v;
                EditText editText = tripRecordView.getInputView();
                if (editText != null) {
                    // Both tasks are posted to the input field's queue, so they run after the
                    // current pass, with the focus task first.
                    editText.post(new FocusRunnable(editText, 1));
                }
                editText.post(new TravelDeferredTask(tripRecordView, 1));
                return;
            default:
                StackTracker.trackStackWidgetDelete((StackItemInfo) this.v);
                return;
        }
    }
}
