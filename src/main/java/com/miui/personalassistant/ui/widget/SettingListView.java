/*
 * A DynamicListView that measures itself with an almost unbounded AT_MOST height, so its measured
 * height covers all of its rows rather than a limited viewport. It also catches
 * IllegalStateException from the base touch handling.
 */
package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miui.personalassistant.config.PALog;

import miui.widget.DynamicListView;

public class SettingListView extends DynamicListView {

    private static final String TAG = "SettingListView";

    public SettingListView(Context context) {
        super(context);
    }

    public SettingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so all rows are laid out
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size inside the 30 bits MeasureSpec reserves for size,
        // because the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouch = false;
        try{
            onTouch = super.onTouchEvent(ev);
        }catch(IllegalStateException e){
            PALog.e(TAG, "IllegalStateException", e);
            // The exception is logged and the event is reported as consumed, so it does not
            // propagate out of the touch dispatch.
            return true;
        }
        return onTouch;
    }
}
