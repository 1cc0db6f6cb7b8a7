/*
 * An image view that handles each motion event itself and then passes the same event to an
 * optional bound corner view, so both views react to one touch.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FilteredIcon extends MaskedImageView {

    private MaskedImageView mCornerView;

    public FilteredIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null unbinds the corner view, and later events are then handled only by this view.
     */
    public void bindCornerView(MaskedImageView cornerView) {
        mCornerView = cornerView;
    }

    @Override
    public void onMotionEvent(MotionEvent event) {
        super.onMotionEvent(event);
        if (mCornerView != null) {
            mCornerView.onMotionEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
