/*
 * Dispatches a click by action code. Code 0 asks PickerNavFragment to retry loading data. Any
 * other code forwards the click to the listener stored on a BubbleTipView.
 */
package com.miui.personalassistant.picker.business.list.menu;

import android.view.View;

import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView;

public final class PickerNavBubbleClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public PickerNavBubbleClickListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PickerNavFragment.retryLoadData((PickerNavFragment) this.target, view);
                return;
            default:
                BubbleTipView bubbleTipView = (BubbleTipView) this.target;
                // The listener is read at click time, not at construction, so one set later on the
                // bubble still receives the click.
                View.OnClickListener onClickListener = bubbleTipView.clickListener;
                // With no listener set, the click is ignored.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
        }
    }
}
