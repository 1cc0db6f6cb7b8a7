/*
 * Runs one of several small UI tasks chosen by an integer type, casting the stored data to the
 * class that task needs. Type 0 makes a cell layout touchable again, 1 loads stock widget data,
 * and 2 registers a system key receiver. Any other type clears the pressed state of a view group's
 * children.
 */
package com.miui.personalassistant.homepage.cell.view;

import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.stock.page.StockViewModel;
import com.miui.personalassistant.utils.SystemKeyEventReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskRunnable implements Runnable {
    public final int mType;
    public final Object mData;

    public TaskRunnable(Object data, int type) {
        this.mType = type;
        this.mData = data;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mType) {
            case 0:
                // Each type must be paired with data of the matching class, or the cast throws
                // ClassCastException.
                CellLayout layout = (CellLayout) this.mData;
                layout.setTouchable(true);
                return;
            case 1:
                StockViewModel viewModel = (StockViewModel) this.mData;
                StockViewModel.loadWidgetData(viewModel);
                return;
            case 2:
                SystemKeyEventReceiver receiver = (SystemKeyEventReceiver) this.mData;
                AtomicBoolean registered = receiver.registered;
                try {
                    // The receiver is registered as exported on the application context. It
                    // listens for the app's back action and for system dialogs closing.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.miui.personalassistant.action.BACK");
                    filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
                    ContextCompat.registerReceiver(PAApplication.sInstance, receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED);
                    // The flag is set only after registration succeeds. On failure it is cleared,
                    // so the receiver counts as unregistered.
                    registered.compareAndSet(false, true);
                } catch (Exception e) {
                    Log.e("com.miui.personalassistant.utils.SystemKeyEventReceiver", "onOpened", e);
                    registered.compareAndSet(true, false);
                }
                return;
            default:
                View button = (View) this.mData;
                // A view that is not a group has no children to reset, so nothing is done.
                if (!(button instanceof ViewGroup)) {
                    return;
                }
                try {
                    int count = ((ViewGroup) button).getChildCount();
                    for (int i = 0; i < count; i++) {
                        View child = ((ViewGroup) button).getChildAt(i);
                        child.setPressed(false);
                    }
                    return;
                } catch (Exception e) {
                    miuix.animation.a_2.b("list onTouch error ", "ListPopupWindow", e);
                    return;
                }
        }
    }
}
