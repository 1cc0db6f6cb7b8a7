/*
 * Runs on every global layout and compares the visible window height with the value stored in the
 * shared LayoutState, acting only when it has changed. On a change it sets the content's layout
 * height to one of two values: the visible height plus paddingHeight when the keyboard is judged
 * open, or the frame's height otherwise. It then requests layout and stores the new visible
 * height, so a later pass at the same height does nothing.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.miui.personalassistant.service.zalneza.web.AiWebActivity;
import com.miui.personalassistant.utils.DebugLog;

/** Resizes the content when the soft keyboard changes the visible display height. */
public final class SoftKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AiWebActivity activity;
    public final View contentView;
    public final FrameLayout frame;
    public final FrameLayout.LayoutParams layoutParams;
    public final int paddingHeight;
    public final LayoutState state;

    public SoftKeyboardLayoutListener(LayoutState layoutState, FrameLayout frameLayout, AiWebActivity aiWebActivity, View view, int paddingHeight, FrameLayout.LayoutParams layoutParams) {
        this.state = layoutState;
        this.frame = frameLayout;
        this.activity = aiWebActivity;
        this.contentView = view;
        this.paddingHeight = paddingHeight;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onGlobalLayout() {
        LayoutState state = this.state;
        // Refreshed on every pass before the change check, so the closed-keyboard branch restores
        // the latest measured frame height.
        state.frameHeight = this.frame.getHeight();
        Rect rect = new Rect();
        View contentView = this.contentView;
        contentView.getWindowVisibleDisplayFrame(rect);
        // The visible frame leaves out what the keyboard and system bars cover, so a top of 80 and
        // a bottom of 1200 give 1120.
        int usableHeightNow = rect.bottom - rect.top;
        String message = "possiblyResizeChildOfContent usableHeightNow " + usableHeightNow + " mUsableHeightPrevious " + state.usableHeightPrevious;
        boolean debug = DebugLog.enabled;
        Log.i("SoftHideKeyBoardUtil", message);
        if (usableHeightNow != state.usableHeightPrevious) {
            int rootHeight = contentView.getRootView().getHeight();
            int heightDifference = rootHeight - usableHeightNow;
            // This setting is only logged and has no effect on the height chosen.
            boolean showStatusBar = Settings.Global.getInt(this.activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
            Log.i("SoftHideKeyBoardUtil",
                    "possiblyResizeChildOfContent heightDifference " + heightDifference + " usableHeightSansKeyboard  " + rootHeight + " isShowStatusBar " + showStatusBar);
            int quarterHeight = rootHeight / 4;
            FrameLayout.LayoutParams layoutParams = this.layoutParams;
            // A difference above a quarter of the screen means the keyboard is shown
            if (heightDifference > quarterHeight) {
                // Here rootHeight - heightDifference equals usableHeightNow. Example: root 2400
                // and visible 1400 give a difference of 1000, which is above 600, so the height
                // becomes 1400 + paddingHeight. With visible 2300 the difference of 100 is under
                // 600, and the frame height is used instead.
                layoutParams.height = rootHeight - heightDifference + this.paddingHeight;
            } else {
                layoutParams.height = state.frameHeight;
            }
            contentView.requestLayout();
            // Storing the height after requestLayout means the layout pass this triggers sees the
            // same height and does nothing more.
            state.usableHeightPrevious = usableHeightNow;
        }
    }
}
