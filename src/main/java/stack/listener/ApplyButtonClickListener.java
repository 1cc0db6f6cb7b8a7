/*
 * Handles the apply button on the expanded stack page: it posts the controller's apply-order UI
 * action as a UiActionRunnable through TaskScheduler, then closes the page.
 */
package stack.listener;

import android.util.Log;
import android.view.View;

import com.miui.miuiwidget.servicedelivery.view.UiActionRunnable;
import com.miui.personalassistant.homepage.stack.controller.StackExpandController;

import app.task2.TaskScheduler;

/**
 * Stack页面 应用按钮监听
 */
public final class ApplyButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        Log.i("StackExpandDebug", "onApplyButtonClick: applying changes and closing");

        String stackApplyOrderUiAction = StackExpandController.Companion.getInstance().getApplyOrderUiAction();
        // The action string is read from the controller before close() is called.
        TaskScheduler.post(new UiActionRunnable(stackApplyOrderUiAction, 3));

        StackExpandController.Companion.getInstance().close();
    }
}
