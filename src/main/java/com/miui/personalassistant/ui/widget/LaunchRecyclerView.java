/*
 * Replaces the height constraint on every measure with an AT_MOST spec of a very large size, so
 * the list is measured to the full height of its content rather than the height offered by its
 * parent.
 */
package com.miui.personalassistant.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Measures with an unbounded height so that it wraps all of its content
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LaunchRecyclerView extends RecyclerView {

    public LaunchRecyclerView(Context context) {
        super(context);
    }

    public LaunchRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LaunchRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // MAX_VALUE >> 2 is used because a MeasureSpec keeps its mode in the top two bits, so the
        // size has to fit in the other 30.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
