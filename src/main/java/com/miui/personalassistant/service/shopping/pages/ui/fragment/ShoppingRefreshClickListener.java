package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.miui.personalassistant.core.view.DispatchTaskRunnable;
import com.miui.personalassistant.utils.MainHandler;

import shopping2.ShoppingViewModel;
import app.task2.TaskBase;

/**
 * Flushes any pending update to the view when tapped, then runs a dispatch task on the same view
 * model.
 */
public final class ShoppingRefreshClickListener implements View.OnClickListener {
    public final ShoppingSettingFragment fragment;

    public ShoppingRefreshClickListener(ShoppingSettingFragment shoppingSettingFragment) {
        this.fragment = shoppingSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShoppingViewModel viewModel = this.fragment.getViewModel();
        // The flag is cleared right after event 4 is posted with true, so each pending update
        // reaches the view once, however many taps follow.
        if (viewModel.hasPendingUpdate) {
            viewModel.postToView(4, Boolean.TRUE);
            viewModel.hasPendingUpdate = false;
        }
        // The dispatch task runs on every tap, whether or not an update was pending.
        DispatchTaskRunnable dispatchTask = new DispatchTaskRunnable(viewModel, 2);
        Handler handler = MainHandler.handler;
        TaskBase.execute(dispatchTask);
    }
}
