/*
 * A ListView whose height grows to fit all of its rows. It measures with an AT_MOST height spec
 * that is as large as a spec can hold, so its height follows its content rather than the parent's
 * limit.
 */
package com.miui.personalassistant.service.express.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoHeightListView extends ListView {
    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest allowed height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The mode is packed into the top two bits of a MeasureSpec, so the size must fit in the
        // remaining 30 bits. Integer.MAX_VALUE >> 2 is the largest size that fits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
