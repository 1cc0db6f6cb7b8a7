/*
 * Handles the jump to settings on the shopping product page. With a network connection it queues
 * the settings click report from ShoppingViewUpdateTask kind 0 and posts event 1 with no payload
 * to the view model; without one it only shows an error toast.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.os.Handler;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.MainHandler;
import com.miui.personalassistant.utils.NetworkUtils2;
import com.miui.personalassistant.utils.ToastUtils;

import app.task2.TaskBase;

public final class ShoppingJumpClickListener implements View.OnClickListener {
    public final ShoppingProductFragment fragment;

    public ShoppingJumpClickListener(ShoppingProductFragment shoppingProductFragment) {
        this.fragment = shoppingProductFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShoppingProductFragment fragment = this.fragment;
        if (NetworkUtils2.isNetworkAvailable(fragment.getActivity())) {
            ShoppingViewUpdateTask trackTask = new ShoppingViewUpdateTask(fragment, 0);
            Handler handler = MainHandler.mainHandler;
            // The report is queued through TaskBase before event 1 is posted, and the post does
            // not wait on its result.
            TaskBase.execute(trackTask);
            fragment.getShoppingViewModel().postToView(1, null);
            return;
        }
        // An offline tap neither reports nor posts anything.
        ToastUtils.showToast(fragment.getActivity(), fragment.getString(R.string.pa_shopping_page_product_jump_setting_error));
    }
}
