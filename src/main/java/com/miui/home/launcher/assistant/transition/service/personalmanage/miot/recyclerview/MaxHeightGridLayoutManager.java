/*
 * Caps the measured height of a grid RecyclerView so it grows with its content only up to a share
 * of the display height, past which it scrolls.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;

import com.miui.personalassistant.util.Device;

/**
 * description:this class is used to limit the height of recyclerview to 70% of the screen
 */
public class MaxHeightGridLayoutManager extends GridLayoutManager {
    private static final float PERCENTAGE = 0.7f;
    private Context mContext;

    public MaxHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.mContext = context;
    }

    public MaxHeightGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.mContext = context;
    }

    public MaxHeightGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    /**
     * Replaces the incoming height spec with AT_MOST PERCENTAGE of Device.getDisplayHeight, so the
     * view takes its content height when smaller and the cap when larger: a 2400-pixel display
     * gives a 1680-pixel limit. The parent's height spec is passed through only when no
     * WindowManager is available.
     */
    @Override
    public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            int height = (int) (Device.getDisplayHeight(mContext) * PERCENTAGE);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            super.setMeasuredDimension(childrenBounds, wSpec, heightSpec);
        } else {
            super.setMeasuredDimension(childrenBounds, wSpec, hSpec);
        }
    }
}
