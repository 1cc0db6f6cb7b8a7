/*
 * Closes the expanded stack page through the controller singleton on any click; the clicked view
 * is not used.
 */
package stack.listener;

import android.view.View;

import com.miui.personalassistant.homepage.stack.controller.StackExpandController;

/**
 * 点击后关闭Stack展开页面
 */
public final class StackCloseClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        StackExpandController.Companion.getInstance().close();
    }
}
